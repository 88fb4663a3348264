/*
 * Lets the user change the text description of a post and send it to the server. onCreate reads
 * the post's id, image URL and current description from the launching intent, sets up the toolbar
 * and views, then shows the image and text. Choosing the check menu item sends the edited text
 * with the id in an update_post request. handleResult then hides the progress view and, on a
 * Success status, leaves the screen.
 */
package com.torletor.picpost;

import app.net.RequestTask;
import app.net.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// Edits the description of an existing post.

public class EditPostActivity extends AppCompatActivity implements ResponseCallback{

    private ImageView imageView;
    private LinearLayout progressLayout;
    private EditText descEdit;
    private Toolbar toolbar;
    /**
     * Filled from intent extras in onCreate, each is null if the launcher did not supply that key,
     * and imageId is sent back unchanged to identify the post.
     */
    private String photoDesc,photoUrl,imageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        Intent intent=getIntent();
        // The extras must be read before loadImage runs, because it uses photoUrl and photoDesc.
        imageId=intent.getStringExtra("image_id");
        photoUrl=intent.getStringExtra("photo");
        photoDesc=intent.getStringExtra("photo_desc");
        setupToolbar();
        initViews();
        loadImage();
        setupNone();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.tool_fav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.check) {
            updatePost(descEdit.getText().toString());
        }
        // Returns true for every item, so no selection is passed on to the superclass, and only
        // the check item does any work.
        return true;
    }

    public void setupToolbar()
    {
        toolbar=findViewById(R.id.upload_toolbar);
        toolbar.setTitle("Edit Profile");
        setSupportActionBar(toolbar);
        // The action bar shows the up arrow, but taps on it are handled by the navigation listener
        // set below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.left_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditPostActivity.this.onBackPressed();
            }
        });
    }
    public void setupNone(){}
    public void initViews()
    {
        descEdit =findViewById(R.id.edt_photodesc);
        imageView=findViewById(R.id.image);
        progressLayout=findViewById(R.id.lvProgress);
    }
    public void loadImage()
    {
        descEdit.setText(photoDesc);
        // Glide loads the URL asynchronously and puts the image into imageView when it is ready.
        Glide.with(this).load(photoUrl).into(imageView);
    }

    public void updatePost(String new_text) {
        progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String, String>> data = new ArrayList<>();
        data.add(new Pair<>("action", "update_post"));
        data.add(new Pair<>("image_id", imageId));
        // The text is sent as typed, with no trimming or empty check, so an empty field sends an
        // empty description.
        data.add(new Pair<>("new_text",new_text));
        RequestTask request = new RequestTask("", this, data,
                this, 1, false);
        String myUrl = new String(Base64.decode(this.getResources().getString(R.string.Api_Link), 0), StandardCharsets.UTF_8);
        request.execute(myUrl);
    }

    @Override
    public void handleResult(String response, int reqCode) throws JSONException {

        if(reqCode==1)
        {
            // Progress is hidden before parsing, so it is cleared even when the reply is not valid
            // JSON and the parse below throws.
            progressLayout.setVisibility(View.INVISIBLE);
            JSONObject reader= new JSONObject(response);
            String results=reader.getString("status");
            // Only an exact, case-sensitive "Success" counts. Any other value shows the failure
            // toast, and a missing status key throws JSONException instead.
            if(results.equals("Success")) {
                onBackPressed();
                Toast.makeText(this, "suceessfully update", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this, "Failed to update", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
