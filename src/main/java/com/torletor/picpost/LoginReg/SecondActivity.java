/*
 * Second step of sign-up. It receives the first page's fields and photo path as extras, collects
 * username, password, confirmation and gender, and registers the user. If no photo file exists on
 * disk, it sends a plain form through RequestTask, and the reply arrives in handleResult under
 * task 2. If the photo exists, RegisterTask posts a multipart body with OkHttp on a background
 * thread and handles the reply itself in onPostExecute. On success, either path stores the user id
 * in AppConstants and the username in UserPrefs, then opens HomeScreen. handleResult also takes
 * task 1 login replies. Much of the form state sits in static fields.
 */
package com.torletor.picpost.LoginReg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.android.material.snackbar.Snackbar;
import com.torletor.picpost.HomeScreen;
import com.torletor.picpost.R;

import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;
import app.session.UserPrefs;

import login_reg.LoginFragment;
import login_reg.MainActivity;
import login_reg.RegisterFragment;
import login_reg.RegisterFragment2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseCallback so that RequestTask can deliver replies to handleResult.
 */
public class SecondActivity extends AppCompatActivity implements ResponseCallback {

    /**
     * Public so that onCreate can hand it to MainActivity.progressLayout.
     */
    public  LinearLayout progressLayout;
    /**
     * Text of the last tapped gender button. Only "Male" and "Female" map to a code.
     */
    String selectedGender;
    private static FragmentManager fragmentManager;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private RadioRealButtonGroup genderGroup;
    private static TextView alreadyUserText;
    private static CheckBox passwordEyeCheckBox;
    private static CheckBox confirmEyeCheckBox;
    private static CheckBox termsCheckBox;
    private static Button signUpButton;
    private  TextView privacyLinkView;
    UserPrefs sessionManager;

    /**
     * These are static, so their values outlive an instance and are readable from the static
     * setGender. imagePath is overwritten from the intent in onCreate before initGenderGroup
     * builds photoFile from it.
     */
    private static String imagePath="";
    private static String firstName;
    private static String lastName;
    private static String email;
    private static String mobile;
    private static String city;
    protected static String username;
    private static String password;
    private static String confirmPassword;

    /**
     * Written only through setGender, as "M" or "F". It keeps its previous value, null at first,
     * until a gender button is tapped.
     */
    private static String gender;
    private File photoFile;
    private String deviceId;

    @SuppressLint({"HardwareIds", "ObsoleteSdkInt"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The ANDROID_ID setting becomes the device_id sent with either registration request.
            // Below API 19 it is never read and deviceId stays null.
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        Log.i("android_id",deviceId);
        sessionManager = new UserPrefs(this);
        Intent intent = getIntent();
        // Each extra comes from RegisterActivity's next button; a missing extra reads as null.
        firstName=intent.getStringExtra("FirstName");
        lastName=intent.getStringExtra("LastName");
        email = intent.getStringExtra("Email");
        mobile = intent.getStringExtra("MobileNo");
        city = intent.getStringExtra("City");
        imagePath = intent.getStringExtra("user_photo_filepath");
        Log.i("picturePath=>", "photo==>" + imagePath);

        // initViews must run before initGenderGroup and setListeners, which attach listeners to
        // the views it finds. initGenderGroup also builds photoFile, which the sign-up click
        // reads.
        initViews();
        initGenderGroup();
        setListeners();
        // "Already user" shows LoginFragment through this manager, and that fragment toggles
        // MainActivity.progressLayout, here this screen's own progress layout.
        fragmentManager = getSupportFragmentManager();
        MainActivity.progressLayout = progressLayout;
    }


    public void setListeners() {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readInputs();
                // An empty username stops here; a password error only marks the field. What follows
                // is decided by gender, whether the photo exists, the password match and the terms
                // box.
                if (username.equals("") || username.length() == 0) {
                    usernameEdit.setError("Enter Username");
                    return;
                }
               // An empty password does not get through on its own, because the later rule
               // requires a non-empty, matching confirmation. With both fields blank, the click
               // ends in the "check password" error.
               if(password.equals("") || password.length()==0){
                    passwordEdit.setError("Enter Password");
                }

                // getPosition is -1 while no gender button is selected. In that case only a
                // Snackbar is shown and nothing is sent.
                if(genderGroup.getPosition()==-1){
                    Snackbar.make(genderGroup, "Please Select Gender", Snackbar.LENGTH_SHORT).show();
                }
                else{
                    // Without a photo the plain form request is used; with one, a multipart upload
                    if(!photoFile.exists()){

                        // The confirmation must equal the password and be non-empty, and the terms
                        // box checked, on both paths.
                        if(confirmPassword.equals(password) && !(confirmPassword.length()==0)){
                            if (termsCheckBox.isChecked()) {
                               submitRegistration();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please check Terms & Condition", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            confirmPasswordEdit.setError("check password");
                        }

                    }
                     else if(confirmPassword.equals(password) && !(confirmPassword.length()==0)){
                        if (termsCheckBox.isChecked()) {
                            // RegisterTask takes no arguments; it decodes the endpoint itself in
                            // doInBackground.
                            new RegisterTask().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please check Terms & Condition", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        confirmPasswordEdit.setError("check password");
                    }
                }

            }
        });

        // The fragment is added over this screen's container rather than replacing it. No back
        // stack entry is recorded, so the registration views stay beneath it.
        alreadyUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment loginFragment = new LoginFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.left_enter, R.anim.right_out);
                transaction.add(R.id.frameContainer, loginFragment, "Login_Fragment").commit();
            }
        });


        // Each eye checkbox switches its own field between plain text and masked password input.
        // Unlike LoginActivity, the checkbox label does not change.
        passwordEyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

        });

        confirmEyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

        });

        privacyLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy page in whatever app handles ACTION_VIEW for that
                // address.
                Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/privacy_policy.html"));
                startActivity(i);
            }
        });

    }

    public void initViews() {
        alreadyUserText = findViewById(R.id.already_user);
        usernameEdit = findViewById(R.id.uname);
        passwordEdit = findViewById(R.id.password);
        confirmPasswordEdit = findViewById(R.id.confirmPassword);
        genderGroup=findViewById(R.id.radioGroup);
        RadioRealButton male=findViewById(R.id.radioMale);
        RadioRealButton female=findViewById(R.id.radioFemale);
        signUpButton = findViewById(R.id.signUpBtn);
        passwordEyeCheckBox = findViewById(R.id.iv_passeye);
        confirmEyeCheckBox = findViewById(R.id.iv_conpasseye);
        termsCheckBox = findViewById(R.id.terms_conditions);
        privacyLinkView=findViewById(R.id.txt_tc);
        progressLayout=findViewById(R.id.lvProgress);
    }

    /**
     * Plain-form registration with action user_register and an empty dp. The reply arrives in
     * handleResult under task 2.
     */
    public void submitRegistration(){
        // Shown here and hidden in handleResult when the task 2 reply arrives.
        progressLayout.setVisibility(View.VISIBLE);
       List<Pair<String, String>> input = new ArrayList<>();
       input.add(new Pair<>("action", "user_register"));
        input.add(new Pair<>("firstname", firstName));
        input.add(new Pair<>("lastname", lastName));
        input.add(new Pair<>("mobile", mobile));
        input.add(new Pair<>("device_id", deviceId));
        input.add(new Pair<>("email", email));
        input.add(new Pair<>("city", city));
        input.add(new Pair<>("username", username));
        input.add(new Pair<>("password", password));
       input.add(new Pair<>("gender", gender));
        // The dp field is sent empty because this path runs only when no photo file exists.
        input.add(new Pair<>("dp", ""));


        // Task id 2 must match the case handled in handleResult.
        RequestTask requestTask = new RequestTask("", SecondActivity.this, input, SecondActivity.this, 2, false);
        // The endpoint comes from the Base64-encoded Api_Link string resource, decoded as UTF-8
        // text.
        requestTask.execute(new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    // Posts the registration with the profile photo as multipart form data
    String postRegistration(String url)  {
        // Runs on RegisterTask's background thread and blocks on the network call. Any exception,
        // including a failed call, is caught silently, and the method returns null.
        MediaType imageType = MediaType.parse("image/png");
        String response = null;

        try{

            if(photoFile.getName().equals("")){
                Uri uri= Uri.parse("android.resource://com.example.app/drawable/user_icon.png");
               photoFile= new File(String.valueOf(uri));
            }
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(MultipartBody.FORM);
            bodyBuilder.addFormDataPart("action", "user_register");
            bodyBuilder.addFormDataPart("firstname", firstName);
            bodyBuilder.addFormDataPart("lastname", lastName);
            bodyBuilder.addFormDataPart("mobile", mobile);
            bodyBuilder.addFormDataPart("device_id", deviceId);
            bodyBuilder.addFormDataPart("email", email);
            bodyBuilder.addFormDataPart("city", city);
            bodyBuilder.addFormDataPart("username", username);
            bodyBuilder.addFormDataPart("password", password);
            bodyBuilder.addFormDataPart("gender", gender);
            // The photo is the only file part. It is declared with the image/png media type and
            // named after the file on disk.
            bodyBuilder.addFormDataPart("dp", photoFile.getName(), RequestBody.create(imageType, photoFile));
            MultipartBody requestBody = bodyBuilder.build();
            OkHttpClient client = new OkHttpClient();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(requestBody);
            Request request = requestBuilder.build();
            // execute runs the call synchronously, and the whole response body is read into a
            // string.
            response = client.newCall(request).execute().body().string();
            Log.i("RESPONSE==>",response);

        }catch (Exception e){}

        return response;
    }

    @Override
    public void handleResult(String result, int task) throws JSONException {
        // Status must be exactly "Success". A missing status or user_id throws JSONException out
        // of handleResult.
        switch (task) {
            case 2:
               Log.i("r3esult==>","without"+result);
               // The progress layout is hidden before parsing, so a JSON error still leaves it
               // hidden.
               progressLayout.setVisibility(View.INVISIBLE);
                 JSONObject obj = new JSONObject(result);
                  String status = obj.getString("status");
                       if (status.equals("Success")) {
                           String userId = obj.getString("user_id");
                          AppConstants.userId=userId;
                          // When no fragment is attached, the saved username is this screen's
                          // field. Otherwise it is RegisterFragment2's static username.
                          sessionManager.setUsername(fragmentManager.getFragments().isEmpty() ? username : RegisterFragment2.username);
                          Intent intent = new Intent(SecondActivity.this, HomeScreen.class);
                                 // NEW_TASK together with CLEAR_TASK clears the existing task, so
                                 // HomeScreen becomes its root and Back does not return to
                                 // sign-up.
                                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                          startActivity(intent);
                          finish();
                      }else {
                           progressLayout.setVisibility(View.INVISIBLE);
                           Toast.makeText(this, "Enter Proper Data", Toast.LENGTH_SHORT).show();
                           FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // On failure, RegisterFragment is added over this screen in
                            // frameContainer, with no back stack entry.
                            transaction.add(R.id.frameContainer, new RegisterFragment(), "SignUp_Fragment");
                           transaction.commit();
                       }
                break;
            case 1:
                // Login reply from the LoginFragment shown by "already user", as in LoginActivity.
                progressLayout.setVisibility(View.INVISIBLE);
                JSONObject login = new JSONObject(result);
                // A reply without login_status, user_id or username throws JSONException to the
                // caller.
                if (login.getString("login_status").equals("true")) {
                    AppConstants.userId = login.getString("user_id");
                    sessionManager.setUsername(login.getString("username"));
                    startActivity(new Intent(this, HomeScreen.class));
                    finish();
                } else {
                    Toast.makeText(this, "Enter Proper Data", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @SuppressWarnings("StaticFieldLeak")
    private class RegisterTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                String resources = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
                String response = postRegistration(resources);
                Log.i("response==>",response);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           // The spinner shows while doInBackground waits on postRegistration.
           progressLayout.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String result) {
           // Hidden before parsing, so the spinner clears on every outcome.
           if(progressLayout!=null){
               progressLayout.setVisibility(View.INVISIBLE);
           }
                try {
                    // A null or malformed result ends in one of the catches below, which print
                    // the trace and show the failure toast.
                    JSONObject obj = new JSONObject(result);
                    String status = obj.getString("status");

                    // Success follows the same rule as task 2 in handleResult, but message is also
                    // required here. A reply without it raises JSONException and counts as a
                    // failed registration.
                    if (status.equals("Success")) {
                        String userId = obj.getString("user_id");

                        String message=obj.getString("message");
                        AppConstants.userId=userId;
                        Log.i("r3esult==>",message);
                        // The saved username is always this screen's field; there is no fragment
                        // check as in handleResult.
                        sessionManager.setUsername(username);
                        Intent intent = new Intent(getApplicationContext(), HomeScreen.class);

                        startActivity(intent);
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Registration Faild", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Registration Faild", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Registration Faild", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @SuppressLint("ObsoleteSdkInt")
        private void readInputs() {
            // Called at the start of each sign-up click. The static fields it fills are what
            // submitRegistration and postRegistration send.
            username =usernameEdit.getText().toString();
            password =passwordEdit.getText().toString();
            confirmPassword = confirmPasswordEdit.getText().toString();
        }

        public void initGenderGroup() {
            // Built from the path passed by RegisterActivity. Whether this file exists at click
            // time decides between the plain form and the multipart upload.
            photoFile = new File(imagePath);
            genderGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
                @Override
                public void onClickedButton(RadioRealButton button, int position) {
                    // The button's text decides the code, so "Female" sets gender to "F". Any
                    // other label leaves gender unchanged.
                    selectedGender = button.getText();
                    if(selectedGender.equals("Male")){
                        setGender("M");
                    }else if(selectedGender.equals("Female")){
                        setGender("F");
                    }
                }
            });
            Log.i("picturePath=>", "" +photoFile);

        }

        /**
         * Static because it writes the static gender field. It returns the value it stored.
         */
        static String setGender(String gender1) {
            return gender = gender1;
        }

}
