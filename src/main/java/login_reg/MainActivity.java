/*
 * Hosts the login and registration fragments in frameContainer and receives their server replies
 * through handleResult. onCreate starts the permission check, marks the window secure, creates the
 * UserPrefs session and stores the fragment manager and progress layout in statics; LoginFragment
 * uses progressLayout and handleResult uses both. Result code 1 carries a login reply and 2 a
 * registration reply. On success either path stores the user id in AppConstants.userId, saves the
 * username and replaces this activity with HomeScreen.
 */
package login_reg;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torletor.picpost.HomeScreen;
import com.torletor.picpost.R;

import app.net.ResponseCallback;
import app.permission.PermissionHelper;
import app.session.AppConstants;
import app.session.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ResponseCallback {

    /**
     * This is static so fragments can reach it without a reference to the activity; it holds the
     * view found by the latest onCreate.
     */
    public static LinearLayout progressLayout;

    UserPrefs sessionManager;

    private String userId;
    private String username;
    private String loginStatus;
    private static FragmentManager fragmentManager;

    @Override
    public void handleResult(String strResult, int resultFor) throws JSONException {

        switch (resultFor) {
            case 1:

/**
 * 			json parsing of login details
 * **/
                Log.i("result==>", strResult);
                // getString throws JSONException when a key is absent, and handleResult passes it
                // on, so a reply without login_status stops before the progress layout is hidden.
                JSONObject loginReply = new JSONObject(strResult);

                loginStatus = loginReply.getString("login_status");

                progressLayout.setVisibility(View.INVISIBLE);

                // The status is compared as text, and getString coerces a JSON boolean true to the
                // string true, so both forms count as success.
                if (loginStatus.equals("true")) {
                    userId = loginReply.getString("user_id");
                    username = loginReply.getString("username");
                    String message = loginReply.getString("message");

                    sessionManager.setUsername(username);
                    AppConstants.userId = userId;
                    // finish() removes this activity, so Back from HomeScreen does not return to
                    // the login form.
                    startActivity(new Intent(MainActivity.this, HomeScreen.class));
                    finish();

                } else {
                    progressLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(this, "Enter Proper Data", Toast.LENGTH_SHORT).show();
                }
                break;

/**
 * 			json parsing of registration details
 * **/
            case 2:
                Log.i("r3esult==>", "without" + strResult);
                JSONObject registerReply = new JSONObject(strResult);

                // This requires a "status" key, so every body reaching this case must carry one.
                String registerStatus = registerReply.getString("status");
                if (registerStatus.equals("Success")) {
                    AppConstants.userId = registerReply.getString("user_id");
                    // The username comes from the static RegisterFragment2.username rather than
                    // from the reply, so that field must still hold the registered name when the
                    // reply arrives.
                    sessionManager.setUsername(RegisterFragment2.username);
                    startActivity(new Intent(MainActivity.this, HomeScreen.class));
                    finish();
                } else {
                    progressLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(MainActivity.this, "Enter Proper Data", Toast.LENGTH_SHORT).show();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // A fresh RegisterFragment is added over the current fragments without a
                    // back-stack entry, so the user starts the form again with empty fields.
                    transaction.add(R.id.frameContainer, new RegisterFragment(), "SignUp_Fragment").commit();

                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
       super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The result is ignored, and the permission request runs alongside the login UI.
        PermissionHelper.checkPermissions(this);

        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        sessionManager=new UserPrefs(this);

        // Get Fragment Manager to manage fragments associated with this Activity
        fragmentManager = getSupportFragmentManager();

        // Show the login fragment on first launch
        if (savedInstanceState == null) {
            // After a recreation the fragment manager restores LoginFragment itself, which is why
            // this add runs only on a first launch.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            LoginFragment loginFragment = new LoginFragment();
            fragmentTransaction.add(R.id.frameContainer, loginFragment,
                    "Login_Fragment");
            fragmentTransaction.commit();
        }
        // commit() is scheduled rather than immediate, so this lookup runs before LoginFragment's
        // view exists, and still before any login tap can use progressLayout.
        progressLayout = findViewById(R.id.lvProgress);

    }

}
