/*
 * Lets a user sign in with an email and password. onCreate binds the views, then wires the
 * listeners and creates the session store. A tap on the login button reads both fields and, when
 * neither is empty, posts a login form through RequestTask with task id 1. The reply comes back to
 * handleResult. On a "true" login_status, handleResult stores the username and user id, opens
 * HomeScreen and closes this screen. A checkbox toggles whether the password is visible, and the
 * create-account area opens RegisterActivity.
 */
package com.torletor.picpost.LoginReg;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torletor.picpost.HomeScreen;
import com.torletor.picpost.R;

import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;
import app.session.UserPrefs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the login button, the forgot-password view and the
 * create-account area, and as the callback RequestTask replies to.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    /**
     * These views are kept in static fields, so every instance of this activity shares them, and
     * they point at the views of whichever instance last ran initViews.
     */
    private static CheckBox showPasswordCheckBox;
    private static Animation shakeAnimation;
    private static EditText emailEditText;
    private static EditText passwordEditText;
    private static Button loginButton;
   private static LinearLayout loginLayout;
   private static LinearLayout createAccountLayout;
    private static TextView forgotPasswordView;
    /**
     * Created in initListeners, so handleResult relies on initListeners having run before any reply
     * arrives.
     */
    UserPrefs sessionManager;
    /**
     * Copied from the edit fields at click time in attemptLogin, and sendLoginRequest reads these
     * rather than the views.
     */
    private String email;
    private String password;
    private String username;
    private String userId;
    private String loginStatus;

    @Override
    protected void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        setContentView(R.layout.activity_login);
        // initViews must run first, because initListeners sets colors and listeners on the views
        // it finds.
        initViews();
        initListeners();
    }
    private void initViews(){
        emailEditText = findViewById(R.id.login_emailid);
        passwordEditText = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.loginBtn);
        forgotPasswordView = findViewById(R.id.forgot_password);
        createAccountLayout = findViewById(R.id.createAccount);
        showPasswordCheckBox = findViewById(R.id.show_hide_password);
        loginLayout = findViewById(R.id.login_layout);
        LinearLayout progresslayout=findViewById(R.id.lvProgress);
    }
    private void sendLoginRequest(){
        List<Pair<String, String>> input = new ArrayList<>();
        input.add(new Pair<>("action", "login"));
        // The email is sent under the key username.
        input.add(new Pair<>("username", email));
        input.add(new Pair<>("password", password));
        // Task id 1 is the only case handleResult handles, so a different id here would leave the
        // reply unprocessed.
        RequestTask mRequestTaskLogin = new RequestTask("", LoginActivity.this, input, LoginActivity.this, 1, false);
        // The endpoint is stored Base64-encoded in a string resource and is decoded to UTF-8 text
        // on every request before being passed to execute.
        mRequestTaskLogin.execute(new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    private void attemptLogin(){
        email = emailEditText.getText().toString();
        password = passwordEditText.getText().toString();
        Pattern mailPattern = Pattern.compile("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b");
        Matcher matchEmail = mailPattern.matcher(email);
        // A request goes out whenever both fields are non-empty, so email "a" with password "b" is
        // sent. Otherwise the form shakes and a toast asks for both.
        if (!email.equals("") && email.length() != 0 && !password.equals("") && password.length() != 0) {
            sendLoginRequest();
        } else {
            // shakeAnimation is loaded in initListeners, so this relies on onCreate having
            // completed.
            loginLayout.startAnimation(shakeAnimation);
            Toast.makeText(this, "Enter Both Cradintials.", Toast.LENGTH_SHORT).show();
        }
    }
    private void initListeners(){
        sessionManager = new UserPrefs(this);
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // The text color state list is parsed from an XML resource. If parsing throws, both views
        // keep their default colors and setup carries on.
        XmlResourceParser xrp = getResources().getXml(R.drawable.text_selector);
        try {
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
            forgotPasswordView.setTextColor(csl);
            showPasswordCheckBox.setTextColor(csl);
        } catch (Exception e) {
        }
        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        createAccountLayout.setOnClickListener(this);
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TransformationMethod updateTransformationMethod;
                if (isChecked) {
                    showPasswordCheckBox.setText(R.string.hide_pwd);
                    // The input type changes together with the transformation method, so the
                    // field's keyboard and its masking stay in step.
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    updateTransformationMethod = HideReturnsTransformationMethod.getInstance();
                }
                else {
                    showPasswordCheckBox.setText(R.string.show_pwd);
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    updateTransformationMethod = PasswordTransformationMethod.getInstance();
                }
                // Shows or masks the password
                passwordEditText.setTransformationMethod(updateTransformationMethod);
            }

        });
    }

    @Override
    public void handleResult(String result, int task) throws JSONException {
        // Only task 1 is handled; replies under any other id are ignored.
        switch (task) {
            case 1:
                Log.i("result==>",result);
                JSONObject obj = new JSONObject(result);
                // A reply without login_status throws JSONException to the caller. Any status
                // other than exactly "true" shows a toast and keeps this screen open.
                loginStatus=obj.getString("login_status");
                if (loginStatus.equals("true")) {
                    userId = obj.getString("user_id");
                    username = obj.getString("username");
                    String message = obj.getString("message");
                    sessionManager.setUsername(username);
                    // The user id goes into a static field on AppConstants, while the username is
                    // persisted through UserPrefs.
                    AppConstants.userId=userId;
                    Intent intent = new Intent(this, HomeScreen.class);
                    startActivity(intent);
                    // finish removes this screen, so Back from HomeScreen does not return to the
                    // login form.
                    finish();
                }else {
                    Toast.makeText(this, "Enter Proper Data", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                attemptLogin();
                break;
            // The forgot-password tap is received but does nothing.
            case R.id.forgot_password:
                break;
            case R.id.createAccount:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }


}
