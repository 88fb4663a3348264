/*
 * Lets the user search other users by name from a toolbar search box and lists the matches, with
 * each row opening that user's profile. Each submit and each change of the query text posts a
 * request through RequestTask with event id 1. handleResult receives the reply, rebuilds the
 * shared users list from its data array and binds a UserListAdapter to the list view. The users
 * list and the list view must exist before any reply arrives, so onCreate sets up the toolbar,
 * which also looks up listView, and creates the list before the menu's search view can be used.
 */
package com.torletor.picpost;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.model.ThreeFieldRecord;
import app.net.RequestTask;
import app.net.ResponseCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import profile.ProfileActivity;

/**
 * Implements ResponseCallback so RequestTask can hand back the raw response string together with
 * the event id it was started with.
 */
public class SearchActivity extends AppCompatActivity implements ResponseCallback{

    UserListAdapter adapter;
    Toolbar toolbar ;

    private ListView listView;

    private ArrayList<ThreeFieldRecord> users;

    /**
     * Scratch fields overwritten for each user parsed in handleResult, so after a reply they hold
     * the values of the last element.
     */
    String userId,username,photoUrl,fullName;

   /**
    * The endpoint address is kept Base64-encoded in a string resource and decoded to UTF-8 text on
    * every call. Event id 1 is what routes the reply to the single case in handleResult.
    */
   public void searchUsers(String query)
   {
       List<Pair<String, String>> postParameters = new ArrayList<Pair<String, String>>();
       postParameters.add(new Pair<String, String>("action", "seach_user"));
       postParameters.add(new Pair<String, String>("username", query));
       new RequestTask("", this, postParameters, this, 1, false).execute(new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8));
   }

    @Override
    public void handleResult(String result, int eventId) {
        switch (eventId)
        {
            case 1 :
                try
                {
                    Log.i("likes_result==>",result);
                    // The old matches are dropped and the adapter is detached before parsing, so
                    // an empty data array or an unparsable reply leaves a blank list rather than
                    // the previous query's rows.
                    users.clear();
                    listView.setAdapter(null);
                    JSONObject rootObj = new JSONObject(result);

                    String status = rootObj.getString("status");
                    // A missing "data" key throws JSONException, which the catch below only
                    // prints, leaving the list empty.
                    JSONArray dataArray = rootObj.getJSONArray("data");
                    for(int m=0;m<dataArray.length();m++) {

                        JSONObject jsonObject = dataArray.getJSONObject(m);


                        userId = jsonObject.getString("user_id");
                        username = jsonObject.getString("username");
                        photoUrl = jsonObject.getString("photo");
                        fullName = jsonObject.getString("name");

                        // Each pass wraps the same growing users list in a new adapter, so after
                        // the loop the list view shows every parsed row; with zero rows no adapter
                        // is set and the list stays blank.
                        users.add(new ThreeFieldRecord(userId, username, photoUrl,fullName));
                        adapter = new UserListAdapter(SearchActivity.this, users);
                        listView.setAdapter(adapter);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setupSearchToolbar();
        initUserList();
        setupSearchBannerAd();

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Enter Name Here");


        // Both callbacks search, so typing "ab" sends one request for "a" and another for "ab";
        // each reply that reaches handleResult replaces the whole list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query) {

                searchUsers(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchUsers(newText);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Creates a 50dp-high banner and adds it to the banner_container layout before loading it, so
     * the activity layout must contain that id.
     */
    public void setupSearchBannerAd() {
        AdView adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Also looks up listView, which handleResult relies on; onCreate calls this first.
     */
    public void setupSearchToolbar()
    {
        listView = findViewById(R.id.listView);
         toolbar= findViewById(R.id.searchToolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.left_arrow);
        toolbar.setTitle(getResources().getString(R.string.search));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });
    }

    /**
     * The list is created once and reused by every search; handleResult clears it in place instead
     * of replacing it.
     */
    public void initUserList() { users = new ArrayList<>(); }

    /**
     * Holds a row's looked-up child views in the row's tag so a recycled row skips the
     * findViewById calls.
     */
    private class UserViewHolder {
        TextView userNameView;
        CircleImageView userImage;
        LinearLayout mainLayout;
        ImageView likeIcon;
    }

    /**
     * Adapter over the same list instance that handleResult fills, inflating view_likes for each
     * row.
     */
    private class UserListAdapter extends ArrayAdapter<ThreeFieldRecord>
    {

        Context context;

        ArrayList<ThreeFieldRecord> users;

        public UserListAdapter(Context context, ArrayList<ThreeFieldRecord> users) {
            super(context, R.layout.view_likes, users);
            this.context = context;
            this.users = users;
        }

        /**
         * Each position reports its own view type and the type count equals the item count, so a
         * recycled row is only handed back for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            final ThreeFieldRecord user = users.get(position);

            UserViewHolder viewHolder = null;

            if (rowView == null)
            {
                viewHolder = new UserViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                rowView = inflater.inflate(R.layout.view_likes, parent, false);

                viewHolder.userNameView = rowView.findViewById(R.id.user_name);
                viewHolder.userImage = rowView.findViewById(R.id.user_image);
                viewHolder.mainLayout = rowView.findViewById(R.id.ll_main);
                viewHolder.likeIcon = rowView.findViewById(R.id.likesys);

                rowView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (UserViewHolder) convertView.getTag();
            }

            // The like icon in the view_likes layout is hidden because search rows show only the
            // name and photo.
            viewHolder.likeIcon.setVisibility(View.GONE);
            viewHolder.userNameView.setText(user.username);

                // Glide shows the man drawable until the user's photo has loaded.
                Glide.with(context).load(user.photoUrl).apply(new RequestOptions().placeholder(getResources().getDrawable(R.drawable.man))).into(viewHolder.userImage);
        // Tapping a row opens ProfileActivity with that row's username and user id, plus the fixed
        // "chkuname" value "$other".
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, ProfileActivity.class );
                i.putExtra("userName", user.username);
                i.putExtra("chkuname", "$other");
                i.putExtra("UserId", user.userId);
                startActivity(i);
            }
        });
            return rowView;
        }
    }
}
