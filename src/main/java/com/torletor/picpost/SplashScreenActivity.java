/*
 * Shows a splash screen, waits one second, then decides which screen comes next. A background
 * thread sleeps and posts back to the UI thread, which shows either the splash layout or a
 * no-internet layout with a retry button. proceedToNextScreen sends a user with no stored username
 * straight to MainActivity; otherwise checkRegistration asks the server, and handleResult opens
 * HomeScreen or MainActivity based on the reply, saving the returned user id in AppConstants. Both
 * paths finish this activity, so back does not return to it.
 */
package com.torletor.picpost;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;
import app.session.UserPrefs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import login_reg.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored username read in onCreate is the only input that chooses between the server check and
 * going straight to MainActivity.
 */
public class SplashScreenActivity extends AppCompatActivity implements ResponseCallback {

    UserPrefs sessionHelper;
    private String username;
    private RelativeLayout splashLayout, noInternetLayout;
    private Button retryButton;

    private void checkRegistration() {

        List<Pair<String, String>> postParameters = new ArrayList<Pair<String, String>>();
        postParameters.add(new Pair<String, String>("action", "is_register"));
        postParameters.add(new Pair<String, String>("username", username));
        // Uses event id 1, the only id handleResult acts on; the endpoint address is
        // Base64-decoded from a string resource.
        new RequestTask("", this, postParameters, this, 1, false).execute(new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8));
    }
    @Override
    public void handleResult(String result, int eventId) throws JSONException {
        switch (eventId) {
            case 1 : {
                JSONObject rootObj = new JSONObject(result);
                // Only the exact string "true" counts as registered, so "false", "1" or "True" all
                // lead to MainActivity; a missing key throws JSONException out of this method.
                String isReg = rootObj.getString("isregister");
                Log.i("isregister==>",isReg);
                Intent i = null;

                if(isReg.equals("true"))
                {
                    // Stored in a static field that UploadImageActivity and UploadSlogan send as
                    // user_id.
                    AppConstants.userId = rootObj.getString("user_id");
                    i = new Intent(SplashScreenActivity.this, HomeScreen.class);

                } else {

                    i = new Intent(SplashScreenActivity.this, MainActivity.class);

                }
                startActivity(i);
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView, so these window settings
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);
        sessionHelper = new UserPrefs(getApplicationContext());
        username = sessionHelper.getUsername();

        splashLayout = findViewById(R.id.rel_main_splash);
        noInternetLayout = findViewById(R.id.rel_nointernet);
        retryButton = findViewById(R.id.btn_retry);

        Log.i("getusername=>","Main"+username);

        // Sleeping on a worker thread keeps the UI thread free during the one-second delay; the
        // view changes then go through runOnUiThread because views may only be touched from the UI
        // thread.
        Thread background = new Thread() {
            @Override
            public void run() {
                try {
                    // Thread will sleep for 1 second
                    sleep(1000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isNetworkAvailable()) {

                                splashLayout.setVisibility(View.VISIBLE);
                                proceedToNextScreen();
                            } else {
                                noInternetLayout.setVisibility(View.VISIBLE);
                                // The retry listener checks the network again and does nothing
                                // while still offline, so the user can press it repeatedly.
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if (isNetworkAvailable()) proceedToNextScreen();
                                    }
                                });
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        // start thread
        background.start();

    }

    public void proceedToNextScreen()
    {
        // Resets visibility so that a retry from the no-internet state hides that layout and shows
        // the splash.
        splashLayout.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.INVISIBLE);
        // A null username and an empty one both mean no stored login.
        if (username != null && !username.isEmpty())
        {
            checkRegistration();

        } else
        {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
