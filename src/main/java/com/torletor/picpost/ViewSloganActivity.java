package com.torletor.picpost;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one slogan. Extra "response" is the raw "slogan" reply the list was filled from, and
 * extra "postion" the index of the tapped slogan in its "data" array. The view is built in code.
 */
public class ViewSloganActivity extends AppCompatActivity {
    TextView sloganText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sloganText = new TextView(this);
        sloganText.setGravity(Gravity.CENTER);
        sloganText.setTextSize(22);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        sloganText.setPadding(pad, pad, pad, pad);
        setContentView(sloganText);

        int position = getIntent().getIntExtra("postion", 0);
        try {
            JSONObject response = new JSONObject(getIntent().getStringExtra("response"));
            sloganText.setText(response.getJSONArray("data").getJSONObject(position).getString("slogan"));
        } catch (JSONException e) {
            Log.e("ViewSlogan==>", "no slogan at " + position, e);
        }
    }
}
