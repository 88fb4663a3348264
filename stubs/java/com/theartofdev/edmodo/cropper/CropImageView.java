// Stand-in for the image cropper library's CropImageView (no registry serves it): only the option
// and result types that callers use.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        // The cropped image file (a file:// Uri), or null on error.
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
