/*
 * Shows the login form, checks that both fields are filled in, and sends the credentials through
 * RequestTask to the server. onCreateView inflates the layout, and then initViews binds the
 * widgets into mostly static fields before setupListeners wires them, so that order has to stay. A
 * tap on the login button goes through validateLogin to submitLogin, which shows the host
 * activity's progress layout and starts the request with result code 1. MainActivity.handleResult
 * treats that code as a login reply. The create-account link pushes RegisterFragment onto the back
 * stack, and the check box toggles password visibility.
 */
package login_reg;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torletor.picpost.R;

import app.net.RequestTask;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginFragment extends Fragment implements View.OnClickListener {
    /**
     * The static view fields are overwritten on every onCreateView, so they always point at the
     * views of the most recently created LoginFragment.
     */
    private static View rootView;
    private static EditText emailField, passwordField;
    private static Button loginButton;
    private static TextView forgotPasswordView;
    private static CheckBox showPasswordCheckBox;
    private String email, password;
    private static LinearLayout loginLayout;
    private static Animation shakeAnimation;
    private static FragmentManager fragmentManager;
    private LinearLayout createAccountView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.login_fragment, container, false);
        // setupListeners dereferences the fields that initViews assigns, so swapping these two
        // calls would throw NullPointerException.
        initViews();
        setupListeners();
        return rootView;
    }
    private void initViews() {
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        fragmentManager = getActivity().getSupportFragmentManager();
        emailField = rootView.findViewById(R.id.login_emailid);
        passwordField = rootView.findViewById(R.id.login_password);
        loginButton = rootView.findViewById(R.id.loginBtn);
        forgotPasswordView = rootView.findViewById(R.id.forgot_password);
        createAccountView = rootView.findViewById(R.id.createAccount);
        showPasswordCheckBox = rootView.findViewById(R.id.show_hide_password);
        loginLayout = rootView.findViewById(R.id.login_layout);
        LinearLayout registerProgressLayout = rootView.findViewById(R.id.lvProgress);
    }

    private void submitLogin() {
        // The progress layout is shown here and hidden in the host activity's handleResult.
        // MainActivity and SecondActivity each point the static at their own layout in onCreate.
        MainActivity.progressLayout.setVisibility(View.VISIBLE);

        // The request carries three form fields: action=login, plus the username and password
        // exactly as typed, untrimmed.
        List<Pair<String, String>> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new Pair<>("action", "login"));
        nameValuePairs.add(new Pair<>("username", email));
        nameValuePairs.add(new Pair<>("password", password));
        // Result code 1 is the value the host activity's handleResult parses as a login response.
        RequestTask requestTask = new RequestTask("", getActivity(), nameValuePairs,
                getActivity(), 1, false);
        // The endpoint URL is kept Base64-encoded in the Api_Link string resource and is decoded
        // to UTF-8 text each time a login is submitted.
        requestTask.execute(new String(Base64.decode(getResources()
                .getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8));

    }

    private void validateLogin() {

        // The values go into instance fields so that submitLogin can build the request from them
        // without taking parameters.
        email = emailField.getText().toString();
        password = passwordField.getText().toString();

        String regEx = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(email);

        // Only emptiness decides the outcome. For example, an email with a blank password shakes
        // the form and shows the toast, and no request is sent.
        if (email.equals("") || email.length() == 0 || password.equals("") || password.length() == 0) {
            loginLayout.startAnimation(shakeAnimation);
            Toast.makeText(getActivity(), "Enter Both Cradintials.", Toast.LENGTH_SHORT).show();

        } else {
//			Api Call
            submitLogin();
        }

    }
    private void setupListeners() {
        // Load ShakeAnimation
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shake);
        // Setting text selector over textviews
        XmlResourceParser xrp = getResources()
                .getXml(R.drawable.text_selector);
        // If the selector XML cannot be parsed, the exception is swallowed and both views keep
        // their default text colours.
        try {
            ColorStateList csl = ColorStateList
                    .createFromXml(getResources(), xrp);

            forgotPasswordView.setTextColor(csl);
            showPasswordCheckBox.setTextColor(csl);
        } catch (Exception e) {
        }

        // The fragment itself is the single listener for all three views, and onClick tells them
        // apart by view id.
        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        createAccountView.setOnClickListener(this);

        /*
         * Show Hide Password using Selection List
         * Selection List Contains: Show / Hide Text
         */
        showPasswordCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // If it is checked then show password else hide
                        // password
                        if (isChecked) {

                            // Checked means plain text: the input type drops the password
                            // variation and HideReturnsTransformationMethod leaves the characters
                            // visible. Unchecking restores both the variation and the masking.
                            showPasswordCheckBox.setText(R.string.hide_pwd);// change
                            // text
                            passwordField.setInputType(InputType.TYPE_CLASS_TEXT);// show
                            passwordField.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());// show password
                        } else {
                            showPasswordCheckBox.setText(R.string.show_pwd);// change
                            // text
                            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            passwordField.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());// hide password

                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                validateLogin();
                break;

            case R.id.createAccount:

//				Open the Signup fragment

                RegisterFragment registerFragment = new RegisterFragment();
                // RegisterFragment never reads getArguments, so this bundle has no effect on it.
                final Bundle mBundle = new Bundle();
                mBundle.putString("YourKey", "YourValue");
                registerFragment.setArguments(mBundle);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.right_enter, R.anim.left_out);
                // add rather than replace keeps LoginFragment in the container underneath.
                // addToBackStack lets Back pop RegisterFragment and show the login form again.
                transaction
                        .add(R.id.frameContainer, registerFragment,
                                "SignUp_Fragment")
                        .addToBackStack(null).commit();
                break;
            case R.id.forgot_password:
                break;

        }

    }
}
