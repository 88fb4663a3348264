package app.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG copy of a picture for upload.
 */
public class ImageCompressor {

    /**
     * Decodes the picture at path, halving it until its longer side is at most 1024 px, and writes
     * it as a JPEG (quality 80) beside the original, named "compressed_" + time + ".jpg". Returns
     * the copy's path, or the original path when the picture can't be read or written.
     */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1024) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Log.e("ImageCompressor==>", "cannot decode " + path);
            return path;
        }
        File copy = new File(new File(path).getParentFile(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(copy);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            Log.e("ImageCompressor==>", "cannot write " + copy, e);
            return path;
        }
        return copy.getAbsolutePath();
    }
}
