/*
 * First registration step. It collects name, email, mobile number and city, lets the user crop and
 * compress a profile photo, and hands everything to RegisterFragment2 in a Bundle. The camera icon
 * opens the cropper, whose result comes back to onActivityResult; that method shows the image and
 * starts CompressImageTask. The task compresses the file on a background thread, shows the result,
 * writes a 100x100 thumbnail into a hidden folder under Pictures and stores the compressed file in
 * photoFile, which the Next button puts into the bundle. Next moves on only when the email matches
 * the pattern and every other field passes its check.
 */
package login_reg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torletor.picpost.R;

import app.session.ImageCompressor;

import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * The static view fields are reassigned on each onCreateView, so they refer to the newest
     * instance's views.
     */
    private static View rootView;
    private static EditText firstNameField, lastNameField, emailField, mobileField, cityField;
    private static Button nextButton;
    private String firstName, lastName, email, mobile, city;
    private static LinearLayout signupLayout;
    private static Animation shakeAnimation;
    private static FragmentManager fragmentManager;
    private static ImageView camIcon;
    private CircleImageView userImage;
    /**
     * photoFile first holds a File built from the crop URI's text, and CompressImageTask then
     * replaces it with the compressed file. Next sends whichever value is current, or the text
     * null if no photo was chosen.
     */
    private Uri photoUri;
    private File photoFile, thumbFile;

    @Override
    public View onCreateView(LayoutInflater inflater,

                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.register_fragment, container,
                false);

        // initViews must run first because initAnimations and setListeners use the fields it
        // assigns.
        initViews();
        initAnimations();
        setListeners();
        return rootView;

    }

    private void setListeners() {
        camIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initViews() {
        fragmentManager = getActivity().getSupportFragmentManager();
        userImage = rootView.findViewById(R.id.userImage);

        firstNameField = rootView.findViewById(R.id.FirtsName);
        lastNameField = rootView.findViewById(R.id.LastName);
        emailField = rootView.findViewById(R.id.userEmailId);
        mobileField = rootView.findViewById(R.id.mobileNumber);
        cityField = rootView.findViewById(R.id.city);
        camIcon = rootView.findViewById(R.id.cam_icon);
        nextButton = rootView.findViewById(R.id.next);
        signupLayout = rootView.findViewById(R.id.signup_layout);
    }

    private void initAnimations() {
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shake);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cropper's request code is handled here; any other result is left to super.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                //get image uri
                photoUri = result.getUri();
                userImage.setImageURI(photoUri);
                photoFile = new File(String.valueOf(photoUri));
                userImage.setImageURI(photoUri);

                // getPath drops the URI scheme, so the task receives a plain file path.
                new CompressImageTask(getActivity()).execute(photoUri.getPath());


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a cropper error the exception text is shown; any other result code, such as a
                // cancelled crop, changes nothing.
                Exception error = result.getError();
                Toast.makeText(getActivity(), error + "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void openImageCropper(View v) {
        CropImage.ActivityBuilder cropperCrop = CropImage.activity();
        // API 28 and above get a rectangular crop window, older versions an oval one.
        cropperCrop.setCropShape(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? CropImageView.CropShape.RECTANGLE
                : CropImageView.CropShape.OVAL);
        cropperCrop.setFixAspectRatio(true);
        cropperCrop.setGuidelines(CropImageView.Guidelines.ON);
        // Passing the fragment as the target sends the cropper's result to this fragment's
        // onActivityResult.
        cropperCrop.start(getContext(), this);

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cam_icon:
                openImageCropper(v);
                break;
            case R.id.next:
                firstName = firstNameField.getText().toString();
                lastName = lastNameField.getText().toString();
                email = emailField.getText().toString();
                mobile = mobileField.getText().toString();
                city = cityField.getText().toString();

                // The bundle is filled before validation, but it is used only when the final else
                // branch commits the transaction.
                Fragment registerFragment = new RegisterFragment2();
                Bundle mBundle = new Bundle();
                mBundle.putString("FirstName", firstName);
                mBundle.putString("LastName", lastName);
                mBundle.putString("Email", email);
                mBundle.putString("MobileNo", mobile);
                mBundle.putString("City", city);
                mBundle.putString("user_photo_filepath", String.valueOf(photoFile));
                registerFragment.setArguments(mBundle);

                String regEx = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(email);

                // Each failing field gets its own error marker, so the user sees every problem at
                // once. Mobile must be exactly 10 characters: for example, 9 digits or 11 digits
                // are both flagged.
                if (firstName.equals("") || firstName.length() == 0)
                {
                    firstNameField.setError("Enter First Name");
                }
                if (lastName.equals("") || lastName.length() == 0)
                {
                    lastNameField.setError("Enter Last Name");
                }
                 if (email.equals("") || email.length() == 0)
                {
                    emailField.setError("Invalid Email Id");
                }
                if (mobile.equals("") || mobile.length() != 10)
                {
                    mobileField.setError("Invalid Mobile No.");
                }
                if (city.equals("") || city.length() == 0)
                {
                    cityField.setError("Enter City");
                }

                if(!matcher.matches())
                {
                    emailField.setError("Invalid Email Id");
                }
                else if(firstName.equals("") || firstName.length() == 0 || lastName.equals("")
                        || lastName.length() == 0 ||
                        email.equals("") || email.length() == 0 ||
                        mobile.equals("") || mobile.length() != 10 ||
                        city.equals("") || city.length() == 0 )
                {
                    Toast.makeText(getActivity(), "All fields are required.", Toast.LENGTH_SHORT).show();
                    signupLayout.startAnimation(shakeAnimation);
                    // The Snackbar is anchored to the tapped view, and its background is
                    // recoloured after show() on the same view object.
                    Snackbar snackbar = Snackbar
                            .make(v, "All fields are required.", Snackbar.LENGTH_SHORT);

                    snackbar.show();
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.appRed));

                }
                else
                {
                    // replace removes every fragment in frameContainer, this one and LoginFragment
                    // below it. addToBackStack lets Back bring them back.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.right_enter, R.anim.left_out);
                    transaction
                            .replace(R.id.frameContainer, registerFragment)
                            .addToBackStack(null).commit();
                }

                break;
        }

    }
    /**
     * This is an inner class so that onPostExecute can write the fragment's photoFile, thumbFile
     * and userImage directly.
     */
    private class CompressImageTask extends AsyncTask<String, Void, String>
    {
        ProgressDialog progressDialog;
        private final WeakReference<Activity> activityRef;
        String extension = "";

        CompressImageTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
            // The ProgressDialog is built from the activity at construction, so the task must be
            // created while the fragment is attached.
            progressDialog = new ProgressDialog(activityRef.get());
        }

        @Override
        protected void onPreExecute() {

            progressDialog.setMessage("Processing image");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            // An empty argument list or a null path returns null without compressing anything.
            if (param.length == 0 || param[0] == null)
                return null;
            String filePath = ImageCompressor.compressImage(param[0]);
            Log.i("CompressFile==>", "doin=>path"+filePath);
            // The extension is the text after the last dot: /x/IMG_1.jpg gives jpg. A path with no
            // dot gives the whole path, because lastIndexOf returns -1 and +1 makes the start
            // index 0.
            extension = filePath.substring(filePath.lastIndexOf(".") + 1);
            Log.i("CompressFile==>", "doin=>extension"+extension);
            return filePath;
        }

        @SuppressLint("WrongThread")
        @Override
        protected void onPostExecute(String filePath) {
            // onPostExecute runs on the main thread, so the folder creation, decoding and
            // thumbnail writing below all happen there.
            File mediaStore = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Picpost/upload/Compressed/.thumb"); // compressed image path
            Log.i("CompressFile==>", "post=>mediaStore"+mediaStore);
            try {
                // mkdirs creates every missing folder in the Picpost/upload/Compressed/.thumb
                // chain in one call.
                if (!mediaStore.exists()) {
                    mediaStore.mkdirs();
                }
            } catch (Exception e) {
                Log.d("Error", e.toString());
            }
            photoFile = new File(filePath);
            userImage.setImageBitmap(BitmapFactory.decodeFile(filePath));
            try
            {
                // The thumbnail is scaled from the bitmap just set on userImage to exactly 100 by
                // 100 without filtering, so non-square images are squeezed to a square.
                Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) userImage.getDrawable()).getBitmap(), 100, 100, false);
                // The millisecond timestamp in the name lets repeated crops write separate files
                // instead of overwriting one.
                thumbFile = new File(mediaStore, "thumb_"+ String.valueOf(System.currentTimeMillis())+".jpg");
                thumbFile.createNewFile();
                Log.i("CompressFile==>", "post=>ThumbFile"+String.valueOf(thumbFile));
                FileOutputStream fos = new FileOutputStream(thumbFile);
                // The data is written as PNG, for which the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // The dialog is dismissed even when writing the thumbnail fails, because the catch
            // above only prints the stack trace.
            progressDialog.dismiss();
        }
    }
}
