/*
 * Collects the first page of sign-up details and an optional profile picture, then passes them to
 * SecondActivity. Tapping the camera area opens the crop library's picker. The picker's result
 * arrives in onActivityResult, which shows the cropped image and starts ThumbnailTask. That task
 * compresses the cropped file on a background thread. Back on the main thread, it swaps imageFile
 * for the compressed path and writes a 100x100 thumbnail of the displayed image. Tapping next
 * checks the five text fields and starts SecondActivity with them and the photo path as extras.
 */
package com.torletor.picpost.LoginReg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.torletor.picpost.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.session.ImageCompressor;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks for the camera icon and the next button itself.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private static LinearLayout signupLayout;
   private static RelativeLayout camIcon;
    private static Button nextButton;
    private static EditText firstNameEdit;
    private static EditText lastNameEdit;
    private static EditText emailEdit;
   private static EditText mobileEdit;
    private static EditText cityEdit;
    /**
     * imageUri holds the crop result. imageFile is first built from the full URI text and is
     * replaced by the compressed file when ThumbnailTask finishes. thumbFile is the last thumbnail
     * written.
     */
    private CircleImageView userImage;
    private Uri imageUri;
    private File imageFile;
    private File thumbFile;

    private static Animation shakeAnimation;

    private String firstName;
    private String lastName;
    private String mobile;
    private String email;
    private String city;


    @Override
    public void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        setContentView(R.layout.activity_register);
        initViews();
        // The shake animation is loaded before listeners are attached, because the next-button
        // handler plays it on failed validation.
        initAnimation();
        setListeners();
    }

    private void setListeners() {
        camIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initViews () {
        userImage=findViewById(R.id.userImage);
        firstNameEdit = findViewById(R.id.FirtsName);
        lastNameEdit = findViewById(R.id.LastName);
        emailEdit = findViewById(R.id.userEmailId);
        mobileEdit = findViewById(R.id.mobileNumber);
        cityEdit = findViewById(R.id.city);
        camIcon = findViewById(R.id.cam_icon);
        nextButton = findViewById(R.id.next);
        signupLayout = findViewById(R.id.signup_layout);
    }

    private void initAnimation() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop request code is handled. On success the image is shown and compressed; on
        // the crop error code a toast shows the error. Any other result code, such as a cancel,
        // changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                imageUri = result.getUri();
                userImage.setImageURI(imageUri);
                imageFile = new File(String.valueOf(imageUri));
                userImage.setImageURI(imageUri);
                // ThumbnailTask receives the URI's path component, not the full URI text used for
                // imageFile, so the compressor gets a plain file path.
                new RegisterActivity.ThumbnailTask(this).execute(imageUri.getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, result.getError() + "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                firstName = firstNameEdit.getText().toString();
                lastName = lastNameEdit.getText().toString();
                email = emailEdit.getText().toString();
                mobile = mobileEdit.getText().toString();
                city = cityEdit.getText().toString();
                Pattern mailPattern = Pattern.compile("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b");
                Matcher matchEmail = mailPattern.matcher(email);

                // Each empty field gets its own error mark. These checks do not stop the method,
                // so several fields can be marked at once.
                if(firstName.equals("") || firstName.length()==0){
                    firstNameEdit.setError("Enter First Name");
                }
                if(lastName.equals("") || lastName.length()==0){
                    lastNameEdit.setError("Enter Last Name");
                }
                if(email.equals("") || email.length()==0) {
                    emailEdit.setError("Invalid Email Id");
                }
                if(mobile.equals("") || mobile.length()==0){
                    mobileEdit.setError("Invalid Mobile No.");
                }
                if(city.equals("") || city.length()==0){
                    cityEdit.setError("Enter City");
                }
                if (!matchEmail.matches()) {
                    emailEdit.setError("Invalid Email Id");
                }
                else if ( firstName.equals("") || firstName.length() == 0 || lastName.equals("") || lastName.length() == 0
                        || email.equals("") || email.length() == 0 || mobile.equals("") || mobile.length() == 0 || city.equals("") || city.length() == 0) {
                    Toast.makeText(this, "All fields are required.", Toast.LENGTH_SHORT).show();
                    signupLayout.startAnimation(shakeAnimation);
                    Snackbar snackbar = Snackbar.make(v, "All fields are required.", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    // The Snackbar's background color is applied after show, using the color
                    // resource without a theme.
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.appRed));
                } else {
                    Intent i = new Intent(this, SecondActivity.class);
                    i.putExtra("FirstName",firstName);
                    i.putExtra("LastName",lastName);
                    i.putExtra("Email",email);
                    i.putExtra("MobileNo",mobile);
                    i.putExtra("City",city);
                    // With no cropped image, imageFile is null and String.valueOf turns it into
                    // the text "null". After ThumbnailTask has run, this is the compressed file's
                    // path.
                    i.putExtra("user_photo_filepath", String.valueOf(imageFile));
                    startActivity(i);

                }
                break;
            case R.id.cam_icon:
                onSelectImageClick(v);
                break;
            default:break;
        }
    }

    /**
     * Builds a crop request with a fixed aspect ratio and visible guidelines. start(this) delivers
     * the result to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void onSelectImageClick(View v) {
        CropImage.ActivityBuilder imageClick= CropImage.activity();
        imageClick.setFixAspectRatio(true);
        imageClick.setGuidelines(CropImageView.Guidelines.ON);
        imageClick.start(this);
    }


    // Compresses the cropped image and saves a 100x100 thumbnail of it
    @SuppressWarnings("StaticFieldLeak")
    private class ThumbnailTask extends AsyncTask<String, Void, String> {

        /**
         * The activity is held through a WeakReference and read once, in the constructor, to build
         * the progress dialog.
         */
        private final WeakReference<Activity> activityRef;
        ProgressDialog progressDialog;

        /**
         * Set in doInBackground to the text after the last dot of the compressed path, for example
         * "jpg" for ".../a.jpg". It is only logged.
         */
        String fileExtension = "";

        ThumbnailTask(Activity context) {
            this.activityRef = new WeakReference<Activity>(context);
            progressDialog = new ProgressDialog(activityRef.get());
        }

        @Override
        protected String doInBackground(String... paths) {
            // With no argument or a null path, the task returns null instead of compressing.
            if(paths.length != 0 && paths[0] != null) {
                // The path returned by the compressor becomes the task's result and, in
                // onPostExecute, the new imageFile.
                String result = ImageCompressor.compressImage(paths[0]);
                Log.i("CompressFile==>","doin=>path"+result);
                fileExtension = result.substring(result.lastIndexOf(".") + 1);
                Log.i("CompressFile==>","doin=>extension"+fileExtension);
                return result;
            } else {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing image");
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Thumbnails go in a hidden .thumb folder under the public Pictures directory. mkdirs
            // creates any missing parent folders, and its return value is not checked.
            File mediaStore = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "Picpost/upload/Compressed/.thumb");
            Log.i("CompressFile==>","post=>mediaStore"+mediaStore);

            try {
                if (!mediaStore.exists()) {
                    mediaStore.mkdirs();
                }
            } catch (Exception e) {
                Log.d("Error", e.toString());
            }

            imageFile = new File(result);
          try  {
                // The thumbnail is taken from the bitmap shown in userImage, not from the
                // compressed file. The cast expects a BitmapDrawable, and any failure in this
                // block is printed and skipped.
                Drawable drawable = userImage.getDrawable();
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // With filter set to false, the bitmap is forced to 100x100 whatever the source's
                // proportions.
                bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                // The name is stamped with the current time in milliseconds, as
                // thumb_<millis>.jpg, so successive thumbnails do not collide.
                String filename = "thumb_" + String.valueOf(System.currentTimeMillis()) + "." + "jpg";
                thumbFile = new File(mediaStore, filename);
                thumbFile.createNewFile();
                Log.i("CompressFile==>","post=>ThumbFile"+thumbFile);

                FileOutputStream fos = new FileOutputStream(thumbFile);

                // The bytes are PNG-encoded; PNG is lossless, so the quality value of 100 has no
                // effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is dismissed after both steps, whether or not the thumbnail write failed.
            progressDialog.dismiss();
          }
    }
}
