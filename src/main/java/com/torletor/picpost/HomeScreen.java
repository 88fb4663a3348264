/*
 * Runs the home feed. It asks a server for a photo feed and a strip of trending stories, and the
 * action number given with each request picks the branch of handleResult that parses the JSON
 * reply. Parsed rows go into lists that the nested StoryAdapter and PhotoAdapter hold by
 * reference, so the activity and the adapters share one set of lists. Like, unlike, favorite and
 * like-count taps on a row send more requests through the same callback. Download, share, zoom,
 * comments and profile run on the device or open other screens. A bottom bar, a side drawer and
 * swipe-to-refresh either reload the feed or leave it.
 */
package com.torletor.picpost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.ParcelableRecord;
import app.model.PhotoItem;
import app.model.SixArgRecord;

import app.net.RequestTask;
import app.net.ResponseCallback;

import app.permission.PermissionHelper;

import app.session.AppConstants;
import app.session.UserPrefs;

import app.adapter.LikeAdapter;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.navigation.NavigationView;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;
import com.like.LikeButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import login_reg.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import profile.ProfileActivity;

import trending.StoryImage;
import trending.StoryPlayer;
import trending.StoryView;

/**
 * Acts as its own click listener for the bottom bar and passes itself as the ResponseCallback to
 * every RequestTask it starts; the numbers 1 to 6 given to those tasks match the cases of
 * handleResult.
 */
public class HomeScreen extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, ResponseCallback {
    private LinearLayout homeLayout, searchLayout, addLayout, favLayout, profileLayout;
    AppCompatImageView homeIcon, searchIcon, favIcon, profileIcon;
    AdvanceDrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    SwipeRefreshLayout refreshLayout;
    RecyclerView photoRecycler;
    private LinearLayout progressLayout;
    /**
     * Scratch fields: handleResult overwrites them for each JSON entry before building each
     * PhotoItem, so they hold only the last parsed row; downloadUrl is set by downloadImage.
     */
    String date, time, downloadUrl, photoText, username, userPhoto, imageId, photoUrl, photoStatus, likeStatus, totalComment, userId;
    /**
     * The feed rows; filled only by case 2 of handleResult and read by index in downloadImage and
     * in the row listeners.
     */
    ArrayList<PhotoItem> photos;
    ListView commentList;
    PhotoAdapter photoAdapter;
    /**
     * Rows for the like-list sheet opened from a like count, refilled in case 6.
     */
    ArrayList<SixArgRecord> likeItems;
    LikeAdapter likeAdapter;
    com.google.android.material.bottomsheet.BottomSheetDialog commentSheet;
    /**
     * totalLike is parse scratch for case 2; likeCount holds the count most recently set by a like
     * or unlike tap.
     */
    int totalLike, likeCount;
    com.google.android.material.bottomsheet.BottomSheetDialog uploadSheet;
    RelativeLayout emptyView;
    /**
     * Per-entry scratch for case 6.
     */
    String likeId, likeUserId, likeUsername, likePhoto, likeDate, likeTime;
    UserPrefs session;
    /**
     * Per-entry scratch for case 1.
     */
    private String storyUserId, storyUsername, storyImageUrl, storyName, storyDp;
    private RecyclerView storyRecycler;
    private StoryAdapter storyAdapter;
    /**
     * storyUsers and storyImages are filled in step, so index i in each refers to the same story;
     * StoryAdapter relies on that when it passes its position into storyImages.
     */
    private ArrayList<ParcelableRecord> storyUsers;
    ArrayList<StoryImage> storyImages;

    /**
     * Runs on SaveImageTask's background thread, since Android refuses network I/O on the main
     * thread; position is an index into photos as the list stands when the task runs.
     */
    private void downloadImage(int position) {
        downloadUrl = photos.get(position).photoUrl;
        URL url;
        HttpURLConnection urlConnection;
        try {
            url = new URL(downloadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // Saves under a PicPost folder at the external storage root, creating the folder and
            // any missing parents first.
            File SDCardRoot = new File(Environment.getExternalStorageDirectory(), "PicPost");
            if (!SDCardRoot.exists())
                SDCardRoot.mkdirs();
            // Takes everything after the last slash; a URL ending in a slash gives an empty name,
            // leaving only IMG plus the number.
            String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1, downloadUrl.length());
            // Example: currentTimeMillis 12345678 and a URL ending in /b.jpg give 12345678 / 100 =
            // 123456 and the name IMG123456b.jpg; the time prefix keeps repeated saves of one
            // photo apart unless two land in the same tenth of a second.
            File file = new File(SDCardRoot, "IMG" + (System.currentTimeMillis() / 100) + fileName);
            if (!SDCardRoot.exists()) {
                file.createNewFile();
            }
            InputStream inputStream = urlConnection.getInputStream();
            urlConnection.getContentLength();
            // Opening the stream creates the file if it does not yet exist.
            FileOutputStream fileOutput = new FileOutputStream(file);
            byte[] buffer = new byte[2024];
            int bufferLength;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 2024
            // bytes is written as it arrives.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the first page of a user's feed, since last_position is always 0; the reply reaches
     * case 2 of handleResult, which hides the progress layout shown here.
     */
    public void loadPhotos(String uId) {
        progressLayout.setVisibility(View.VISIBLE);
        Log.i("call==>", "" + AppConstants.userId);
        List<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<>("action", "photo"));
        args.add(new Pair<>("user_id", uId));
        args.add(new Pair<>("last_position", "0"));
        // The endpoint is kept Base64-encoded in a string resource and decoded to UTF-8 text on
        // every call; each request method here does the same.
        String link = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        // Action number 2 selects the photo branch of handleResult.
        RequestTask task = new RequestTask("", this, args, this, 2, false);
        task.execute(link);
    }

    @Override
    public void handleResult(String content, int actionId) {
        switch (actionId) {
            case 1:
                try {
                    Log.i("Result==>", "trending==>" + content);
                    // Both story lists are emptied first, so a repeated reply, such as from
                    // onCreate and onResume both asking, replaces the strip instead of adding to
                    // it.
                    storyUsers.clear();
                    storyImages.clear();
                    // The old adapter still holds storyUsers, so it is told the list emptied;
                    // otherwise a non-Success reply would leave it drawing rows that no longer
                    // exist.
                    if (storyAdapter != null) storyAdapter.notifyDataSetChanged();
                    JSONObject object = new JSONObject(content);
                    if (object.getString("status").equals("Success")) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            storyUserId = jsonObject.getString("user_id");
                            storyUsername = jsonObject.getString("username");
                            storyImageUrl = jsonObject.getString("image");
                            storyName = jsonObject.getString("name");
                            storyDp = jsonObject.getString("dp");
                            // Each story adds one entry to both lists at the same index.
                            storyUsers.add(new ParcelableRecord(storyUserId, storyUsername, storyImageUrl, storyName, storyDp));
                            storyImages.add(new StoryImage(storyImageUrl, storyName, storyDp));
                            // The layout manager and adapter are rebuilt for every entry; after
                            // the loop the adapter left in place covers the whole list, so three
                            // entries end with an adapter over all three.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
                            storyRecycler.setLayoutManager(layoutManager);
                            storyAdapter = new StoryAdapter(this, storyUsers);
                            storyRecycler.setAdapter(storyAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                Log.i("result==>", "photo==>" + content);
                try {
                    // Clearing this list also empties the running PhotoAdapter, because the
                    // adapter holds this same list object, not a copy; it is told, so its rows go.
                    photos.clear();
                    if (photoAdapter != null) photoAdapter.notifyDataSetChanged();
                    // The spinner is hidden before parsing, so it goes away even when the reply is
                    // not valid JSON.
                    progressLayout.setVisibility(View.GONE);
                    JSONObject object = new JSONObject(content);
                    if (object.getString("status").equals("Success")) {
                        emptyView.setVisibility(View.GONE);
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            userId = jsonObject.getString("user_id");
                            photoText = jsonObject.getString("photo_text");
                            userPhoto = jsonObject.getString("user_photo");
                            username = jsonObject.getString("username");
                            imageId = jsonObject.getString("image_id");
                            photoUrl = jsonObject.getString("photo");
                            photoStatus = jsonObject.getString("status");
                            totalLike = jsonObject.getInt("total_like");
                            totalComment = jsonObject.getString("total_comment");
                            likeStatus = jsonObject.getString("like_status");
                            // Only the last entry of Date is kept; an empty array leaves date and
                            // time holding the previous photo's values.
                            JSONArray time = jsonObject.getJSONArray("Date");
                            for (int j = 0; j < time.length(); j++) {
                                JSONObject jsonObject1 = time.getJSONObject(j);
                                date = jsonObject1.getString("date");
                                this.time = jsonObject1.getString("time");
                            }
                            Log.i("result_Photo==>", "status==>" + object);
                            // Rows are added in reply order, so the feed shows photos in the order
                            // the server listed them.
                            photos.add(new PhotoItem(userId, photoText, userPhoto, username, imageId, photoUrl, photoStatus, totalLike, totalComment, likeStatus, date, this.time));
                            // Same rebuild-per-entry pattern as the story branch; each new adapter
                            // wraps the one shared photos list.
                            photoAdapter = new PhotoAdapter(this, photos);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                            photoRecycler.setLayoutManager(layoutManager);
                            // getItemViewType returns the position, so type i is row i; a pool
                            // size of 0 for each type means a scrolled-away row's holder is
                            // discarded and never handed to another row.
                            photoRecycler.getRecycledViewPool().setMaxRecycledViews(i, 0);
                            photoRecycler.setAdapter(photoAdapter);
                        }
                    } else {
                        // Any status other than Success shows the empty view; the list was already
                        // cleared above.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                Log.i("Result==>", "like==>" + content);
                try {
                    // The reply is parsed but its values are not applied; the row already changed
                    // its button and count when the tap happened.
                    JSONObject object = new JSONObject(content);
                    object.getInt("total_likes");
                    object.getString("status").equals("Success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                Log.i("Result==>", "unlike==>" + content);
                try {
                    // As in the like branch, the row was already updated on the device.
                    JSONObject object = new JSONObject(content);
                    object.getString("status").equals("Success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    Log.i("Fav_result==>", content);
                    // Parsing only; favorite state lives in the row's PhotoItem.
                    JSONObject object = new JSONObject(content);
                    object.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    Log.i("likes_result==>", content);
                    // showCommentSheet must have run first, because it creates commentSheet and
                    // binds commentList, both used below; the like-count tap calls it just before
                    // loadLikeList.
                    likeItems.clear();
                    JSONObject object = new JSONObject(content);
                    if (object.getString("status").equals("Success")) {
                        // The sheet appears only on Success, but the data array is read either
                        // way; a reply without data ends in the catch with the list empty.
                        commentSheet.show();
                    }
                    JSONArray data = object.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        likeId = jsonObject.getString("like_id");
                        likeUserId = jsonObject.getString("user_id");
                        likeUsername = jsonObject.getString("username");
                        likePhoto = jsonObject.getString("photo");
                        // As with the feed dates, only the last time entry survives for each like.
                        JSONArray time = jsonObject.getJSONArray("time");
                        for (int j = 0; j < time.length(); j++) {
                            JSONObject jsonObject1 = time.getJSONObject(j);
                            likeDate = jsonObject1.getString("date");
                            likeTime = jsonObject1.getString("time");
                        }
                        likeItems.add(new SixArgRecord(likeId, likeUserId, likeUsername, likePhoto, likeDate, likeTime));
                        // Rebuilt for each like as in the other branches; after the loop it covers
                        // every parsed like.
                        likeAdapter = new LikeAdapter(this, likeItems);
                        commentList.setAdapter(likeAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Action 6; it is called after showCommentSheet so the reply has a sheet and list to fill.
     */
    public void loadLikeList(String iId) {
        List<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<>("action", "like_post_username"));
        args.add(new Pair<>("image_id", iId));
        String link = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        RequestTask task = new RequestTask("", this, args, this, 6, false);
        task.execute(link);
    }

    /**
     * The same request is sent whether the heart was set or cleared; only the user and photo ids
     * go out, with no direction.
     */
    public void addFavorite(String fId) {
        List<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<>("action", "favorite"));
        args.add(new Pair<>("user_id", AppConstants.userId));
        args.add(new Pair<>("photo_id", fId));
        String link = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        RequestTask task = new RequestTask("", this, args, this, 5, false);
        task.execute(link);
    }

    /**
     * like_status 1 marks a like, and unlikePhoto sends 0 to the same action; their replies go to
     * cases 3 and 4.
     */
    public void likePhoto(String iId) {
        Log.i("uid-->", "" + AppConstants.userId);
        List<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<>("action", "like_photo"));
        args.add(new Pair<>("user_id", AppConstants.userId));
        args.add(new Pair<>("image_id", iId));
        args.add(new Pair<>("like_status", "1"));
        String link = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        RequestTask task = new RequestTask("", this, args, this, 3, false);
        task.execute(link);
    }

    public void unlikePhoto(String iId) {
        List<Pair<String, String>> args = new ArrayList<>();
        args.add(new Pair<>("action", "like_photo"));
        args.add(new Pair<>("user_id", AppConstants.userId));
        args.add(new Pair<>("image_id", iId));
        args.add(new Pair<>("like_status", "0"));
        String link = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        RequestTask task = new RequestTask("", this, args, this, 4, false);
        task.execute(link);
    }

    /**
     * Set by the first back press and cleared by the delayed runnable.
     */
    private boolean backPressedOnce;

    // A second back press within five seconds closes the screen.
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        // Arms the exit for five seconds; the toast tells the user to press again.
        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // new Handler() binds to the current thread's looper, here the main one, so the reset runs
        // on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 5000);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.Btm_ll_home:
                homeLayout.setBackgroundColor(getResources().getColor(R.color.home_icon_back_color));
                searchLayout.setBackgroundColor(getResources().getColor(R.color.white));
                favLayout.setBackgroundColor(getResources().getColor(R.color.white));
                profileLayout.setBackgroundColor(getResources().getColor(R.color.white));
                homeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.home_fill));
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black));
                favIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unfavorite));
                profileIcon.setImageDrawable(getResources().getDrawable(R.mipmap.profile_fill));
                loadPhotos(AppConstants.userId);
                // Returns instead of breaking, since home starts no screen.
                return;
            case R.id.Btm_ll_search:
                searchLayout.setBackgroundColor(getResources().getColor(R.color.cat_icon_back_color));
                homeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                favLayout.setBackgroundColor(getResources().getColor(R.color.white));
                profileLayout.setBackgroundColor(getResources().getColor(R.color.white));
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_white));
                homeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.home));
                favIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unfavorite));
                profileIcon.setImageDrawable(getResources().getDrawable(R.mipmap.profile_fill));
                // Search, favorites and profile break out to the shared startActivity below.
                intent = new Intent(this, SearchActivity.class);
                break;
            case R.id.Btm_ll_add:
                showUploadSheet();
                return;
            case R.id.Btm_ll_fav:
                favLayout.setBackgroundColor(getResources().getColor(R.color.fav_icon_back_color));
                homeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                searchLayout.setBackgroundColor(getResources().getColor(R.color.white));
                profileLayout.setBackgroundColor(getResources().getColor(R.color.white));
                favIcon.setImageDrawable(getResources().getDrawable(R.mipmap.favorite));
                homeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.home));
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black));
                profileIcon.setImageDrawable(getResources().getDrawable(R.mipmap.profile_fill));
                intent = new Intent(this, FavoriteActivity.class);
                break;
            case R.id.Btm_ll_profile:
                profileLayout.setBackgroundColor(getResources().getColor(R.color.profile_icon_back_color));
                homeLayout.setBackgroundColor(getResources().getColor(R.color.white));
                searchLayout.setBackgroundColor(getResources().getColor(R.color.white));
                favLayout.setBackgroundColor(getResources().getColor(R.color.white));
                profileIcon.setImageDrawable(getResources().getDrawable(R.mipmap.profile));
                homeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.home));
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black));
                favIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unfavorite));
                intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("userName", session.getUsername());
                // Passes the signed-in user's name and id, with chkuname set to $self where feed
                // rows send $other.
                intent.putExtra("chkuname", "$self");
                intent.putExtra("UserId", AppConstants.userId);
                break;
            default:
                // Unknown ids return here, so startActivity is never reached with a null intent.
                return;
        }
        startActivity(intent);
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_1);
        // Blocks screenshots and screen recording of this screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        PermissionHelper.checkPermissions(this);
        setupToolbar();
        initViews();
        initLists();
        setBottomNavListeners();
        setupDrawerToggle();
        setupNavigationMenu();
        // Offline, only a toast is shown; nothing is requested, and the feed stays empty until a
        // refresh or a tap on the home tab.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
        } else {
            loadPhotos(AppConstants.userId);
            loadTrending();
            // This direct call resets the bottom bar and asks for trending again, and the system
            // calls onResume once more after onCreate, so several trending replies may arrive;
            // case 1 clears first, so the last one wins.
            onResume();
        }
    }

    @Override
    protected void onResume() {
        // Puts the bottom bar back on home whenever the screen returns, since the other tabs leave
        // this activity instead of switching content in place, and refreshes the story strip.
        super.onResume();
        homeLayout.setBackgroundColor(getResources().getColor(R.color.home_icon_back_color));
        searchLayout.setBackgroundColor(getResources().getColor(R.color.white));
        favLayout.setBackgroundColor(getResources().getColor(R.color.white));
        profileLayout.setBackgroundColor(getResources().getColor(R.color.white));
        homeIcon.setImageDrawable(getResources().getDrawable(R.mipmap.home_fill));
        searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black));
        favIcon.setImageDrawable(getResources().getDrawable(R.mipmap.unfavorite));
        profileIcon.setImageDrawable(getResources().getDrawable(R.mipmap.profile_fill));
        loadTrending();
    }

    public void initViews() {
        // Binds views from home_activity_1; later methods use these fields without null checks.
        drawerLayout = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigation_view);
        photoRecycler = findViewById(R.id.RecyclerView);
        refreshLayout = findViewById(R.id.pullToRefresh);
        progressLayout = findViewById(R.id.lvProgress);
        homeLayout = findViewById(R.id.Btm_ll_home);
        searchLayout = findViewById(R.id.Btm_ll_search);
        addLayout = findViewById(R.id.Btm_ll_add);
        favLayout = findViewById(R.id.Btm_ll_fav);
        profileLayout = findViewById(R.id.Btm_ll_profile);
        homeIcon = findViewById(R.id.home_icon);
        searchIcon = findViewById(R.id.search_icon);
        favIcon = findViewById(R.id.fav_icon);
        profileIcon = findViewById(R.id.profile_icon);
        storyRecycler = findViewById(R.id.rv_story);
        emptyView = findViewById(R.id.rel_error);
    }

    public void setupDrawerToggle() {
        // Needs the toolbar already set by setupToolbar; syncState makes the drawer icon match
        // whether the drawer is open or closed.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.homeToolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
    }

    public void showCommentSheet() {
        // Builds a fresh sheet on each call without showing it; case 6 shows it once the like list
        // arrives. The photo layout's toolbar card and comment row are hidden so only the list
        // remains.
        commentSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        commentSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentSheet.setContentView(R.layout.activity_view_photo);
        CardView toolbar = commentSheet.findViewById(R.id.cv_phototoolbar);
        LinearLayout comment = commentSheet.findViewById(R.id.ll_cmnt);
        commentList = commentSheet.findViewById(R.id.commentList);
        toolbar.setVisibility(View.GONE);
        comment.setVisibility(View.GONE);
    }

    public void setBottomNavListeners() {
        homeLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
    }

    /**
     * Builds a new sheet on each tap. It is dismissed after the chosen upload screen starts, so back
     * returns to the feed, not to the sheet.
     */
    public void showUploadSheet() {
        uploadSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        // Inflated without a parent because the dialog supplies the container.
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog, null);
        uploadSheet.setContentView(view);
        LinearLayout uploadImage = uploadSheet.findViewById(R.id.upload_image);
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UploadImageActivity.class);
                startActivity(intent);
                uploadSheet.dismiss();
            }
        });
        LinearLayout uploadSlogan = uploadSheet.findViewById(R.id.upload_slogan);
        uploadSlogan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UploadSlogan.class);
                startActivity(intent);
                uploadSheet.dismiss();
            }
        });
        uploadSheet.show();
    }

    public void loadTrending() {
        List<Pair<String, String>> args = new ArrayList<>();
        // Action 1; no user id is sent with it.
        args.add(new Pair<>("action", "trending"));
        String link = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        RequestTask task = new RequestTask("", this, args, this, 1, false);
        task.execute(link);
    }

    public void initLists() {
        // UserPrefs is created here, before any handler that reads session can run, such as the
        // profile tab or logout.
        session = new UserPrefs(this);
        photos = new ArrayList<>();
        likeItems = new ArrayList<>();
        storyUsers = new ArrayList<>();
        storyImages = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPhotos(AppConstants.userId);
                loadTrending();
                // The refresh spinner stops at once rather than when replies arrive; the progress
                // layout shown by loadPhotos is the visible sign of loading.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline; a
        // connection still being set up counts as available.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void setupNavigationMenu() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Flips the checked state; the second flip after the switch undoes it.
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                // Closes the drawer before acting, so it is not left open behind a new screen or
                // dialog.
                drawerLayout.closeDrawers();
                switch (item.getItemId()) {
                    case R.id.share: {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Share Via");
                        // Shares plain text from the share_link resource through a chooser.
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_link));
                        startActivity(Intent.createChooser(intent, "Share Via"));
                        break;
                    }

                    case R.id.rateus:
                        try {
                            // Opens the store listing for this app's own package; a failure to
                            // start, such as no app able to open it, is caught and logged.
                            Intent rate = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(rate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.feedback:
                        try {
                            Intent feed = new Intent(HomeScreen.this, Feedback.class);
                            startActivity(feed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.favourite:
                        Intent intent = new Intent(HomeScreen.this, FavoriteActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.slogans:
                        startActivity(new Intent(HomeScreen.this, CategoryActivity.class));
                        break;
                    case R.id.logout:
                        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(HomeScreen.this);
                        alert.setTitle("Alert");
                        alert.setMessage("Are you sure you want to Logout? ");
                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout only blanks the stored username; finish removes this
                                // screen from the back stack, so back from the login screen does
                                // not return here.
                                session.setUsername("");
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alert.show();
                }
                // Undoes the flip above, and the setChecked(true) below then leaves every chosen
                // item checked.
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                item.setChecked(true);
                // Returning true tells NavigationView the selection was handled and shows the item
                // as selected.
                return true;
            }
        });
    }

    /**
     * Binds the trending strip; its rows come from the shared storyUsers list, while the story
     * player and StoryView read the activity's storyImages in the same order.
     */
    public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {
        Context context;
        ArrayList<ParcelableRecord> stories;

        public StoryAdapter(Context context, ArrayList<ParcelableRecord> stories) {
            this.context = context;
            this.stories = stories;
        }

        @Override
        public int getItemCount() {
            // Counts the shared storyUsers list, so the number changes as soon as case 1 clears or
            // fills it.
            return stories.size();
        }

        @Override
        public void onBindViewHolder(@NonNull StoryViewHolder holder, final int position) {
            final ParcelableRecord story = stories.get(position);
            // Glide shows the man placeholder until the story image loads.
            com.bumptech.glide.Glide.with(context).load(story.image).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.man)).into(holder.storyImage);
            holder.username.setText(story.name);
            Log.i("GetData==>", "size==>" + storyImages.size());
            holder.storyView.setImagesUsers();
            // storyView gets the whole image list plus this row's index.
            holder.storyView.setImages(storyImages, position);
            holder.storyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens StoryPlayer at this row's index with the full image list, which must
                    // be Parcelable to go into the intent.
                    Intent intent = new Intent(context, StoryPlayer.class);
                    intent.putExtra("defPos", position);
                    intent.putExtra("Dp", story.dp);
                    intent.putParcelableArrayListExtra("storyImages", storyImages);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is reused only for the same
            // position.
            return position;
        }

        @NonNull
        @Override
        public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stiry_item, parent, false);
            return new StoryViewHolder(view);
        }


        public class StoryViewHolder extends RecyclerView.ViewHolder {
            StoryView storyView;
            CircleImageView storyImage;
            TextView username;

            public StoryViewHolder(@NonNull View itemView) {
                super(itemView);
                storyView = itemView.findViewById(R.id.storyView);
                storyImage = itemView.findViewById(R.id.storyImage);
                username = itemView.findViewById(R.id.Username);
            }
        }
    }

    /**
     * Binds one feed row for each PhotoItem and edits those items in place on taps, so a later
     * rebind shows the tapped state.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        Context context;
        ArrayList<PhotoItem> photos;

        public PhotoAdapter(Context context, ArrayList<PhotoItem> photos) {
            this.context = context;
            this.photos = photos;
        }

        @Override
        public int getItemCount() {
            // Uses the same list object as the activity's photos, so its size follows every clear
            // and add there.
            return photos.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final PhotoAdapter.PhotoViewHolder holder, final int position) {
            final PhotoItem photo = photos.get(position);
            holder.totalLikeText.setText(photo.totalLike + " Likes");
            holder.totalCommentText.setText(photo.totalComment + " Comments");
            holder.userName.setText(photo.userName);
            holder.dateTime.setText(photo.date + " \u2022 " + photo.time);
            holder.userDataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    // Feed rows open the poster's profile with chkuname $other, where the profile
                    // tab sends $self.
                    intent.putExtra("userName", photo.userName);
                    intent.putExtra("chkuname", "$other");
                    intent.putExtra("UserId", photo.userId);
                    startActivity(intent);
                }
            });
            // The description row is only made visible when there is text; empty text leaves it as
            // the layout inflated it.
            if (!photo.photoText.equals("")) {
                holder.descLayout.setVisibility(View.VISIBLE);
                // The text is rendered as HTML, so tags in photo_text style the row.
                holder.photoDesc.setText(Html.fromHtml(photo.photoText));
            }
            // Only the exact string "true" counts as liked; any other value clears the button.
            if (photos.get(position).likeStatus.equals("true")) {
                holder.thumbButton.setLiked(true);
            } else {
                holder.thumbButton.setLiked(false);
            }
            // The heart button uses the same string test for favorite state.
            if (photos.get(position).favoriteStatus.equals("true")) {
                holder.heartButton.setLiked(true);
            } else {
                holder.heartButton.setLiked(false);
            }
            holder.totalLikeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentSheet();
                    loadLikeList(photo.imageId);
                }
            });
            holder.thumbButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    // The request goes first, then the row updates: a totalLike of 5 drops to 4
                    // and the label reads 4 Likes without waiting for the server.
                    unlikePhoto(photo.imageId);
                    photo.likeStatus = "false";
                    likeCount = --photo.totalLike;
                    holder.totalLikeText.setText(likeCount + " Likes");
                }

                @Override
                public void liked(LikeButton likeButton) {
                    // Example: a totalLike of 4 becomes 5, and likeCount takes the new value.
                    likePhoto(photo.imageId);
                    photo.likeStatus = "true";
                    likeCount = ++photo.totalLike;
                    holder.totalLikeText.setText(likeCount + " Likes");
                    Log.i("total_Like==>", "" + likeCount);
                }
            });
            holder.totalCommentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewCommentActivity.class);
                    intent.putExtra("image_id", photos.get(position).imageId);
                    Log.i("i_id==>", photos.get(position).imageId);
                    context.startActivity(intent);
                }
            });
            // The LikeButton flips state on each tap, so both callbacks open the same comments
            // screen.
            holder.commentButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    Intent intent = new Intent(context, ViewCommentActivity.class);
                    intent.putExtra("image_id", photos.get(position).imageId);
                    Log.i("i_id==>", photos.get(position).imageId);
                    context.startActivity(intent);
                }

                @Override
                public void liked(LikeButton likeButton) {
                    Intent intent = new Intent(context, ViewCommentActivity.class);
                    intent.putExtra("image_id", photos.get(position).imageId);
                    Log.i("i_id==>", photos.get(position).imageId);
                    context.startActivity(intent);
                }
            });
            holder.downloadButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    // Both states start a download of this row's image; position indexes the
                    // shared photos list.
                    new SaveImageTask().execute(position);
                }

                @Override
                public void liked(LikeButton likeButton) {
                    new SaveImageTask().execute(position);
                }
            });
            holder.shareButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    // The cache is on only long enough to snapshot what the ImageView shows, which
                    // is the placeholder if the photo has not loaded.
                    holder.image.setDrawingCacheEnabled(true);
                    Bitmap b = Bitmap.createBitmap(holder.image.getDrawingCache());
                    holder.image.setDrawingCacheEnabled(false);
                    // Inserting into MediaStore gives a content URI that the receiving app can
                    // read. Each share adds another copy to the gallery; a refused insert shares nothing.
                    String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), b, "title", null);
                    if (saved == null) return;
                    Uri bmpUri = Uri.parse(saved);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    // Sends the share_link text along with the image.
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_link));
                    intent.setType("image/*");
                    context.startActivity(Intent.createChooser(intent, "Share Via"));
                }

                @Override
                public void liked(LikeButton likeButton) {
                    holder.image.setDrawingCacheEnabled(true);
                    Bitmap b = Bitmap.createBitmap(holder.image.getDrawingCache());
                    holder.image.setDrawingCacheEnabled(false);
                    String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), b, "title", null);
                    if (saved == null) return;
                    Uri bmpUri = Uri.parse(saved);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_link));
                    intent.setType("image/*");
                    context.startActivity(Intent.createChooser(intent, "Share Via"));
                }
            });
            holder.heartButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void unLiked(LikeButton likeButton) {
                    // Both directions send the same favorite request; only the local
                    // favoriteStatus tells them apart.
                    addFavorite(photo.imageId);
                    photo.favoriteStatus = "false";
                }

                @Override
                public void liked(LikeButton likeButton) {
                    addFavorite(photo.imageId);
                    photo.favoriteStatus = "true";
                }
            });
            // These options are built but never applied to a request.
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
            options.placeholder(R.drawable.man);
            com.bumptech.glide.request.RequestOptions.circleCropTransform();
            options.transform(new Transformation[]{new RoundedCorners(300)});
            // The profile picture and the photo load asynchronously, each with its own
            // placeholder.
            com.bumptech.glide.Glide.with(context).load(photo.userPhoto).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.man)).into(holder.profilePic);
            com.bumptech.glide.Glide.with(context).load(photo.photoUrl).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.placeholder)).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the zoom screen with the photo's URL, not the loaded bitmap.
                    Intent intent = new Intent(context, ZoomPost.class);
                    intent.putExtra("photo", photo.photoUrl);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // As in StoryAdapter; since case 2 sets a pool size of 0 for each type, every row
            // binds a holder of its own.
            return position;
        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every view type inflates the same raw_image row; the type only keeps holders apart.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_image, parent, false);
            return new PhotoViewHolder(view);
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            CircleImageView profilePic;
            LikeButton thumbButton, commentButton, heartButton, downloadButton, shareButton;
            LinearLayout descLayout, userDataLayout;
            TextView totalLikeText, totalCommentText, dateTime, photoDesc, userName;

            public PhotoViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                thumbButton = itemView.findViewById(R.id.thumb_button);
                shareButton = itemView.findViewById(R.id.share_button);
                downloadButton = itemView.findViewById(R.id.download_button);
                commentButton = itemView.findViewById(R.id.comment_button);
                heartButton = itemView.findViewById(R.id.heart_button);
                profilePic = itemView.findViewById(R.id.profile_pic);
                descLayout = itemView.findViewById(R.id.ll_desc);
                userDataLayout = itemView.findViewById(R.id.ll_userData);
                dateTime = itemView.findViewById(R.id.dateTime);
                photoDesc = itemView.findViewById(R.id.tv_photoDesc);
                totalLikeText = itemView.findViewById(R.id.total_like);
                totalCommentText = itemView.findViewById(R.id.total_comment);
                userName = itemView.findViewById(R.id.UserName);
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around the background download,
     * showing and then hiding the progress layout. The text returned is the same whatever happens
     * in downloadImage, which catches its own errors.
     */
    private class SaveImageTask extends AsyncTask<Integer, Void, String> {
        @Override
        protected String doInBackground(Integer... params) {
            downloadImage(params[0]);
            return "Image Saved Sucessfully";
        }

        @Override
        protected void onPostExecute(String result) {
            // This also hides the feed spinner if loadPhotos is still loading, since both use
            // progressLayout.
            if (progressLayout.isShown()) {
                progressLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts.
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
