/*
 * Lists the current user's favorite photos from the server, reloading them on every resume and on
 * each pull to refresh. Each request passes RequestTask a list of field pairs, this activity as
 * callback, and a mode number that matches a case of handleResult: 1 rebuilds the list, 2 and 3
 * cover like and unlike replies, and 4 the unfavorite reply. The favorites list is created once in
 * initList and passed by reference to every adapter, so clearing or removing entries changes the
 * rows directly. Row buttons like or unlike, open comments, save the photo to external storage,
 * share the displayed image, or unfavorite and drop the row at once.
 */
package com.torletor.picpost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.like.LikeButton;
import com.like.OnLikeListener;

import de.hdodenhof.circleimageview.CircleImageView;

import app.model.PhotoItem;
import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends AppCompatActivity implements ResponseCallback {

    Toolbar toolbar;
    private LinearLayout progressLayout;

    ListView listView;
    /**
     * Created only in initList. It is the same object as the adapter's items, so favorites.clear()
     * in handleResult and items.remove in the heart listener act on one list.
     */
    ArrayList<PhotoItem> favorites;
    /**
     * Scratch fields that handleResult overwrites for each parsed record before building a
     * PhotoItem from them.
     */
    String userName, date, time;
    FavoriteAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * selectedPosition is set from list item clicks as a decimal string. The other fields are
     * per-record scratch values written in handleResult.
     */
    String selectedPosition, userId, photoText, profilePhoto, imageId, photo, status, totalComment, likeStatus;
    /**
     * totalLike holds the parsed count of the record being built. likeCount is written by every
     * row's like listener, so it holds the count of whichever row was tapped last.
     */
    int totalLike, likeCount;
    RelativeLayout errorLayout;


    /**
     * Runs downloadImage on a worker thread for one row index, showing progressLayout while the
     * transfer runs.
     */
    private class DownloadImageTask extends AsyncTask<Integer, Void, String> {
        @Override
        protected String doInBackground(Integer... positions) {
            // Only the first index is used; the download button passes exactly one.
            downloadImage(positions[0]);
            return "Image Saved Sucessfully";
        }

        @Override
        protected void onPostExecute(String result) {
            // The returned text is not displayed; this callback only hides the progress layout.
            if (progressLayout.isShown()) {
                progressLayout.setVisibility(View.GONE);
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground starts, so the progress
            // layout is visible for the whole transfer.
            progressLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Written by downloadImage on the worker thread each time a download starts.
     */
    String imageUrl;

    /**
     * Reads the row's photoUrl from favorites at the given index, opens a GET connection, and
     * copies the response body byte for byte into a new file under the taarijvato folder on
     * external storage. Any IOException is printed and the method returns normally, so the caller
     * cannot tell success from failure. The index is read when the task runs, not when the button
     * was tapped.
     */
    private void downloadImage(final int position) {
        imageUrl = favorites.get(position).photoUrl;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            // The folder is created by the first download and reused by later ones.
            File path = new File(Environment.getExternalStorageDirectory(), "taarijvato");
            if (!path.exists()) {
                path.mkdirs();
            }

            // For a URL ending in "/photos/abc.jpg", lastIndexOf finds the final slash and
            // unique_name becomes "abc.jpg".
            int lastIndexOf = imageUrl.lastIndexOf('/');
            String unique_name = imageUrl.substring(lastIndexOf + 1,
                    imageUrl.length());
            // The prefix is the time in tenths of a second: 123456789 ms becomes 1234567, giving
            // "IMG1234567abc.jpg". Two downloads of the same URL within the same tenth get the
            // same name, and the second FileOutputStream truncates the first file.
            File newFile = new File(path, "IMG" + System.currentTimeMillis() / 100
                    + unique_name);
            if (!path.exists()) {
                newFile.createNewFile();
            }
            InputStream mInputStream = connection.getInputStream();
            // obtain the size of the content (in bytes)
            connection.getContentLength();
            FileOutputStream mFileOutputStream = new FileOutputStream(newFile);

            int read;
            byte[] buffer = new byte[2024];

            // read(byte[]) blocks until it has at least one byte or returns -1 at the end of the
            // stream, so the test > 0 stops exactly at the end.
            while ((read = mInputStream.read(buffer)) > 0) {
                mFileOutputStream.write(buffer, 0, read);
            }
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inner class, so its listeners reach the activity's likePhoto, unlikePhoto, markFavorite,
     * DownloadImageTask, getResources and startActivity. items is the activity's favorites list,
     * not a copy.
     */
    public class FavoriteAdapter extends ArrayAdapter<PhotoItem> {
        Context context;
        ArrayList<PhotoItem> items;

        public FavoriteAdapter(Context context, ArrayList<PhotoItem> objects) {
            super(context, R.layout.raw_image, objects);
            this.context = context;
            this.items = objects;
        }

        /**
         * Together with getItemViewType, this makes every row its own view type. A recycled
         * convertView comes back for the position it was inflated for, which after a removal
         * holds the next item.
         */
        public int getViewTypeCount() {

            // one view type per row
            return getCount();
        }

        /**
         * Types run from 0 to getCount() - 1, inside the range that getViewTypeCount declares.
         */
        public int getItemViewType(int position) {

            return position;
        }

        /**
         * Listeners are attached again on every bind and capture this call's position,
         * item and viewHolder. An IndexOutOfBoundsException from items.get is caught and
         * printed.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final PhotoItem item;
                final ViewHolder viewHolder;
                item = items.get(position);

                // A new row view is inflated and its child views are looked up once and kept in a
                // ViewHolder tag. A reused view takes its holder from the tag.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    LayoutInflater inflater = LayoutInflater
                            .from(getContext());
                    convertView = inflater.inflate(R.layout.raw_image, parent,
                            false);

                    viewHolder.image = convertView.findViewById(R.id.image);
                    viewHolder.thumbButton = convertView.findViewById(R.id.thumb_button);
                    viewHolder.shareButton = convertView.findViewById(R.id.share_button);
                    viewHolder.downloadButton = convertView.findViewById(R.id.download_button);
                    viewHolder.commentButton = convertView.findViewById(R.id.comment_button);
                    viewHolder.heartButton = convertView.findViewById(R.id.heart_button);
                    viewHolder.profilePic = convertView.findViewById(R.id.profile_pic);
                    viewHolder.descLayout = convertView.findViewById(R.id.ll_desc);
                    viewHolder.dateTimeView = convertView.findViewById(R.id.dateTime);
                    viewHolder.photoDescView = convertView.findViewById(R.id.tv_photoDesc);
                    viewHolder.totalLikesView = convertView.findViewById(R.id.total_like);
                    viewHolder.totalCommentsView = convertView.findViewById(R.id.total_comment);
                    viewHolder.userNameView = convertView.findViewById(R.id.UserName);
                    convertView.setTag(viewHolder);

                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Counts are shown with a fixed suffix, e.g. totalLike 3 gives "3 Likes".
                viewHolder.totalLikesView.setText(item.totalLike + " Likes");
                viewHolder.totalCommentsView.setText(item.totalComment + " Comments");
                viewHolder.userNameView.setText(item.userName);
                // Date and time are joined by a bullet, e.g. "date • time".
                viewHolder.dateTimeView.setText(item.date + " \u2022 " + item.time);
                //Update Info
                if (!item.photoText.equals("")) {
                    // photoText must not be null. After a removal a row view may come back for the
                    // next item, so the description layout is hidden again when it has no text.
                    viewHolder.descLayout.setVisibility(View.VISIBLE);
                    viewHolder.photoDescView.setText(Html.fromHtml(item.photoText));
                } else {
                    viewHolder.descLayout.setVisibility(View.GONE);
                }
                // Only the exact string "true" shows the button as liked; any other value shows it
                // unliked. Both buttons are set on every bind because a reused view may still show
                // another item's state.
                if (items.get(position).likeStatus.equals("true")) {
                    viewHolder.thumbButton.setLiked(true);
                } else {
                    viewHolder.thumbButton.setLiked(false);
                }
                if (items.get(position).favoriteStatus.equals("true")) {
                    viewHolder.heartButton.setLiked(true);
                } else {
                    viewHolder.heartButton.setLiked(false);
                }
                //like Listener
                viewHolder.thumbButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        // unLiked sends the unlike and liked the like; each counts from the
                        // row's current total and keeps the row's like state in step. likeCount
                        // is shared by all rows.
                        unlikePhoto(item.imageId);
                        item.likeStatus = "false";
                        // The pre-decrement stores the new total in the item first, so the count
                        // survives rebinding: 5 becomes 4, and likeCount and the text both read 4.
                        likeCount = --item.totalLike;
                        viewHolder.totalLikesView.setText(likeCount + " Likes");
                    }

                    @Override
                    public void liked(LikeButton likeButton) {
                        likePhoto(item.imageId);
                        item.likeStatus = "true";
                        // The inverse step: a total of 4 becomes 5 in the item, likeCount and the
                        // label.
                        likeCount = ++item.totalLike;
                        viewHolder.totalLikesView.setText(likeCount + " Likes");
                        Log.i("total_Like==>", likeCount + "");

                    }
                });
                // Both callbacks route to liked, so every tap opens comments whichever toggle
                // state the button reports. The image id is read from items at tap time, not from
                // the captured item.
                viewHolder.commentButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        liked(likeButton);
                    }

                    @Override
                    public void liked(LikeButton likeButton) {
                        Intent intent = new Intent(context, ViewCommentActivity.class);
                        intent.putExtra("image_id", items.get(position).imageId);
                        Log.i("i_id==>", items.get(position).imageId);
                        context.startActivity(intent);
                    }
                });//Comment Listener
                // Same routing as the comment button. The captured position goes to the task, and
                // downloadImage looks it up in favorites when the task runs.
                viewHolder.downloadButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        liked(likeButton);
                    }

                    @Override
                    public void liked(LikeButton likeButton) {
                        new DownloadImageTask().execute(position);
                    }
                });//Download Listener
                // Both callbacks share. The bitmap comes from the image view's drawing cache, so
                // it is the picture as displayed rather than a fresh download. insertImage adds it
                // to the MediaStore and returns a content URI string, or null, in which case
                // nothing is shared.
                viewHolder.shareButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        liked(likeButton);
                    }

                    @Override
                    public void liked(LikeButton likeButton) {
                        viewHolder.image.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(viewHolder.image.getDrawingCache());
                        viewHolder.image.setDrawingCacheEnabled(false);
                        String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "title", null);
                        if (saved == null) return;
                        Uri uri = Uri.parse(saved);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_link));
                        intent.setType("image/*");
                        context.startActivity(Intent.createChooser(intent, "Share Via"));

                    }
                });//Share Listener
                // Only unLiked acts: it sends the favorite request for this image, then removes
                // the row at once without waiting for the reply. notifyDataSetChanged then rebinds
                // the rows, so each gets its new position.
                viewHolder.heartButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        markFavorite(item.imageId);
                        items.remove(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void liked(LikeButton likeButton) {

                    }
                });//Fav Listener
                // Glide loads both images asynchronously into the reused views.
                Glide.with(context).load(item.userPhoto).into(viewHolder.profilePic);
                Glide.with(context).load(item.photoUrl).into(viewHolder.image);
                // Opens the full photo screen with the captured item's URL, id and description
                // text.
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), ViewFullPhotoActivity.class);
                        intent.putExtra("image", item.photoUrl);
                        intent.putExtra("id", item.imageId);
                        intent.putExtra("photodesc", item.photoText);
                        startActivity(intent);
                    }
                });


            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView image;
            LikeButton thumbButton, shareButton, downloadButton, commentButton, heartButton;
            CircleImageView profilePic;
            LinearLayout descLayout;
            TextView dateTimeView, photoDescView, totalLikesView, totalCommentsView, userNameView;
        }
    }

    /**
     * Sends the favorite action for one photo and the current user with mode 4. The endpoint is
     * the Api_Link string resource, Base64-decoded as UTF-8 on each call, like the other requests
     * here.
     */
    public void markFavorite(String imageId) {
        List<Pair<String, String>> fields = new ArrayList<>();
        fields.add(new Pair<>("action", "favorite"));
        fields.add(new Pair<>("user_id", AppConstants.userId));
        fields.add(new Pair<>("photo_id", imageId));

        RequestTask requestTask = new RequestTask("", this, fields, this, 4, false);

        String decodedUrl = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        requestTask.execute(decodedUrl);
    }

    /**
     * Mode 1 parses the favorites reply. Modes 2 and 3 parse the like and unlike replies. Mode 4
     * reads the unfavorite message. JSONException from mode 1 propagates out of this method, while
     * the other modes catch and print it.
     */
    @Override
    public void handleResult(String response, int mode) throws JSONException {
        switch (mode) {
            case 1:
                Log.i("Result==>", "Fav==>" + response);
                // The list is cleared before the status is checked, so an "Error" reply or an
                // empty data array leaves it empty; the adapter is told, so its rows go.
                favorites.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                JSONObject result = new JSONObject(response);
                // Reached only if the reply parsed as a JSON object, so a reply that does not
                // parse leaves the progress layout visible.
                progressLayout.setVisibility(View.INVISIBLE);
                String resultStatus = result.getString("status");
                // Only the exact status "Error" counts as failure. Any other status is treated as
                // success and requires a data array.
                if (resultStatus.equals("Error")) {
                    errorLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    errorLayout.setVisibility(View.INVISIBLE);
                    JSONArray data = result.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        userId = object.getString("user_id");
                        photoText = object.getString("photo_text");
                        userName = object.getString("name");
                        profilePhoto = object.getString("profile_photo");
                        imageId = object.getString("image_id");
                        photo = object.getString("photo");
                        status = object.getString("status");
                        // total_like arrives as a string and must hold a decimal integer, else
                        // Integer.parseInt throws NumberFormatException.
                        totalLike = Integer.parseInt(object.getString("total_like"));
                        totalComment = object.getString("total_comment");
                        likeStatus = object.getString("like_status");
                        JSONArray datee = object.getJSONArray("Date");
                        // When the Date array has several entries, the last one sets date and
                        // time. When it is empty, the values from the previous record, or null for
                        // the first, carry over.
                        for (int j = 0; j < datee.length(); j++) {
                            JSONObject obj = datee.getJSONObject(j);
                            date = obj.getString("date");
                            time = obj.getString("time");
                        }
                        Log.i("Result==>", "userid==>" + userName);
                        PhotoItem photoItem = new PhotoItem(userId, photoText, profilePhoto, userName, imageId, photo, status, totalLike, totalComment, likeStatus, date, time);
                        favorites.add(photoItem);
                        // A new adapter is set after each record, all over the same favorites
                        // list, so the last one shows every record. An empty data array sets none,
                        // and any earlier adapter stays on the cleared list.
                        adapter = new FavoriteAdapter(this, favorites);
                        listView.setAdapter(adapter);

                    }

                }
                break;
            case 2:
                // The row's count and state were already changed when the button was tapped. These
                // like and unlike replies are only logged and parsed, with no further effect.
                Log.i("Result==>", "like==>" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String status1 = object.getString("status");
                    if (status1.equals("Success")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                Log.i("Result==>", "unlike==>" + response);

                try {
                    JSONObject json = new JSONObject(response);
                    String status2 = json.getString("status");
                    if (status2.equals("Success")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    Log.i("unFav_result==>", response);
                    JSONObject reply = new JSONObject(response);
                    String message = reply.getString("message");
                    Log.i("unFav_result==>", message);
                    // Only a message exactly equal to "Unfevorite" refreshes the rows; the item
                    // was already removed when the heart was tapped.
                    if (message.equals("Unfevorite")) {
                        adapter.notifyDataSetChanged();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    /**
     * like_status "1" marks a like. The reply arrives with mode 2.
     */
    public void likePhoto(String imageId) {
        Log.i("uid-->", "" + AppConstants.userId);

        List<Pair<String, String>> fields = new ArrayList<>();
        fields.add(new Pair<>("action", "like_photo"));
        fields.add(new Pair<>("user_id", AppConstants.userId));
        fields.add(new Pair<>("image_id", imageId));
        fields.add(new Pair<>("like_status", "1"));

        RequestTask requestTask = new RequestTask("", this, fields, this, 2, false);

        String decodedUrl = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        requestTask.execute(decodedUrl);
    }

    /**
     * Same action as likePhoto with like_status "0". The reply arrives with mode 3.
     */
    public void unlikePhoto(String imageId) {
        List<Pair<String, String>> fields = new ArrayList<>();
        fields.add(new Pair<>("action", "like_photo"));
        fields.add(new Pair<>("user_id", AppConstants.userId));
        fields.add(new Pair<>("image_id", imageId));
        fields.add(new Pair<>("like_status", "0"));

        RequestTask requestTask = new RequestTask("", this, fields, this, 3, false);

        String decodedUrl = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        requestTask.execute(decodedUrl);
    }

    /**
     * findViews must run before setListeners, which uses listView and swipeRefresh. initList must
     * run before the first favorites reply; onResume, which starts the load, always follows
     * onCreate. FLAG_SECURE keeps the window out of screenshots and non-secure displays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setupToolbar();
        findViews();
        initList();
        setListeners();
        setupAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, including back from the comment or full photo
        // screens, so counts changed there are fetched again.
        loadFavorites();

    }

    public void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = String.valueOf(position);
            }
        });
        // setRefreshing(false) runs right after the request starts, so the pull spinner stops at
        // once and progressLayout shows the pending load instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFavorites();
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    public void setupAd() {
        // A banner 50 dp high is added to banner_container and its load is started. The SDK is
        // initialized in MyApplication.
        AdView adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.photo_toolbar);
        toolbar.setTitle(getResources().getString(R.string.favorite));
        toolbar.setNavigationIcon(R.mipmap.left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void findViews() {
        listView = findViewById(R.id.listview);
        progressLayout = findViewById(R.id.lvProgress);
        swipeRefresh = findViewById(R.id.pullToRefresh);
        errorLayout = findViewById(R.id.rel_error);

    }

    /**
     * Always asks for the first page: last_position is fixed at "0". The progress layout shown
     * here is hidden by handleResult mode 1.
     */
    public void loadFavorites() {
        progressLayout.setVisibility(View.VISIBLE);
        List<Pair<String, String>> fields = new ArrayList<>();
        fields.add(new Pair<>("action", "user_favorite_photo"));
        fields.add(new Pair<>("user_id", AppConstants.userId));
        fields.add(new Pair<>("last_position", "0"));

        RequestTask requestTask = new RequestTask("", this, fields, this, 1, false);

        String decodedUrl = new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8);
        requestTask.execute(decodedUrl);
    }

    public void initList() {
        favorites = new ArrayList<>();
    }
}
