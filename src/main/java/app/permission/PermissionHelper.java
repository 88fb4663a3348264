/*
 * Decides at runtime whether the app still has to ask for its storage-related permissions and, if
 * so, starts the system request. checkPermissions tests only READ_EXTERNAL_STORAGE, but any
 * request it makes asks for every entry in permissions with request code 123. The grant result
 * therefore arrives in the calling Activity's onRequestPermissionsResult, not in this class.
 */
package app.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

@SuppressLint("NewApi")
public class PermissionHelper {

    //list of permissions
    public static final String[] permissions = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.SET_WALLPAPER,
            Manifest.permission.SET_WALLPAPER_HINTS,
    };

    /***********************************
     *******Checking permissions********
     **********************************/
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermissions(final Context context) {
        // Below API 23 permissions are granted at install time, so the method skips to returning
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The context is cast to Activity here and in the dialog listener, so callers must
            // pass an Activity; any other Context throws ClassCastException.
            if (((Activity) context).
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // When the user has declined before, a cancelable dialog comes first and the
                // request starts only from its positive button, so dismissing the dialog leaves
                // the request unmade.
                if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("permission_necessary");
                    alertBuilder.setMessage("external_storage_and_camera_permission_are_necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface
                            .OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).requestPermissions(permissions, 123);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {
                    ((Activity) context).requestPermissions(
                            permissions, 123);
                }
                // False means the permission is still missing and a request may be pending, not
                // that the user refused it.
                return false;
            }
        }
        return true;
    }
}
