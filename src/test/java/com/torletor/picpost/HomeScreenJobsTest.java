/*
 * Robolectric tests that drive HomeScreen against the API server that Host starts, using users and
 * photos each test creates through Host.api and Host.upload. A typical test registers users with
 * user(), posts photos with photo(), and opens the screen as one user with home(). It then clicks
 * views and checks two things: the screen, with Host.waitFor running the main looper until a
 * condition holds, and the server's own feed through feed() and field(). Server data carries over
 * from test to test, so tests that need an exact feed first delete every post. Started activities
 * are read as intents through Host.nextIntent and are not really launched unless a test builds
 * them.
 */
package com.torletor.picpost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.session.AppConstants;
import app.session.UserPrefs;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import profile.ProfileActivity;
import trending.StoryImage;
import trending.StoryPlayer;

/** Jobs 6-15: the home screen, against the API stand-in with users and photos made here. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest {

    @Test
    public void feedEmptyThenRefreshShowsEachPhoto() throws Exception {
        // Posts from earlier tests remain on the server, so every post listed for user_id 0 is
        // deleted to start from an empty feed.
        for (JSONObject p : feed("0")) {
            Host.api("action", "delete_post", "image_id", p.getString("image_id"));
        }
        String[] me = user("me"), poster = user("poster");
        HomeScreen home = home(me);
        // With no posts, the first feed reply leaves the error view showing.
        Host.waitFor(() -> home.findViewById(R.id.rel_error).getVisibility() == View.VISIBLE);
        // The description carries markup, yet the row is expected to read just "Sunset", so the
        // tags are dropped when shown.
        String id = photo(poster, "<b>Sunset</b>");
        Host.api("action", "like_photo", "user_id", me[0], "image_id", id, "like_status", "1");
        Host.api("action", "favorite", "user_id", me[0], "photo_id", id);
        Host.api("action", "add_comment", "user_id", poster[0], "image_id", id, "comment", "nice");
        refresh(home);
        View row = row(home, 0);
        // The expected date line joins the server's date and time with a spaced bullet, e.g. date
        // "x" and time "y" give "x • y".
        JSONObject date = feed(me[0]).get(0).getJSONArray("Date").getJSONObject(0);
        assertEquals(poster[1], text(row, R.id.UserName));
        assertEquals("Sunset", text(row, R.id.tv_photoDesc));
        assertEquals(date.getString("date") + " \u2022 " + date.getString("time"), text(row, R.id.dateTime));
        // Counts read "<n> Likes" even when n is 1.
        assertEquals("1 Likes", text(row, R.id.total_like));
        assertEquals("1 Comments", text(row, R.id.total_comment));
        // The thumb is lit by the like from me and the heart by the favourite from me.
        assertTrue(row.findViewById(R.id.thumb_button).isActivated());
        assertTrue(row.findViewById(R.id.heart_button).isActivated());
        assertEquals(View.GONE, home.findViewById(R.id.rel_error).getVisibility());
        // Its post deleted, the next pull leaves neither its row nor its story on screen.
        RecyclerView feed = home.findViewById(R.id.RecyclerView), strip = home.findViewById(R.id.rv_story);
        assertEquals(1, feed.getChildCount());
        // The pull's trending reply may come after its feed reply.
        Host.waitFor(() -> strip.getChildCount() == 1);
        Host.api("action", "delete_post", "image_id", id);
        // A pull gesture is not simulated; the listener the screen stored in the layout's private
        // mListener field is called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(home.findViewById(R.id.pullToRefresh), "mListener").onRefresh();
        // Both conditions are waited for together because the feed and trending replies can arrive
        // in either order.
        Host.waitFor(() -> home.findViewById(R.id.rel_error).getVisibility() == View.VISIBLE && strip.getAdapter().getItemCount() == 0);
        assertEquals(0, feed.getChildCount());
        assertEquals(0, strip.getChildCount());
    }

    @Test
    public void trendingStoryTapOpensPlayerAtThatStory() throws Exception {
        for (JSONObject p : feed("0")) {
            Host.api("action", "delete_post", "image_id", p.getString("image_id"));
        }
        String[] me = user("me"), first = user("first"), second = user("second");
        // Only the first photo gets a like; the test expects its story at position 0 and the other
        // at position 1.
        String liked = photo(first, "");
        photo(second, "");
        Host.api("action", "like_photo", "user_id", me[0], "image_id", liked, "like_status", "1");
        HomeScreen home = home(me);
        RecyclerView strip = home.findViewById(R.id.rv_story);
        // The strip's adapter may still be missing when the screen first settles, so the null
        // check comes first.
        Host.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
        // layout() forces a measure and layout pass so the strip has view holders to find.
        View story = layout(strip).findViewHolderForAdapterPosition(1).itemView;
        // user() registers each name as firstname with lastname "Name", so a story label reads
        // like "second123 Name".
        assertEquals(second[1] + " Name", text(story, R.id.Username));
        story.findViewById(R.id.storyImage).performClick();
        Intent intent = Host.nextIntent();
        assertEquals(StoryPlayer.class.getName(), intent.getComponent().getClassName());
        // The intent carries the tapped position as defPos together with the whole story list.
        assertEquals(1, intent.getIntExtra("defPos", -1));
        ArrayList<StoryImage> stories = intent.getParcelableArrayListExtra("storyImages");
        assertEquals(first[1] + " Name", stories.get(0).name);
        // The player is built from that intent to show that it opens on the tapped story.
        StoryPlayer player = Robolectric.buildActivity(StoryPlayer.class, intent).setup().get();
        assertTrue(Host.screen(player).contains(second[1] + " Name"));
    }

    /**
     * No posts are deleted here, so position 0 is taken to be the photo just uploaded, which means
     * the feed is expected to list the newest first.
     */
    @Test
    public void likeUnlikeFavouriteAndLikers() throws Exception {
        String[] me = user("me"), poster = user("poster");
        String id = photo(poster, "");
        HomeScreen home = home(me);
        View row = row(home, 0);
        row.findViewById(R.id.thumb_button).performClick();
        // The click sends a request, so the test waits on the server's count before checking the
        // row.
        Host.waitFor(() -> field(me, 0, "total_like").equals("1"));
        assertEquals("1 Likes", text(row, R.id.total_like));
        // A freshly bound row shows that the item behind the row was updated, not only the clicked
        // view.
        assertTrue(rebuilt(home).findViewById(R.id.thumb_button).isActivated());
        // Tapping the count opens a bottom sheet of likers once its data arrives, so the test
        // waits until the sheet is showing.
        row.findViewById(R.id.total_like).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView likers = ShadowDialog.getLatestDialog().findViewById(R.id.commentList);
        assertEquals(me[1], text(likers.getAdapter().getView(0, null, likers), R.id.user_name));
        row.findViewById(R.id.thumb_button).performClick();
        Host.waitFor(() -> field(me, 0, "total_like").equals("0"));
        assertEquals("0 Likes", text(row, R.id.total_like));
        row.findViewById(R.id.heart_button).performClick();
        // The favourite state comes back in the feed item's status field as the text "true" or
        // "false".
        Host.waitFor(() -> field(me, 0, "status").equals("true"));
        assertTrue(rebuilt(home).findViewById(R.id.heart_button).isActivated());
        row.findViewById(R.id.heart_button).performClick();
        Host.waitFor(() -> field(me, 0, "status").equals("false"));
        // This checks that position 0 was this photo all along, so the fields read above belonged
        // to it.
        assertEquals(id, field(me, 0, "image_id"));
    }

    @Test
    public void commentAddedShowsInListAndCount() throws Exception {
        String[] me = user("me"), poster = user("poster");
        String id = photo(poster, "");
        HomeScreen home = home(me);
        // Both the count and the button open the comment screen with the photo's id; the first
        // intent is only checked, the second is started.
        row(home, 0).findViewById(R.id.total_comment).performClick();
        assertEquals(id, Host.nextIntent().getStringExtra("image_id"));
        row(home, 0).findViewById(R.id.comment_button).performClick();
        ViewCommentActivity comments = Host.startNext();
        assertEquals(id, comments.getIntent().getStringExtra("image_id"));
        ((TextView) comments.findViewById(R.id.et_comment)).setText("Lovely light");
        comments.findViewById(R.id.iv_send_comment).performClick();
        ListView list = comments.findViewById(R.id.commentList);
        // After sending, the list reloads from the server, so the test waits for it to hold the
        // one comment.
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        View comment = list.getAdapter().getView(0, null, list);
        // Rows use text1 for the commenter's username and text2 for the comment.
        assertEquals(me[1], text(comment, android.R.id.text1));
        assertEquals("Lovely light", text(comment, android.R.id.text2));
        refresh(home);
        assertEquals("1 Comments", text(row(home, 0), R.id.total_comment));
    }

    @Test
    public void photoTapZoomsAndUserTapOpensProfile() throws Exception {
        String[] me = user("me"), poster = user("poster");
        photo(poster, "");
        HomeScreen home = home(me);
        row(home, 0).findViewById(R.id.image).performClick();
        Intent zoom = Host.nextIntent();
        assertEquals(ZoomPost.class.getName(), zoom.getComponent().getClassName());
        // The zoom intent carries the same photo value the server's feed gives.
        assertEquals(field(me, 0, "photo"), zoom.getStringExtra("photo"));
        // Building ZoomPost from the intent checks only that it starts without throwing.
        Robolectric.buildActivity(ZoomPost.class, zoom).setup();
        row(home, 0).findViewById(R.id.ll_userData).performClick();
        Intent profile = Host.nextIntent();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(poster[0], profile.getStringExtra("UserId"));
        // "$other" marks someone else's profile; the own-profile tab sends "$self" instead.
        assertEquals("$other", profile.getStringExtra("chkuname"));
    }

    @Test
    public void saveWritesPictureAndShareSendsIt() throws Exception {
        String[] me = user("me"), poster = user("poster");
        photo(poster, "");
        HomeScreen home = home(me);
        row(home, 0).findViewById(R.id.download_button).performClick();
        // Saving shows the progress view until it is done.
        Host.waitFor(() -> home.findViewById(R.id.lvProgress).getVisibility() == View.GONE);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PicPost").listFiles();
        // Exactly one file is expected in the folder, byte-for-byte the PNG that photo() uploaded.
        assertEquals(1, saved.length);
        assertArrayEquals(Host.PNG, Files.readAllBytes(saved[0].toPath()));
        row(home, 0).findViewById(R.id.share_button).performClick();
        // Sharing wraps an ACTION_SEND intent, which carries the picture and the share text, in a
        // chooser.
        Intent chooser = Host.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        assertEquals(home.getString(R.string.share_link), send.getStringExtra(Intent.EXTRA_TEXT));

        // With this provider as the media store every insert fails, so a second share has no
        // picture to send.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        row(home, 0).findViewById(R.id.share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The test passes when no activity was started or the one started is not a chooser.
        assertTrue(last == null || !Intent.ACTION_CHOOSER.equals(last.getAction())); // nothing to share
    }

    /** A media store that saves nothing, as when storage is not granted. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null Uri means nothing was stored.
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void bottomBarTabsRecolourAndOpenScreens() throws Exception {
        String[] me = user("me");
        HomeScreen home = home(me);
        home.findViewById(R.id.Btm_ll_search).performClick();
        // The chosen tab turns its icon white and takes the highlight colour; icon() gives the
        // resource the drawable came from.
        assertEquals(R.drawable.ic_search_white, icon(home, R.id.search_icon));
        assertEquals(home.getColor(R.color.cat_icon_back_color),
                ((ColorDrawable) home.findViewById(R.id.Btm_ll_search).getBackground()).getColor());
        assertEquals(SearchActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        home.findViewById(R.id.Btm_ll_fav).performClick();
        assertEquals(R.mipmap.favorite, icon(home, R.id.fav_icon));
        // Choosing another tab returns the search icon to black.
        assertEquals(R.drawable.ic_search_black, icon(home, R.id.search_icon));
        assertEquals(FavoriteActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        home.findViewById(R.id.Btm_ll_profile).performClick();
        assertEquals(R.mipmap.profile, icon(home, R.id.profile_icon));
        Intent profile = Host.nextIntent();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(me[0], profile.getStringExtra("UserId"));
        // The own-profile intent carries this user's id and stored username.
        assertEquals(me[1], profile.getStringExtra("userName"));
        assertEquals("$self", profile.getStringExtra("chkuname"));
        home.findViewById(R.id.Btm_ll_home).performClick();
        assertEquals(R.mipmap.home_fill, icon(home, R.id.home_icon));
        // Checked right after the click with no wait, so the home tab is shown to start a reload
        // at once.
        assertEquals(View.VISIBLE, home.findViewById(R.id.lvProgress).getVisibility());
        home.findViewById(R.id.Btm_ll_add).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.upload_image).performClick();
        assertEquals(UploadImageActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        // Choosing upload from the sheet also dismisses it.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void drawerItemsAndBackTwiceToLeave() throws Exception {
        HomeScreen home = home(user("me"));
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.share, 0);
        // The share item's chooser is unwrapped to reach the inner send intent.
        Intent share = Host.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_link), share.getStringExtra(Intent.EXTRA_TEXT));
        drawer.getMenu().performIdentifierAction(R.id.rateus, 0);
        Intent rate = Host.nextIntent();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens a store details page for the app's package.
        assertTrue(rate.getDataString().endsWith("details?id=com.torletor.picpost"));
        drawer.getMenu().performIdentifierAction(R.id.feedback, 0);
        assertEquals(Feedback.class.getName(), Host.nextIntent().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.favourite, 0);
        assertEquals(FavoriteActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After six seconds of looper time, the next back press counts as a first press again. The
        // third press comes straight after it, so the window for a second press is shorter than
        // six seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Registers a user; gives its id and username. */
    static String[] user(String prefix) throws Exception {
        // The server keeps users between tests and runs, so a nanoTime suffix keeps each username
        // new.
        String name = prefix + System.nanoTime();
        String reply = Host.api("action", "user_register", "username", name, "email", name + "@mail.test",
                "password", "secret", "firstname", name, "lastname", "Name", "mobile", "9876543210",
                "city", "Pune", "gender", "Male");
        // Index 0 is the server's user id and index 1 the username.
        return new String[]{new JSONObject(reply).getString("user_id"), name};
    }

    /** Uploads a photo as the upload screen does (multipart upload_photo); gives its id. */
    private static String photo(String[] user, String text) throws Exception {
        // Host.upload sends the PNG as the "photo" part.
        return new JSONObject(Host.upload("photo", "action", "upload_photo", "user_id", user[0], "photo_text", text))
                .getString("image_id");
    }

    /** The server's feed as the user sees it. */
    private static ArrayList<JSONObject> feed(String userId) throws Exception {
        // last_position 0 asks for the first page only.
        JSONObject reply = new JSONObject(Host.api("action", "photo", "user_id", userId, "last_position", "0"));
        ArrayList<JSONObject> photos = new ArrayList<>();
        JSONArray data = reply.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            photos.add(data.getJSONObject(i));
        }
        return photos;
    }

    private static String field(String[] user, int position, String name) {
        try {
            return feed(user[0]).get(position).getString(name);
        } catch (Exception e) {
            // Checked exceptions become AssertionError so field() can be used inside waitFor
            // lambdas, which cannot throw them.
            throw new AssertionError(e);
        }
    }

    /** Starts HomeScreen as a login leaves it, and waits for its first feed. */
    static HomeScreen home(String[] user) {
        // Both values are set before the activity is built, so the screen starts as this user.
        AppConstants.userId = user[0];
        new UserPrefs(RuntimeEnvironment.getApplication()).setUsername(user[1]);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // The progress view hides once the first feed reply is handled.
        Host.waitFor(() -> home.findViewById(R.id.lvProgress).getVisibility() == View.GONE);
        return home;
    }

    private static void refresh(HomeScreen home) {
        RecyclerView feed = home.findViewById(R.id.RecyclerView);
        // refresh() counts the pull as done once the list holds a different adapter and the
        // progress view is hidden.
        RecyclerView.Adapter<?> before = feed.getAdapter();
        // A pull ends in the listener the screen gave the SwipeRefreshLayout.
        SwipeRefreshLayout pull = home.findViewById(R.id.pullToRefresh);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        Host.waitFor(() -> feed.getAdapter() != before && home.findViewById(R.id.lvProgress).getVisibility() == View.GONE);
    }

    private static RecyclerView layout(RecyclerView list) {
        // Exact sizes of 480 by 4000 give a list tall enough to lay out the first rows, so their
        // holders exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static View row(HomeScreen home, int position) {
        // A position that was not laid out has no holder, which makes this throw.
        return layout(home.findViewById(R.id.RecyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row built again from its item, as when it is scrolled away and back. */
    @SuppressWarnings("unchecked")
    private static View rebuilt(HomeScreen home) {
        // Binds a new holder from the adapter's item, so it shows the stored state and not the
        // state of the clicked view.
        RecyclerView list = home.findViewById(R.id.RecyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(HomeScreen home, int id) {
        // Robolectric's shadow records which resource the drawable was created from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
