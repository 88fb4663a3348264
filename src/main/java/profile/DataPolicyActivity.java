package profile;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torletor.picpost.R;

/**
 * Shows one of the profile drawer's texts, chosen by extra "dp": "1" the data policy, "2" the
 * terms and conditions, anything else the about page. The views are built in code.
 */
public class DataPolicyActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView bodyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title, body;
        String dp = getIntent().getStringExtra("dp");
        if ("1".equals(dp)) {
            title = "Data Policy";
            body = "Pic Post keeps the details you give when you register (name, email, mobile, "
                    + "city, gender and picture) and the photos, slogans, likes, favourites and "
                    + "comments you post. They are used only to run the app and are not sold.";
        } else if ("2".equals(dp)) {
            title = "Terms and Conditions";
            body = "Post only photos and slogans that you own or may share. Do not post content "
                    + "that is abusive, unlawful or hurtful to others. Posts breaking these terms "
                    + "may be removed, and the account that posted them closed.";
        } else {
            title = "About App";
            body = "Pic Post lets you share photos and slogans, like them, keep favourites, "
                    + "comment on them and follow what is trending.";
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.appRed));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.mipmap.left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        root.addView(toolbar);
        ScrollView scroll = new ScrollView(this);
        bodyText = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        bodyText.setPadding(pad, pad, pad, pad);
        bodyText.setText(body);
        scroll.addView(bodyText);
        root.addView(scroll);
        setContentView(root);
    }
}
