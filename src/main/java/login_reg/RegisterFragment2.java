/*
 * Second step of sign-up: it collects username, password, confirmation and gender, merges them
 * with the first step's values passed in as fragment arguments, and posts the whole registration
 * to the API URL held Base64-encoded in a string resource. onCreateView reads the device id and
 * the arguments, then binds views, wires the gender listener (which also builds photoFile from the
 * passed path) and sets click handlers, in that order, because each step uses fields the one
 * before fills. On submit, a photo file that exists on disk goes through RegisterTask as an OkHttp
 * multipart upload; otherwise submitRegistration sends form pairs through RequestTask, whose reply
 * reaches handleResult with code 2. Both success paths store the returned user id in AppConstants,
 * save the username in UserPrefs and open HomeScreen.
 */
package login_reg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;
import app.session.UserPrefs;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.google.android.material.snackbar.Snackbar;
import com.torletor.picpost.HomeScreen;
import com.torletor.picpost.R;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment2 extends Fragment implements ResponseCallback {

    /**
     * Static, so these view references outlive this instance and are shared by every
     * RegisterFragment2; each onCreateView overwrites them.
     */
    private static TextView alreadyUserText;
    private EditText unameField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private static Button signUpButton;
    private RadioRealButtonGroup genderGroup;

    private static View rootView;

    private static FragmentManager fragmentManager;
    /**
     * Stays null below KitKat, since onCreateView reads ANDROID_ID only from KitKat up.
     */
    private String deviceId; //Device Id
    UserPrefs sessionManager;
    /**
     * Built in setupGenderListener from the photo path argument; whether it exists on disk decides
     * between the multipart upload and the form request.
     */
    private File photoFile;//upload Profile Photo

    //Received Values
    private static String firstName, lastName, email,
            mobileNo, city, photoPath, password, confirmPassword, gender;
    /**
     * Public and static; readInputs fills it from unameField, and both success paths save it in
     * UserPrefs.
     */
    public static String username;
    /**
     * Label text of the last clicked gender button, mapped to the static gender as "M" or "F".
     */
    String selectedGender;

    @SuppressLint("ObsoleteSdkInt")
    private void readInputs() {
        username = unameField.getText().toString();
        password = passwordField.getText().toString();
        confirmPassword = confirmPasswordField.getText().toString();
    }

    @Override
    @SuppressLint("HardwareIds")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.second_reg_fragment, container, false);

        //Get Device ID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requireNonNull throws if the fragment is not attached to an activity at this point.
            deviceId = Settings.Secure.getString(Objects.requireNonNull(getActivity()).getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        Log.i("android_id", deviceId);

        sessionManager = new UserPrefs(getActivity());
        // Kept so handleResult and the login link can add fragments to frameContainer later.
        fragmentManager = getActivity().getSupportFragmentManager();

        //Receive values from Registration_Fragment
        firstName = getArguments().getString("FirstName");
        lastName = getArguments().getString("LastName");
        email = getArguments().getString("Email");
        mobileNo = getArguments().getString("MobileNo");
        city = getArguments().getString("City");
        photoPath = getArguments().getString("user_photo_filepath");
        Log.i("picturePath=>", "photo==>" + photoPath);

        // Order matters: setupGenderListener needs genderGroup from bindViews and photoPath from
        // the arguments, and setClickListeners uses the bound views.
        bindViews();
        setupGenderListener();
        setClickListeners();

        return rootView;

    }

    @Override
    public void handleResult(String result, int requestCode) throws JSONException {
        // Code 2 is the request code submitRegistration gives RequestTask; replies with any other
        // code are ignored.
        if (requestCode == 2) {

            Log.i("r3esult==>", "without" + result);
            MainActivity.progressLayout.setVisibility(View.INVISIBLE);
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            // Status must equal "Success" exactly; the server's user_id then becomes the app-wide
            // id before HomeScreen replaces the hosting activity.
            if (status.equals("Success")) {
                String id = jsonObject.getString("user_id");

                AppConstants.userId = id;
                sessionManager.setUsername(username);
                Intent intent = new Intent(getActivity(), HomeScreen.class);
                startActivity(intent);
                getActivity().finish();

            } else {
                MainActivity.progressLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), "Enter Proper Data", Toast.LENGTH_SHORT).show();

                // On failure a new first-step RegisterFragment is added over this one in
                // frameContainer, so the user starts the form again.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.frameContainer, new RegisterFragment(), "SignUp_Fragment");
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Runs on RegisterTask's background thread: builds a multipart form with the same fields as
     * submitRegistration, plus the photo as part "dp" typed image/png, posts it and returns the
     * body text. Any exception, such as a network error, is caught and the method returns null.
     */
    String uploadRegistration(String urlString) {

        MediaType imageType = MediaType.parse("image/png");

        String responseString = null;

        try {
            //Fall back to the default icon when the photo file has no name
            if (photoFile.getName().equals("")) {
                Uri uriPhotoPath = Uri.parse("android.resource://org.sampleapp.example/drawable/user_icon.png");
                photoFile = new File(String.valueOf(uriPhotoPath));
            }
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("action", "user_register")
                    .addFormDataPart("firstname", firstName)
                    .addFormDataPart("lastname", lastName)
                    .addFormDataPart("mobile", mobileNo)
                    .addFormDataPart("device_id", deviceId)
                    .addFormDataPart("email", email)
                    .addFormDataPart("city", city)
                    .addFormDataPart("username", username)
                    .addFormDataPart("password", password)
                    .addFormDataPart("gender", gender)
                    .addFormDataPart("dp", (photoFile).getName(), RequestBody.create(imageType, photoFile));

            MultipartBody requestBody = multipartBodyBuilder.build();

            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlString);
            requestBuilder.post(requestBody);
            Request request = requestBuilder.build();

            // execute() blocks until the whole reply is read, which is why this runs inside
            // doInBackground and not on the main thread.
            responseString = client.newCall(request).execute().body().string();

            Log.i("RESPONSE==>", responseString);

        } catch (Exception ex) {
            // Failures leave the response null
        }

        return responseString;

    }

    public void setClickListeners() {

        //SignUp Button click
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                readInputs();
                boolean hasError = false;
                // Each failed check marks its own field and sets hasError, so every problem shows
                // at once instead of stopping at the first.
                if (username.equals("") || username.length() == 0) {
                    unameField.setError("Enter Username");
                    hasError = true;
                }
                if (password.equals("") || password.length() == 0) {
                    passwordField.setError("Enter Password");
                    hasError = true;

                }
                // Confirmation must be non-empty and equal the password; for example "abc" against
                // "abd" flags only the confirm field.
                if (!confirmPassword.equals(password) || confirmPassword.length() == 0) {
                    confirmPasswordField.setError("check password");
                    hasError = true;

                }
                // A missing gender shows only a Snackbar and blocks submission even when every
                // field is valid; position -1 is the unselected state this check looks for.
                if (genderGroup.getPosition() == -1) {
                    Snackbar.make(rootView, "Please Select Gender", Snackbar.LENGTH_SHORT).show();
                } else if (!hasError) {
                    // An existing file goes through the multipart RegisterTask; otherwise the form
                    // request is sent with an empty dp.
                    if (photoFile.exists()) {
                        readInputs();
                        new RegisterTask().execute();
                    } else {
                        readInputs();
                        submitRegistration();
                    }
                }
            }
        });
        //"Already user? Login Here" click
        alreadyUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show Login Fragment on Click
                LoginFragment loginFragment = new LoginFragment();

                //using fragment transaction to commit the changes.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The login fragment is added on top of this one in frameContainer, with
                // left_enter and right_out animations.
                transaction.setCustomAnimations(R.anim.left_enter, R.anim.right_out);
                transaction.add(R.id.frameContainer, loginFragment, "Login_Fragment");
                transaction.commit();

            }
        });

    }

    /**
     * Looks views up in rootView, so it must run after the inflation in onCreateView.
     */
    public void bindViews() {
        //TextViews
        alreadyUserText = rootView.findViewById(R.id.already_user);
        //EditText
        unameField = rootView.findViewById(R.id.uname);
        passwordField = rootView.findViewById(R.id.password);
        confirmPasswordField = rootView.findViewById(R.id.confirmPassword);

        genderGroup = rootView.findViewById(R.id.radioGroup);
        RadioRealButton radioMale = rootView.findViewById(R.id.radioMale);
        RadioRealButton radioFemale = rootView.findViewById(R.id.radioFemale);

        //SignUp Button
        signUpButton = rootView.findViewById(R.id.signUpBtn);
    }

    /**
     * Multipart path: onPreExecute shows the shared progress layout, doInBackground decodes the
     * URL and calls uploadRegistration off the main thread, and onPostExecute hides the progress
     * and acts on the JSON reply back on the main thread.
     */
    private class RegisterTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            String response = null;
            try {
                // The endpoint lives Base64-encoded in the Api_Link string resource and is decoded
                // as UTF-8 bytes here.
                String urlRegister = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);

                response = uploadRegistration(urlRegister);
                Log.i("response==>", response);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The null and isShown checks let this run whether or not the progress layout is still
            // visible.
            if (MainActivity.progressLayout != null && MainActivity.progressLayout.isShown()) {
                MainActivity.progressLayout.setVisibility(View.INVISIBLE);
            }

            String message;

            try {
                // A null result from doInBackground throws NullPointerException from the
                // JSONObject constructor and is caught below, with the failure toast.
                JSONObject reply = new JSONObject(result);
                String status = reply.getString("status");
                // Success here also requires a "message" key; a reply missing it throws
                // JSONException and shows the failure toast.
                if (status.equals("Success")) {
                    String id = reply.getString("user_id");
                    message = reply.getString("message");

                    AppConstants.userId = id;
                    Log.i("r3esult==>", message);
                    sessionManager.setUsername(username);
                    Intent intent = new Intent(getActivity(), HomeScreen.class);
                    startActivity(intent);
                    getActivity().finish();

                } else {
                    // A non-Success status only shows a toast and keeps this screen, unlike
                    // handleResult, which also adds the first step again.
                    Toast.makeText(getActivity(), "Registration Faild", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Registration Faild", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Registration Faild", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Made visible before the background work starts; onPostExecute hides it again.
            MainActivity.progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Form-encoded registration used when no photo file exists. "dp" is sent as an empty string,
     * and the reply comes back through handleResult with code 2.
     */
    public void submitRegistration() {
        MainActivity.progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("action", "user_register"));
        params.add(new Pair<>("firstname", firstName));
        params.add(new Pair<>("lastname", lastName));
        params.add(new Pair<>("mobile", mobileNo));
        params.add(new Pair<>("device_id", deviceId));
        params.add(new Pair<>("email", email));
        params.add(new Pair<>("city", city));
        params.add(new Pair<>("username", username));
        params.add(new Pair<>("password", password));
        params.add(new Pair<>("gender", gender));
        params.add(new Pair<>("dp", ""));
        // Request code 2 is the value handleResult checks for.
        RequestTask requestTask = new RequestTask("", getActivity(), params, getActivity(),
                2, false);
        // Decoded the same way as in RegisterTask.
        byte[] data = Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT);
        String url = new String(data, StandardCharsets.UTF_8);
        requestTask.execute(url);
    }

    /**
     * Also builds photoFile from photoPath, so onCreateView must read the arguments first; a null
     * photoPath makes the File constructor throw.
     */
    public void setupGenderListener() {

        photoFile = new File(photoPath);
        genderGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                selectedGender = button.getText();
                // Only the labels "Male" and "Female" map to a code; any other label leaves gender
                // as it was, possibly null.
                if (selectedGender.equals("Male")) {
                    gender = "M";
                } else if (selectedGender.equals("Female")) {
                    gender = "F";
                }
            }
        });
        Log.i("picturePath=>", String.valueOf(photoFile));
    }
}
