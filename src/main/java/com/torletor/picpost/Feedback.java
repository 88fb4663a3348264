/*
 * Sends the user's feedback to the server: a tap on send copies the four text fields into strings,
 * and sendFeedback posts them with the current user id as a feedback action. The reply comes back
 * to handleResult under mode 1, which shows the server's message. On "Success" it clears the
 * feedback text and leaves the screen. Only an empty message blocks sending; an empty name marks
 * the field with an error but does not stop the request. The window is FLAG_SECURE.
 */
package com.torletor.picpost;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends AppCompatActivity implements View.OnClickListener, ResponseCallback {
    EditText fullNameField, emailField, mobileField, feedbackField;
    Button sendButton, backButton;
    LinearLayout progressLayout;
    Toolbar toolbar;
    /**
     * Filled by onClick from the fields just before sendFeedback reads them.
     */
    String fullNameText, emailText, mobileText, messageText;

    @Override
    public void handleResult(String response, int mode) throws JSONException {
        switch (mode) {
            case 1:
                Log.i("feedback==>", "Result==>" + response);

                // If the reply is not a JSON object, the exception leaves handleResult before the
                // progress layout is hidden.
                JSONObject reply = new JSONObject(response);

                progressLayout.setVisibility(View.INVISIBLE);

                String msg = reply.getString("message");
                // Only the exact message "Success" closes the screen; any other message is shown
                // as a toast and the form stays.
                if (msg.equals("Success")) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    feedbackField.setText("");
                    onBackPressed();
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id; the back button and the toolbar arrow both lead to
        // onBackPressed.
        switch (view.getId()) {
            case R.id.btn_back:
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_send:
                fullNameText = fullNameField.getText().toString();
                emailText = emailField.getText().toString();
                mobileText = mobileField.getText().toString();
                messageText = feedbackField.getText().toString();

                // Both tests are true only for an empty name. The error is shown, but the request
                // still goes out if the message has text.
                if (fullNameText.equals("") && fullNameText.length() == 0) {
                    fullNameField.setError("Enter Full Name");
                }

                // Any non-empty text passes, including text of only spaces.
                if (messageText.length() == 0 || messageText.equals("")) {
                    Toast.makeText(this, "Write Somthing !!", Toast.LENGTH_SHORT).show();
                } else {
                    sendFeedback();
                }


                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setupToolbar();
        findViews();
        initExtras();
        setClickListeners();
    }

    public void setClickListeners() {
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void findViews() {
        fullNameField = findViewById(R.id.edt_fname);
        emailField = findViewById(R.id.edt_email);
        mobileField = findViewById(R.id.edt_mobile);
        feedbackField = findViewById(R.id.edt_feedback);
        backButton = findViewById(R.id.btn_back);
        sendButton = findViewById(R.id.btn_send);
        progressLayout = findViewById(R.id.lvProgress);

    }

    public void initExtras() {

    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.feedback_toolbar);
        toolbar.setTitle("feedback");
        toolbar.setNavigationIcon(R.mipmap.left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Relies on onClick having just set the four text fields. The progress layout stays visible
     * until handleResult hides it.
     */
    public void sendFeedback() {
        progressLayout.setVisibility(View.VISIBLE);

        List<Pair<String, String>> fields = new ArrayList<>();
        fields.add(new Pair<>("action", "feedback"));
        fields.add(new Pair<>("fullname", fullNameText));
        fields.add(new Pair<>("mobile", mobileText));
        fields.add(new Pair<>("email", emailText));
        fields.add(new Pair<>("message", messageText));
        fields.add(new Pair<>("user_id", AppConstants.userId));
        RequestTask requestTask = new RequestTask("", this, fields, this, 1, false);

        String decodedUrl = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        requestTask.execute(decodedUrl);
    }
}
