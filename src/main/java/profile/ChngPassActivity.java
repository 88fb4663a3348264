/*
 * Change-password screen: validateAndUpdate checks the three fields, updatePassword posts the old
 * and new passwords with the stored user id through RequestTask, and handleResult reads the JSON
 * status to leave the screen or report failure. FLAG_SECURE keeps the window out of screenshots
 * and non-secure displays while passwords are typed.
 */
package profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;

import com.torletor.picpost.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the signed-in user change their password. The reply arrives through handleResult with request
 * code 1.
 */
public class ChngPassActivity extends AppCompatActivity implements ResponseCallback {

    LinearLayout progressLayout;
    EditText oldPassField, newPassField, confPassField;
    ImageView updateButton, backButton;
    /**
     * Filled by validateAndUpdate from the fields; status holds the last status the server
     * returned.
     */
    String oldPassword, newPassword, confirmPassword, status;

    @Override
    public void handleResult(String result, int requestCode) throws JSONException {
        // Code 1 is the request code updatePassword gives RequestTask; a reply without a "status"
        // key throws JSONException.
        if (requestCode == 1) {
            progressLayout.setVisibility(View.INVISIBLE);
            JSONObject response = new JSONObject(result);
            status = response.getString("status");
            Log.i("status==>", status);

            // On "Success" onBackPressed returns to the previous screen; any other status keeps
            // the typed values for another try.
            if (status.equals("Success")) {
                Toast.makeText(this, "You have Successfully Update Password", Toast.LENGTH_SHORT).show();
                onBackPressed();
            } else {
                Toast.makeText(this, "Sorrry password not Updated !!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chng_pass);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);


        Intent intent = getIntent();


        bindViews();
        setupOptional();
        setClickListeners();

    }

    public void bindViews() {

        oldPassField = findViewById(R.id.edt_oldpass);
        newPassField = findViewById(R.id.edt_newpass);
        confPassField = findViewById(R.id.edt_confpass);
        backButton = findViewById(R.id.back);
        updateButton = findViewById(R.id.update);
        progressLayout = findViewById(R.id.lvProgress);
        ImageView tick = findViewById(R.id.check);

    }

    public void setClickListeners() {

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndUpdate();


            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public void updatePassword() {
        progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("action", "update_password"));
        // The user id comes from AppConstants.userId, which a successful registration sets.
        params.add(new Pair<>("user_id", AppConstants.userId));
        params.add(new Pair<>("new_password", newPassword));
        params.add(new Pair<>("current_password", oldPassword));
        RequestTask requestTask = new RequestTask("", this, params, this,
                1, false);
        byte[] data = Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT);
        String url = new String(data, StandardCharsets.UTF_8);
        // The URL is the Base64-decoded Api_Link resource, and the reply comes back through
        // handleResult.
        requestTask.execute(url);
    }

    public void setupOptional() {

    }

    /**
     * The request goes out only when the old password is non-empty and the confirmation is
     * non-empty and equals the new one, which also forces the new one to be non-empty. For example
     * old "a", new "b", confirm "c" flags only the confirm field; an empty old password stops all
     * other checks.
     */
    public void validateAndUpdate() {

        oldPassword = oldPassField.getText().toString();
        newPassword = newPassField.getText().toString();
        confirmPassword = confPassField.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            oldPassField.setError("enter old Pass");
        } else {
            if (TextUtils.isEmpty(newPassword)) {
                newPassField.setError("enter new Pass");
            }
            if (TextUtils.isEmpty(confirmPassword) || !confirmPassword.equals(newPassword)) {
                confPassField.setError("enter conf pass");
            } else
            updatePassword();
        }
    }
}
