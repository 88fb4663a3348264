package com.torletor.picpost;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments of the photo in extra "image_id": lists them (request 1, "comment_list") and adds the
 * text of the input row as the logged-in user (request 2, "add_comment"), then lists them again.
 * Each row shows the commenter's username above the comment.
 */
public class ViewCommentActivity extends AppCompatActivity implements ResponseCallback {
    Toolbar toolbar;
    ListView commentList;
    EditText commentInput;
    ImageView sendButton;
    String imageId;
    ArrayList<Pair<String, String>> comments;
    ArrayAdapter<Pair<String, String>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        imageId = getIntent().getStringExtra("image_id");
        toolbar = findViewById(R.id.toolbar_comment);
        toolbar.setTitle("Comments");
        toolbar.setNavigationIcon(R.mipmap.left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        commentList = findViewById(R.id.commentList);
        commentInput = findViewById(R.id.et_comment);
        sendButton = findViewById(R.id.iv_send_comment);
        comments = new ArrayList<>();
        adapter = new ArrayAdapter<Pair<String, String>>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, comments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(comments.get(position).first);
                ((TextView) row.findViewById(android.R.id.text2)).setText(comments.get(position).second);
                return row;
            }
        };
        commentList.setAdapter(adapter);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = commentInput.getText().toString().trim();
                if (!comment.isEmpty()) {
                    addComment(comment);
                }
            }
        });
        loadComments();
    }

    public void loadComments() {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("action", "comment_list"));
        params.add(new Pair<>("image_id", imageId));
        String url = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        new RequestTask("", this, params, this, 1, false).execute(url);
    }

    public void addComment(String comment) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("action", "add_comment"));
        params.add(new Pair<>("image_id", imageId));
        params.add(new Pair<>("user_id", AppConstants.userId));
        params.add(new Pair<>("comment", comment));
        String url = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        new RequestTask("", this, params, this, 2, false).execute(url);
    }

    @Override
    public void handleResult(String result, int id) throws JSONException {
        Log.i("comment_result==>", result);
        JSONObject object = new JSONObject(result);
        switch (id) {
            case 1:
                comments.clear();
                if (object.getString("status").equals("Success")) {
                    JSONArray data = object.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject comment = data.getJSONObject(i);
                        comments.add(new Pair<>(comment.getString("username"), comment.getString("comment")));
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 2:
                if (object.getString("status").equals("Success")) {
                    commentInput.setText("");
                    loadComments();
                }
                break;
        }
    }
}
