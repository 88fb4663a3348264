/*
 * Lets the user pick and crop a photo, compresses it, saves a small thumbnail and uploads the
 * compressed image with a description. Tapping the photo area starts the cropper, and
 * onActivityResult shows the crop and starts CompressImageTask, whose onPostExecute points
 * imageFile at the compressed file and writes a 100×100 thumbnail. The toolbar check item reads
 * the description and, if imageFile exists, runs UploadPhotoTask, which calls uploadImage off the
 * UI thread and leaves the screen on a "Success" status. imageFile is shared by all of these steps
 * and starts as an empty-path File from initDefaults, so the existence check has something to
 * test.
 */
package com.torletor.picpost;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.session.AppConstants;
import app.session.ImageCompressor;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageActivity extends AppCompatActivity {

    Uri imageUri;
 LinearLayout progressLayout;
    RelativeLayout photoLayout;
    ImageView preview;
    Toolbar
            toolbar;
    EditText descriptionInput;
 String description;
    ImageView selectedImage;
    /**
     * imageFile is what uploadImage sends; thumbFile is only written by CompressImageTask.
     */
    File imageFile,thumbFile;
    /**
     * Builds a multipart form with the action, the user id from AppConstants, the description and
     * the image as a part typed image/png, then posts it with OkHttp and returns the response body
     * text. execute blocks until the reply arrives, so this must run off the UI thread, as
     * UploadPhotoTask does. Any exception is swallowed and yields null, which the caller reports
     * as a failed upload.
     */
    String uploadImage(String urlStr) {
        MediaType mediaType = MediaType.parse("image/png");

        String returnStr = null;
        try {

            // An empty name means the File("") from initDefaults is still in place; it is then
            // replaced by a File built from a fixed resource URI string.
            if (imageFile.getName().equals("")) {
                Uri cameraImgUri = Uri.parse("android.resource://sampleapp.example/drawable/user_icon.png");

                imageFile = new File(String.valueOf(cameraImgUri));

            }


            Log.i("photodesc==>",description);

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            // Map it into the form data
            builder.addFormDataPart("action","upload_photo");
            // AppConstants.userId is assigned in SplashScreenActivity when the server reports the
            // user as registered.
            builder.addFormDataPart("user_id",AppConstants.userId);
            builder.addFormDataPart("photo_text",description);

            builder.addFormDataPart("photo",imageFile.getName(),RequestBody.create(mediaType,imageFile));


            MultipartBody requestBody = builder.build();

            // Now upload it
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlStr);

            requestBuilder.post(requestBody);

            Request request = requestBuilder.build();

            // The body is read once as a string; a network failure throws from execute and ends in
            // the empty catch below.
            returnStr = client.newCall(request).execute().body().string();
            Log.i("RESPONSE==>", returnStr);

        } catch (Exception e) {

        }

        return returnStr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the crop activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            // Reads the crop outcome, including its URI or error, from the returned intent.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {

                imageUri = result.getUri();

                Log.i("outputFileUri==>", "" + imageUri.toString());
                preview.setImageURI(imageUri);
                // A first imageFile from the crop URI's string form; CompressImageTask replaces it
                // with the compressed file when it finishes.
                imageFile = new File(String.valueOf(imageUri));

                Glide.with(this).load(imageUri).into(selectedImage);

                // Only the URI's path part is passed to the compression task.
                new CompressImageTask(this).execute(imageUri.getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                Toast.makeText(this, "" + result.getError(), Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setupUploadToolbar();
        // findViews must run before setupListeners, which attaches to photoLayout, and
        // initDefaults before any menu tap so imageFile is not null.
        findViews();
        initDefaults();
        setupListeners();
        setupUploadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.tool_fav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.check)
        {
            try
            {
                description = descriptionInput.getText().toString();
                // The initial empty-path File does not exist, so until a crop has set imageFile
                // the user only gets the "Please Select Image" toast.
                if (imageFile.exists())
                {
                    new UploadPhotoTask().execute();
                } else
                {
                    Toast.makeText(UploadImageActivity.this, "Please Select Image", Toast.LENGTH_SHORT).show();
                }

            }catch (NullPointerException e)
            {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * Starts the cropper's picker with guidelines shown; its result comes back to onActivityResult
     * under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void onSelectImageClick(View v) {
        // start picker to get image for cropping and then use the image in cropping activity
        CropImage.ActivityBuilder builder = CropImage.activity();
        builder.setGuidelines(CropImageView.Guidelines.ON);
        builder.start(UploadImageActivity.this);
    }

    /**
     * Adds a 50dp banner to banner_container before loading it.
     */
    public void setupUploadBannerAd() {
        AdView adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    public void setupUploadToolbar()
    {
        toolbar = findViewById(R.id.upload_toolbar);
          toolbar.setTitle(getResources().getString(R.string.upload));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.left_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });
    }

    public void setupListeners() {
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onSelectImageClick(view);
            }
        });
    }

    public void findViews()
    {
        photoLayout = findViewById(R.id.rel_photo);
        preview = findViewById(R.id.image);
        descriptionInput = findViewById(R.id.edt_photodesc);
        selectedImage =  findViewById(R.id.sel_image);
        progressLayout =  findViewById(R.id.lvProgress);
    }

    public void initDefaults() {
        imageFile = new File("");
    }

    /**
     * Runs ImageCompressor off the UI thread behind a non-cancelable progress dialog, then updates
     * imageFile and writes the thumbnail on the UI thread.
     */
    private class CompressImageTask extends AsyncTask<String,Void,String>
    {
        /**
         * Only a weak reference to the activity is kept; the dialog is created from it right away
         * in the constructor, while the activity is still alive.
         */
        private final WeakReference<Activity> activityRef;
        ProgressDialog progressDialog;

        String fileExtension ="";

        CompressImageTask(Activity activity)
        {
            activityRef = new WeakReference<>(activity);
            progressDialog = new ProgressDialog(activityRef.get());

        }

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage("Processing image");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // With no argument or a null path the task returns null, and onPostExecute still runs
            // with that value.
            if(params.length != 0 && params[0] != null)
            {
                String filePath = params[0];
                String newPath = ImageCompressor.compressImage(filePath);
                Log.i("CompressFile==>",  "doin=>path"+newPath);
                // Takes the text after the last dot as the extension, so "/x/img_1.jpg" gives
                // "jpg"; with no dot, lastIndexOf gives -1 and the whole path is taken.
                int lastDotPosition = newPath.lastIndexOf(".");

                fileExtension = newPath.substring(lastDotPosition + 1);
                Log.i("CompressFile==>",  "doin=>extension"+fileExtension);
                return newPath;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String compressedImagePath)
        {
            // The thumbnail folder sits under the public Pictures directory; mkdirs also creates
            // any missing parent folders.
            File mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Picpost/upload/Compressed/.thumb");
            Log.i("CompressFile==>",  "post=>mediaStore"+mediaStorageDir);
            try
            {
                if (!mediaStorageDir.exists())
                {
                    mediaStorageDir.mkdirs();
                }
            }
            catch(Exception e){
                Log.d("Error", e.toString());
            }

            imageFile = new File(compressedImagePath);
            selectedImage.setImageBitmap(BitmapFactory.decodeFile(compressedImagePath));

            try
            {
                // The thumbnail is taken from the preview ImageView's bitmap, not from the
                // compressed file, and scaled to 100×100 without filtering; if the preview holds
                // no BitmapDrawable, the exception is caught below and no thumbnail is written.
                Bitmap bmp = Bitmap.createScaledBitmap(((BitmapDrawable)preview.getDrawable()).getBitmap(), 100, 100, false);
                // The current time in milliseconds goes into the name, so repeated crops get
                // distinct files.
                thumbFile = new File(mediaStorageDir, "thumb_"+String.valueOf(System.currentTimeMillis())+".jpg");
                thumbFile.createNewFile();
                Log.i("CompressFile==>",  "post=>ThumbFile"+thumbFile);
                FileOutputStream fos = new FileOutputStream(thumbFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.flush();
                fos.close();
            }
            catch (NullPointerException  e)
            {
                e.printStackTrace();

            }
            catch (Exception e2){
                e2.printStackTrace();
            }

            // Dismissed after both catches, so the dialog closes even when the thumbnail step
            // fails.
            progressDialog.dismiss();

        }
    }

    /**
     * Runs the blocking upload in the background and shows progressLayout while it runs.
     */
    private class UploadPhotoTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params) {

            try
            {
                // The endpoint address is Base64-decoded from a string resource, as in the other
                // screens.
                String REQUEST_URL = new String(Base64.decode(getResources().getString(R.string.Api_Link),Base64.DEFAULT), StandardCharsets.UTF_8);
                String result = uploadImage(REQUEST_URL);
                return result;
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if ((progressLayout != null) && progressLayout.isShown()) {
                progressLayout.setVisibility(View.INVISIBLE);
            }
            // A null result covers both a failed request and an exception swallowed inside
            // uploadImage.
            if (result == null) {
                Toast.makeText(UploadImageActivity.this, "Photo Not Uploaded", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);

                String status = jsonObject.getString("status");
                // Only an exact "Success" status closes the screen; any other status, a missing
                // key or unparsable text shows the same failure toast.
                if (status.equals("Success"))
                {
                    String msg = jsonObject.getString("message");

                    onBackPressed();

                } else {
                    Toast.makeText(UploadImageActivity.this, "Photo Not Uploaded", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e)
            {
                Toast.makeText(UploadImageActivity.this, "Photo Not Uploaded", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
