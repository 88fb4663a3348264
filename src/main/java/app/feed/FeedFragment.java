/*
 * Shows a list of photo posts for the profile named by AppConstants.profileUserId, and reloads
 * them on every onResume and on each swipe-to-refresh through loadProfile. Each network action
 * builds name/value pairs and passes them to a RequestTask with a numeric request id and this
 * fragment as callback, and handleResult switches on that id to parse the JSON reply. The nested
 * PhotoAdapter binds each PhotoItem2 to a row and wires the row's buttons to like, favorite,
 * delete, edit, download, share, comment and likers-list actions. Those actions change the item in
 * place so the row updates before the server answers. The adapter callbacks and handleResult share
 * the photos, likeUsers, commentSheet and commentList fields; onCreateView runs bindViews and then
 * setupRefresh, which creates both lists that handleResult later fills.
 */
package app.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.LikeAdapter;

import app.model.PhotoItem2;
import app.model.SixArgRecord;
import app.net.RequestTask;
import app.net.ResponseCallback;
import app.session.AppConstants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.torletor.picpost.EditPostActivity;
import com.torletor.picpost.R;
import com.torletor.picpost.ViewCommentActivity;
import com.torletor.picpost.ZoomPost;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends Fragment implements ResponseCallback {
    /**
     * Rebuilt for each liker parsed in handleResult request 6, and shown in the list of the
     * current comment sheet.
     */
    LikeAdapter likeAdapter;
    /**
     * Replaced by a fresh dialog on every showCommentSheet call; handleResult shows whichever
     * sheet was created last.
     */
    BottomSheetDialog commentSheet;
    ArrayList<SixArgRecord> likeUsers;
    PhotoAdapter photoAdapter;
    /**
     * The one feed list; the adapter holds the same reference, so removals here show after
     * notifyDataSetChanged.
     */
    ArrayList<PhotoItem2> photos;
    SwipeRefreshLayout refreshLayout;
    ListView feedList;
    ListView commentList;
    LinearLayout errorLayout;
    private LinearLayout progressLayout;
    /**
     * Scratch values that handleResult overwrites for each feed entry before building a
     * PhotoItem2, so afterwards they hold only the last entry's values; downloadImage also writes
     * imageUrl.
     */
    String imageUrl, profilePhoto, userName, imageId, photoUrl, photoStatus, totalComments, likeStatus;
    String photoText, userId;
    /**
     * Scratch values for one liker entry while request 6 is parsed.
     */
    String likeUsername, likeUserPhoto, likeUserId;
    String time, date, likeTimeText, likeDateText;
    String likeId;
    /**
     * Like count of the feed entry being parsed, copied into the new PhotoItem2.
     */
    int totalLikes;
    /**
     * Like count after the most recent thumb toggle in any row, written by the adapter's
     * listeners.
     */
    int likeCount;

    /**
     * Binds each PhotoItem2 to a raw_image row and attaches all per-row click and toggle handlers,
     * which close over the item and position of the current bind.
     */
    class PhotoAdapter extends ArrayAdapter<PhotoItem2> {
        ArrayList<PhotoItem2> photos;
        Context context;

        /**
         * Caches a row's child views in the view tag, so findViewById runs only when a row is
         * first inflated.
         */
        class ViewHolder {
            ImageView image, moreButton;
            LikeButton thumbButton, shareButton, downloadButton, commentButton, heartButton;
            CircleImageView profilePic;
            TextView likeCountView, commentCountView, userNameView, photoDescView, dateTimeView;
            LinearLayout descLayout;

            ViewHolder() {
            }
        }

        /**
         * Works with getItemViewType: each position needs its own type below this count, so 5
         * photos give types 0 to 4. ListView reads this count when an adapter is set, which is one
         * reason handleResult sets a fresh adapter as the list grows.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        /**
         * Keeps the caller's list itself rather than a copy, so the fragment and the adapter see
         * the same items.
         */
        public PhotoAdapter(Context context, ArrayList<PhotoItem2> photos) {
            super(context, R.layout.raw_image, photos);
            this.context = context;
            this.photos = photos;
        }

        // Every row has its own view type; after a delete a position's view holds the next item.
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        @SuppressLint("CheckResult")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A position past the end of the list raises IndexOutOfBoundsException, which is
            // caught below, and the incoming convertView is returned unchanged.
            try {
                final PhotoItem2 item = this.photos.get(position);

                // Inflates and caches views only the first time; later binds reuse the holder from
                // the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.raw_image, parent, false);
                    holder.image = convertView.findViewById(R.id.image);
                    holder.moreButton = convertView.findViewById(R.id.more_post);
                    holder.thumbButton = convertView.findViewById(R.id.thumb_button);
                    holder.shareButton = convertView.findViewById(R.id.share_button);
                    holder.downloadButton = convertView.findViewById(R.id.download_button);
                    holder.commentButton = convertView.findViewById(R.id.comment_button);
                    holder.heartButton = convertView.findViewById(R.id.heart_button);
                    holder.profilePic = convertView.findViewById(R.id.profile_pic);
                    holder.descLayout = convertView.findViewById(R.id.ll_desc);
                    holder.dateTimeView = convertView.findViewById(R.id.dateTime);
                    holder.photoDescView = convertView.findViewById(R.id.tv_photoDesc);
                    holder.likeCountView = convertView.findViewById(R.id.total_like);
                    holder.commentCountView = convertView.findViewById(R.id.total_comment);
                    holder.userNameView = convertView.findViewById(R.id.UserName);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Every text and listener is set again on each bind, because a reused row view
                // still holds the previous bind's values.
                holder.likeCountView.setText(item.totalLikes + " Likes");
                holder.commentCountView.setText(item.totalComments + " Comments");
                holder.userNameView.setText(item.userName);
                holder.dateTimeView.setText(item.date + " • " + item.time);
                // The sheet must exist before the likers reply arrives, because handleResult
                // request 6 fills commentList and shows commentSheet, both of which
                // showCommentSheet sets.
                holder.likeCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedFragment.this.showCommentSheet();
                        FeedFragment.this.loadLikeList(item.imageId);
                    }
                });
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PhotoAdapter.this.context, ZoomPost.class);
                        intent.putExtra("photo", item.photoUrl);
                        PhotoAdapter.this.context.startActivity(intent);
                    }
                });
                // A non-empty description is rendered as HTML; an empty one hides the whole
                // description layout, not just the text.
                if (!item.photoText.equals("")) {
                    holder.descLayout.setVisibility(View.VISIBLE);
                    holder.photoDescView.setText(Html.fromHtml(item.photoText));
                } else {
                    holder.descLayout.setVisibility(View.GONE);
                }
                // Statuses are stored as strings, so only the exact text "true" shows as liked;
                // any other value shows as not liked.
                holder.thumbButton.setLiked(this.photos.get(position).likeStatus.equals("true"));
                holder.heartButton.setLiked(this.photos.get(position).favoriteStatus.equals("true"));
                holder.thumbButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        FeedFragment.this.unlikePhoto(item.imageId);
                        item.likeStatus = "false";
                        FeedFragment.this.likeCount = --item.totalLikes;
                        holder.likeCountView.setText("" + FeedFragment.this.likeCount);
                    }

                    @Override
                    public void liked(LikeButton likeButton) {
                        FeedFragment.this.likePhoto(item.imageId);
                        item.likeStatus = "true";
                        holder.likeCountView.setText("" + item.totalLikes);
                        FeedFragment.this.likeCount = ++item.totalLikes;
                        holder.likeCountView.setText("" + FeedFragment.this.likeCount);
                    }
                });
                // Both toggle states open the comment screen for this row's image, so the toggle
                // works as a plain button.
                holder.commentButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        Intent intent = new Intent(PhotoAdapter.this.context, ViewCommentActivity.class);
                        intent.putExtra("image_id", PhotoAdapter.this.photos.get(position).imageId);
                        Log.i("i_id==>", PhotoAdapter.this.photos.get(position).imageId);
                        PhotoAdapter.this.context.startActivity(intent);
                    }

                    @Override
                    public void liked(LikeButton likeButton) {
                        Intent intent = new Intent(PhotoAdapter.this.context, ViewCommentActivity.class);
                        intent.putExtra("image_id", PhotoAdapter.this.photos.get(position).imageId);
                        Log.i("i_id==>", PhotoAdapter.this.photos.get(position).imageId);
                        PhotoAdapter.this.context.startActivity(intent);
                    }
                });
                // Both toggle states start a background download of this row's photo by position.
                holder.downloadButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        new DownloadTask().execute(new Integer[]{Integer.valueOf(position)});
                    }

                    @Override
                    public void liked(LikeButton likeButton) {
                        new DownloadTask().execute(new Integer[]{Integer.valueOf(position)});
                    }
                });
                holder.shareButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        liked(likeButton);
                    }

                    @Override
                    public void liked(LikeButton likeButton) {
                        // Copies the bitmap the row currently shows through the drawing cache,
                        // then inserts it into the MediaStore to get a content URI to share;
                        // insertImage returns null on failure, and then nothing is shared.
                        holder.image.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(holder.image.getDrawingCache());
                        holder.image.setDrawingCacheEnabled(false);
                        String saved = MediaStore.Images.Media.insertImage(PhotoAdapter.this.context.getContentResolver(), bitmap, "title", null);
                        if (saved == null) return;
                        Uri uri = Uri.parse(saved);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(Intent.EXTRA_STREAM, uri);
                        // The share carries the image stream plus the share_link string resource
                        // as text, and a chooser lets the user pick the target app.
                        i.putExtra(Intent.EXTRA_TEXT, FeedFragment.this.getResources().getString(R.string.share_link));
                        i.setType("image/*");
                        PhotoAdapter.this.context.startActivity(Intent.createChooser(i, "Share Via"));
                    }
                });
                holder.heartButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        FeedFragment.this.favoritePost(item.imageId);
                        item.favoriteStatus = "false";
                    }

                    @Override
                    public void liked(LikeButton likeButton) {
                        FeedFragment.this.favoritePost(item.imageId);
                        item.favoriteStatus = "true";
                    }
                });
                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                options.placeholder(R.drawable.man);
                RequestOptions.circleCropTransform();
                options.transform(new Transformation[]{new RoundedCorners(300)});
                // Glide loads the poster's picture with the "man" placeholder and the post photo
                // with the generic placeholder until each image arrives.
                Glide.with(context).load(item.profilePhoto).apply(new RequestOptions().placeholder(R.drawable.man)).into(holder.profilePic);
                new RequestOptions();
                options.placeholder(R.drawable.placeholder);
                Glide.with(context).load(item.photoUrl).apply(new RequestOptions().placeholder(FeedFragment.this.getResources().getDrawable(R.drawable.placeholder))).into(holder.image);
                // Only the owner of the viewed profile may edit or delete posts.
                if (AppConstants.profileUserId.equals(AppConstants.userId)) {
                    holder.moreButton.setVisibility(View.VISIBLE);
                } else {
                    holder.moreButton.setVisibility(View.INVISIBLE);
                }
                // The popup offers delete, which asks for confirmation first, and update, which
                // opens the edit screen with this post's id, URL and description.
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String image_id = item.imageId;
                        Context context = PhotoAdapter.this.context;
                        PopupMenu popup = new PopupMenu(context, holder.moreButton, Gravity.END, R.style.MyPopupMenu, R.style.MyPopupMenu);
                        popup.inflate(R.menu.menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.delete:
                                        AlertDialog.Builder deletealert = new AlertDialog.Builder(PhotoAdapter.this.context);
                                        deletealert.setTitle("Delete Post");
                                        deletealert.setIcon(R.drawable.warning);
                                        deletealert.setMessage("Are you want to sure Delete this post");
                                        deletealert.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Sends the delete request, then removes the row
                                                // locally at the position captured at bind time and
                                                // refreshes the list without waiting for the reply.
                                                FeedFragment.this.deletePost(image_id);
                                                FeedFragment.this.photos.remove(position);
                                                PhotoAdapter.this.notifyDataSetChanged();
                                            }
                                        });
                                        deletealert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        deletealert.show();
                                        break;
                                    case R.id.update:
                                        // Passes the image id, photo URL and description so the
                                        // edit screen can show and change this post.
                                        Intent intent = new Intent(FeedFragment.this.getActivity(), EditPostActivity.class);
                                        intent.putExtra("image_id", item.imageId);
                                        intent.putExtra("photo", item.photoUrl);
                                        intent.putExtra("photo_desc", item.photoText);
                                        PhotoAdapter.this.context.startActivity(intent);
                                        break;
                                }
                                // Returning true marks every menu click as handled, whichever item
                                // was chosen.
                                return true;
                            }
                        });
                        popup.show();
                    }
                });
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                return convertView;
            }
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        bindViews(root);
        setupRefresh();
        return root;
    }

    // Request ids: 1 profile feed, 2 like, 3 unlike, 4 delete, 5 favorite, 6 users who liked a post.
    @Override
    public void handleResult(String result, int id) throws JSONException {
        switch (id) {
            case 1:
                try {
                    Log.i("result_fav==>", result);
                    // Clears the old rows before parsing, so they vanish even when the reply is
                    // not a success; the adapter may still be null on the first load.
                    photos.clear();
                    if (photoAdapter != null) photoAdapter.notifyDataSetChanged();
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    Log.i("result_fav==>", "status==>" + status);
                    // Only the exact status "Success" fills the list; any other status shows the
                    // error layout over an empty list.
                    if (status.equals("Success")) {
                        errorLayout.setVisibility(View.INVISIBLE);
                        JSONArray dataArray = object.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObj1 = dataArray.getJSONObject(i);
                            Log.i("result_fav==>", "jsonobj1==>" + jsonObj1);
                            imageId = jsonObj1.getString("image_id");
                            photoUrl = jsonObj1.getString("photo");
                            photoText = jsonObj1.getString("photo_text");
                            photoStatus = jsonObj1.getString("status");
                            totalLikes = jsonObj1.getInt("total_like");
                            totalComments = jsonObj1.getString("total_comment");
                            likeStatus = jsonObj1.getString("like_status");
                            userId = jsonObj1.getString("user_id");
                            userName = jsonObj1.getString("name");
                            profilePhoto = jsonObj1.getString("profile_photo");
                            // Each entry carries a Date array, and the loop keeps the last
                            // element, so with two elements the second one's date and time are
                            // used.
                            JSONArray dateArray = jsonObj1.getJSONArray("Date");
                            for (int j = 0; j < dateArray.length(); j++) {
                                JSONObject dateObj = dateArray.getJSONObject(j);
                                date = dateObj.getString("date");
                                time = dateObj.getString("time");
                            }
                            Log.i("result_fav==>", "size==>" + photos.size());
                            // A new adapter is built and set after each entry, so after N entries
                            // the list holds an adapter over N items with N view types.
                            photos.add(new PhotoItem2(imageId, photoUrl, photoText, photoStatus, totalLikes, totalComments, likeStatus, userId, userName, profilePhoto, date, time));
                            photoAdapter = new PhotoAdapter(getActivity(), photos);
                            feedList.setAdapter(photoAdapter);
                        }
                    } else
						errorLayout.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // The reply is only logged and parsed; the listener already changed the row, and
                // nothing here reverts it if the status is not a success.
                Log.i("Result==>", "like==>" + result);
                try {
                    if (new JSONObject(result).getString("status").equals("Success")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                Log.i("Result==>", "unlike==>" + result);
                try {
                    if (new JSONObject(result).getString("status").equals("Success")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    Log.i("Fav_result==>", result);
                    // Confirms with a toast only; the row was already removed locally when the
                    // user confirmed.
                    if (new JSONObject(result).getString("status").equals("Success")) {
                        Toast.makeText(getActivity(), "Post Successfully deleted", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    Log.i("likes_result==>", result);
                    // Empties the likers list before parsing, so reopening the sheet never shows
                    // likers from an earlier post.
                    likeUsers.clear();
                    JSONObject obj = new JSONObject(result);
                    // The sheet is shown only on success, but the data array is still read; a
                    // missing array throws JSONException, which is caught below.
                    if (obj.getString("status").equals("Success")) {
                        commentSheet.show();
                    }
                    JSONArray dataArray = obj.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject likeObj = dataArray.getJSONObject(i);
                        likeId = likeObj.getString("like_id");
                        likeUserId = likeObj.getString("user_id");
                        likeUsername = likeObj.getString("username");
                        likeUserPhoto = likeObj.getString("photo");
                        JSONArray timeArray = likeObj.getJSONArray("time");
                        for (int j = 0; j < timeArray.length(); j++) {
                            JSONObject timeObj = timeArray.getJSONObject(j);
                            likeDateText = timeObj.getString("date");
                            likeTimeText = timeObj.getString("time");
                        }
                        // Each liker's date and time come from the last element of its time array,
                        // as in the feed parsing.
                        likeUsers.add(new SixArgRecord(likeId, likeUserId, likeUsername, likeUserPhoto, likeDateText, likeTimeText));
                        likeAdapter = new LikeAdapter(getActivity(), likeUsers);
                        commentList.setAdapter(likeAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Looks up the views used by refresh, the feed and downloads; it must run before setupRefresh
     * and before any response arrives.
     */
    public void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.swipetoRefresh);
        feedList = view.findViewById(R.id.fragmentListview);
        progressLayout = view.findViewById(R.id.lvProgress);
        errorLayout = view.findViewById(R.id.ll_error);
    }

    /**
     * Posts delete_post for one image as request 4; like every request method here, it
     * Base64-decodes the Api_Link string resource as UTF-8 to get the endpoint.
     */
    public void deletePost(String imageId) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("action", "delete_post"));
        pairs.add(new Pair<>("image_id", imageId));
        new RequestTask("", getActivity(), pairs, this, 4, false).execute(new String[]{new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8)});
    }

    /**
     * Requests the users who liked one image as request 6; the reply fills the sheet made by
     * showCommentSheet.
     */
    public void loadLikeList(String imageId) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("action", "like_post_username"));
        pairs.add(new Pair<>("image_id", imageId));
        new RequestTask("", getActivity(), pairs, this, 6, false).execute(new String[]{new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8)});
    }

    /**
     * Sends the viewer's user id with the post under the key photo_id as request 5; the same
     * request goes out for favoriting and unfavoriting.
     */
    public void favoritePost(String imageId) {

        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("action", "favorite"));
        pairs.add(new Pair<>("user_id", AppConstants.userId));
        pairs.add(new Pair<>("photo_id", imageId));
        new RequestTask("", getActivity(), pairs, this, 5, false).execute(new String[]{new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8)});
    }

    /**
     * Sends action like_photo with like_status 1 as request 2; unlikePhoto uses the same action
     * with 0.
     */
    public void likePhoto(String imageId) {
        Log.i("uid-->", "" + AppConstants.userId);
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("action", "like_photo"));
        pairs.add(new Pair<>("user_id", AppConstants.userId));
        pairs.add(new Pair<>("image_id", imageId));
        pairs.add(new Pair<>("like_status", "1"));
        new RequestTask("", getActivity(), pairs, this, 2, false).execute(new String[]{new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8)});
    }

    /**
     * Same request as likePhoto but with like_status 0 and request id 3.
     */
    public void unlikePhoto(String imageId) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("action", "like_photo"));
        pairs.add(new Pair<>("user_id", AppConstants.userId));
        pairs.add(new Pair<>("image_id", imageId));
        pairs.add(new Pair<>("like_status", "0"));
        new RequestTask("", getActivity(), pairs, this, 3, false).execute(new String[]{new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8)});
    }

    /**
     * Reuses the activity_view_photo layout inside a bottom sheet and hides its toolbar and
     * comment bar, so only the list shows; commentList is reassigned to this sheet's list for
     * handleResult to fill.
     */
    public void showCommentSheet() {
        commentSheet = new BottomSheetDialog(getContext());
        commentSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentSheet.setContentView(R.layout.activity_view_photo);
        FrameLayout atTop = commentSheet.findViewById(R.id.cv_phototoolbar);
        LinearLayout atBottom = commentSheet.findViewById(R.id.ll_cmnt);
        commentList = commentSheet.findViewById(R.id.commentList);
        atTop.setVisibility(View.GONE);
        atBottom.setVisibility(View.GONE);
    }

    /**
     * Asks for the profile feed as request 1, sending the viewer's id, the viewed profile's id and
     * a fixed last_position of "0".
     */
    public void loadProfile() {
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("action", "profile_view"));
        pairs.add(new Pair<>("user_id", AppConstants.userId));
        pairs.add(new Pair<>("selected_user_id", AppConstants.profileUserId));
        Log.i("user==>", AppConstants.userId + "==>" + AppConstants.profileUserId);
        pairs.add(new Pair<>("last_position", "0"));
        new RequestTask("", getActivity(), pairs, this, 1, false).execute(new String[]{new String(Base64.decode(getResources().getString(R.string.Api_Link), Base64.DEFAULT), StandardCharsets.UTF_8)});
    }

    // Downloads the photo at the given position into the "taarijvato" folder on external storage.
    private void downloadImage(int position) {
        // Runs on the DownloadTask background thread and reads the photo's URL by position from
        // the shared list.
        imageUrl = photos.get(position).photoUrl;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            File myDir = new File(Environment.getExternalStorageDirectory(), "taarijvato");


            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // The file name keeps the text after the last slash and prefixes "IMG" and the current
            // milliseconds divided by 100; for example, ".../p/abc.jpg" at 123456789 ms becomes
            // "IMG1234567abc.jpg".
            String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
            File file = new File(myDir, "IMG" + System.currentTimeMillis() / 100 + fileName);
            if (!myDir.exists()) {
                file.createNewFile();
            }
            // Copies the response body to the file in chunks of up to 2024 bytes until read
            // returns zero or less.
            InputStream is = connection.getInputStream();
            int lenghtOfFile = connection.getContentLength();

            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[2024];
            int len1;
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the progress layout on the UI thread, downloads in the background, then hides the
     * layout; the result string is not shown to the user.
     */
    class DownloadTask extends AsyncTask<Integer, Void, String> {
        DownloadTask() {
        }

        @Override
        protected String doInBackground(Integer... positions) {
            downloadImage(positions[0]);
            // Returns the same text whether or not the download succeeded.
            return "Image Saved Sucessfully";
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the progress layout only if it is currently shown.
            if (progressLayout.isShown()) {
                progressLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setupRefresh() {
        // Creates both lists that handleResult fills, so it must run before the first reply from
        // onResume arrives.
        photos = new ArrayList<>();
        likeUsers = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedFragment.this.loadProfile();
                // The spinner stops right after the request starts rather than when handleResult
                // runs, so it does not wait for the reply.
                FeedFragment.this.refreshLayout.setRefreshing(false);
            }
        });
    }
}
