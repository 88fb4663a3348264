/*
 * Robolectric tests that drive the profile screens against a backend reached through Host. Each
 * test registers fresh users with user(), adds photos with photo(), and then opens ProfileActivity
 * through profile(). That helper sets the logged-in viewer in AppConstants.userId and UserPrefs
 * and stores the ActivityController in the controller field. The tests tap views and then compare
 * the screen with what the backend returns: the profile_view reply (served) or the is_register
 * reply (registered). profile() must run before posts(), drawer() or any pause/resume, because the
 * viewer state and controller come from it.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.session.AppConstants;
import app.session.UserPrefs;

import com.google.android.material.navigation.NavigationView;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.torletor.picpost.EditPostActivity;
import com.torletor.picpost.Host;
import com.torletor.picpost.R;
import com.torletor.picpost.ViewCommentActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import login_reg.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Set by each profile() call and replaced by the next one, so a test that opens two profiles
     * can only pause and resume the latest.
     */
    private ActivityController<ProfileActivity> controller;

    @Test
    public void profileShowsUserAndPictureAndSettingsOnOwnOnly() throws Exception {
        // Only other is registered with a picture, and the picture taps below depend on that. The
        // own profile with no picture shows the "No Image Found" error, while the other user's
        // picture opens the goProDialogImage dialog.
        String[] me = user(false), other = user(true);
        ProfileActivity own = profile(me, me);
        assertEquals("Ana Lee", own.nameText.getText().toString());
        assertEquals("Pune", own.cityText.getText().toString());
        assertEquals("@" + me[0], own.usernameText.getText().toString());
        // Visible here because profile(me, me) passes chkuname "$self"; on another user's profile
        // it is INVISIBLE.
        assertEquals(View.VISIBLE, own.settingButton.getVisibility());
        own.profileImage.performClick();
        Host.waitFor(() -> Host.screen(own).contains("No Image Found"));
        Host.waitFor(() -> own.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);

        ProfileActivity theirs = profile(me, other);
        assertEquals(View.INVISIBLE, theirs.settingButton.getVisibility());
        theirs.profileImage.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.goProDialogImage) != null);

        // A profile whose reply never fills it: the picture tap still answers.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("userName", "gone" + System.nanoTime()).putExtra("chkuname", "$other").putExtra("UserId", "0");
        // The intent is built by hand rather than through profile(), so the username matches no
        // registered user and UserId is "0". The test waits for lvProgress to leave VISIBLE so the
        // tap comes after the reply is handled.
        ProfileActivity empty = Robolectric.buildActivity(ProfileActivity.class, unknown).setup().get();
        Host.waitFor(() -> empty.findViewById(R.id.lvProgress).getVisibility() != View.VISIBLE);
        empty.profileImage.performClick();
        Host.waitFor(() -> Host.screen(empty).contains("No Image Found"));
    }

    @Test
    public void postsTabLikesFavouritesLikersCommentsAndSave() throws Exception {
        String[] me = user(false), other = user(true);
        // The caption holds HTML tags, and tv_photoDesc is expected to show only the text, "Hello
        // there".
        String image = photo(other[1], "Hello <b>there</b>");
        // The owner's own comment makes the row read "1 Comments" while likes stay at 0.
        Host.api("action", "add_comment", "image_id", image, "user_id", other[1], "comment", "Nice");
        ListView list = posts(profile(me, other), null);
        View row = row(list, 0);
        assertEquals("0 Likes", text(row, R.id.total_like));
        assertEquals("1 Comments", text(row, R.id.total_comment));
        assertEquals("Ana Lee", text(row, R.id.UserName));
        assertEquals("Hello there", text(row, R.id.tv_photoDesc));
        // more_post is hidden on another user's post, unlike own posts in the next test.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.more_post).getVisibility());
        assertFalse(row.findViewById(R.id.thumb_button).isActivated() || row.findViewById(R.id.heart_button).isActivated());

        // The thumb tap is checked on the row at once, with no wait, so the count must change
        // locally before any reply. The heart tap is only checked on the backend.
        row.findViewById(R.id.thumb_button).performClick();
        assertEquals("1", text(row, R.id.total_like));
        row.findViewById(R.id.heart_button).performClick();
        // served() is fetched again on each poll, until the backend reports one like, like_status
        // true and favourite status true for me viewing other.
        Host.waitFor(() -> served(me, other).contains("\"total_like\":\"1\"") && served(me, other).contains("\"like_status\":\"true\"")
                && served(me, other).contains("\"status\":\"true\""));
        // A fresh view from the adapter with no convertView, so the activated states come from the
        // adapter's data rather than from the tapped row.
        View again = row(list, 0);
        assertTrue(again.findViewById(R.id.thumb_button).isActivated() && again.findViewById(R.id.heart_button).isActivated());
        row.findViewById(R.id.total_like).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView likers = ShadowDialog.getLatestDialog().findViewById(R.id.commentList);
        assertEquals(me[0], text(likers.getAdapter().getView(0, null, likers), R.id.user_name));
        assertNotEquals("Post Successfully deleted", ShadowToast.getTextOfLatestToast()); // the favourite's reply came first

        // Pausing and resuming reloads the profile. Passing the old list makes posts() wait for a
        // new adapter, so the row below reflects the server's reply and not the local state.
        controller.pause().resume();
        View reloaded = row(posts(controller.get(), list), 0);
        assertTrue(reloaded.findViewById(R.id.thumb_button).isActivated() && reloaded.findViewById(R.id.heart_button).isActivated());
        // A second thumb tap removes the like: the row drops to "0" at once and the backend
        // follows.
        reloaded.findViewById(R.id.thumb_button).performClick();
        assertEquals("0", text(reloaded, R.id.total_like));
        Host.waitFor(() -> served(me, other).contains("\"total_like\":\"0\""));

        reloaded.findViewById(R.id.comment_button).performClick();
        Intent comments = Host.nextIntent();
        assertEquals(ViewCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(image, comments.getStringExtra("image_id"));

        File saved = new File(Environment.getExternalStorageDirectory(), "taarijvato");
        reloaded.findViewById(R.id.download_button).performClick();
        // The wait expects exactly one file in that folder after a single download tap.
        Host.waitFor(() -> saved.list() != null && saved.list().length == 1);

        // Gives the detached row a real size, 480 px wide and its measured height, before the
        // share button is tapped.
        reloaded.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        reloaded.layout(0, 0, 480, reloaded.getMeasuredHeight());
        // Two taps, each checked for its own chooser intent, so sharing works again after the
        // first time.
        for (int tap = 1; tap <= 2; tap++) {
            reloaded.findViewById(R.id.share_button).performClick();
            assertEquals(Intent.ACTION_CHOOSER, Host.nextIntent().getAction());
        }
    }

    @Test
    public void ownPostsEditAndDeleteThroughMoreMenu() throws Exception {
        String[] me = user(false);
        // older has an empty caption. Once newer is deleted, the remaining row must hide ll_desc.
        String older = photo(me[1], ""), newer = photo(me[1], "second");
        ListView list = posts(profile(me, me), null);
        View top = row(list, 0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.more_post).getVisibility());
        top.findViewById(R.id.more_post).performClick();
        // The edit screen opens with "second", so the top row is the newer post and the list shows
        // newest first.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.update, 0);
        EditPostActivity edit = Host.startNext();
        TextView desc = edit.findViewById(R.id.edt_photodesc);
        assertEquals("second", desc.getText().toString());
        desc.setText("second, edited");
        shadowOf(edit).clickMenuItem(R.id.check);
        Host.waitFor(edit::isFinishing);
        controller.pause().resume();
        list = posts(controller.get(), list);
        assertEquals("second, edited", text(row(list, 0), R.id.tv_photoDesc));

        row(list, 0).findViewById(R.id.more_post).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete, 0);
        // Confirming the alert deletes the post. Idling the main looper runs the click's queued
        // work, so the list already holds one row before the toast confirms the server side.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        Host.waitFor(() -> "Post Successfully deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_desc).getVisibility()); // no caption on the post left
        assertFalse(served(me, me).contains("\"image_id\":\"" + newer + "\""));
        assertTrue(served(me, me).contains("\"image_id\":\"" + older + "\""));

        // Its last post deleted elsewhere, the next load empties the list on screen.
        Host.api("action", "delete_post", "image_id", older);
        // After older is removed straight through the backend, the reload finds no posts. posts()
        // needs a count above zero, so the wait is on ll_error instead, and the old list must end
        // with no children.
        controller.pause().resume();
        Host.waitFor(() -> controller.get().findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void drawerOpensTextsAndLogsOut() throws Exception {
        String[] me = user(false);
        ProfileActivity activity = profile(me, me);
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        activity.settingButton.performClick();
        // settle() is needed after each drawer change, because the slide otherwise never completes
        // under Robolectric.
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.END));
        // Back with the drawer open must close the drawer and leave the activity running.
        activity.onBackPressed();
        settle(drawerLayout);
        assertFalse(activity.isFinishing() || drawerLayout.isDrawerVisible(Gravity.END));
        // Each row pairs the "dp" extra sent with the title DataPolicyActivity shows for it. ids
        // lists the drawer items in the same order.
        String[][] items = {{"1", "Data Policy"}, {"2", "Terms and Conditions"}, {"3", "About App"}};
        int[] ids = {R.id.datapolicy, R.id.tc, R.id.aboutApp};
        for (int i = 0; i < 3; i++) {
            drawer(activity, ids[i]);
            Intent intent = Host.nextIntent();
            assertEquals(items[i][0], intent.getStringExtra("dp"));
            Activity page = Robolectric.buildActivity(DataPolicyActivity.class, intent).setup().get();
            assertTrue(Host.screen(page).contains(items[i][1]));
        }
        drawer(activity, R.id.logout);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the logout click's work, after which the stored username is empty, MainActivity is
        // started and the profile finishes.
        shadowOf(getMainLooper()).idle();
        assertEquals("", new UserPrefs(activity).getUsername());
        assertEquals(MainActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePasswordChecksFieldsAndOldPassword() throws Exception {
        String[] me = user(false);
        drawer(profile(me, me), R.id.chngpass);
        ChngPassActivity screen = Host.startNext();
        // With every field empty, the first error lands on the old password field.
        screen.updateButton.performClick();
        assertEquals("enter old Pass", screen.oldPassField.getError().toString());
        screen.oldPassField.setText("pw1");
        screen.newPassField.setText("new1");
        screen.confPassField.setText("new2");
        // New and confirm differ, so the error moves to the confirm field, and the progress layout
        // staying GONE shows no request was sent.
        screen.updateButton.performClick();
        assertEquals("enter conf pass", screen.confPassField.getError().toString());
        assertEquals(View.GONE, screen.progressLayout.getVisibility());

        // Now the new passwords match, so the request reaches the server, which rejects the wrong
        // old password with a toast.
        screen.oldPassField.setText("wrong");
        screen.confPassField.setText("new1");
        screen.updateButton.performClick();
        Host.waitFor(() -> "Sorrry password not Updated !!".equals(ShadowToast.getTextOfLatestToast()));
        screen.oldPassField.setText("pw1");
        screen.updateButton.performClick();
        // With the right old password the screen finishes. The login check below proves the
        // backend took "new1".
        Host.waitFor(screen::isFinishing);
        assertEquals("You have Successfully Update Password", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.api("action", "login", "username", me[0], "password", "new1").contains("\"login_status\":\"true\""));
    }

    @Test
    public void updateProfileWithAndWithoutPicture() throws Exception {
        String[] me = user(false);
        ProfileActivity profile = profile(me, me);
        ProfileUpdateActivity update = openUpdate(profile);
        // The form is prefilled from the values user() registered: mobile, email and the F gender
        // radio.
        assertEquals("9876543210", update.mobileEdit.getText().toString());
        assertEquals(me[0] + "@mail.test", update.emailEdit.getText().toString());
        assertTrue(update.findViewById(R.id.radioFemale).isSelected());
        update.cityEdit.setText("Surat");
        update.findViewById(R.id.radioMale).performClick();
        update.updateButton.performClick();
        Host.waitFor(update::isFinishing);
        assertEquals("Update Successfully", ShadowToast.getTextOfLatestToast());
        // is_register is read after the update to confirm the backend stored the new city and
        // gender M.
        assertTrue(registered(me).contains("\"city\":\"Surat\"") && registered(me).contains("\"gender\":\"M\""));

        ProfileUpdateActivity again = openUpdate(profile);
        // The camera button's intent goes to CropImageActivity, which the test builds itself. It
        // writes Host.PNG to a cache file and returns it as the result of the crop screen's own
        // picker request. The crop screen's result is then passed back to the update screen, so no
        // real picker or cropper UI is ever used.
        again.cameraButton.performClick();
        Intent cropRequest = Host.nextIntent();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        File picked = new File(crop.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), Host.PNG);
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        shadowOf(again).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Waits for the latest dialog to close before update is tapped.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        again.updateButton.performClick();
        Host.waitFor(again::isFinishing);
        // The new picture URL is read from the parsed is_register reply. Surat from the first
        // update must survive this second save.
        String dp = new JSONObject(registered(me)).getString("dp");
        assertTrue(dp.startsWith("http://127.0.0.1:8089/uploads/") && registered(me).contains("\"city\":\"Surat\""));
    }

    /**
     * Opens the update screen from the drawer and waits until the first name is filled, which only
     * happens once the profile reply is loaded.
     */
    private ProfileUpdateActivity openUpdate(ProfileActivity profile) {
        drawer(profile, R.id.updateprofile);
        ProfileUpdateActivity update = Host.startNext();
        Host.waitFor(() -> update.firstNameEdit.length() > 0);
        assertEquals("Ana", update.firstNameEdit.getText().toString());
        return update;
    }

    /** Lets the drawer's slide run to its end, as the frames Android draws would. */
    private static void settle(DrawerLayout drawer) {
        // One second of looper time lets the slide's timing pass. computeScroll moves the drawer
        // to its end position, and the last idle runs whatever that posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
    }

    private static String registered(String[] user) {
        // Returns the raw reply string, which tests either search as text or parse as JSON.
        return Host.api("action", "is_register", "username", user[0]);
    }

    private static void drawer(ProfileActivity activity, int item) {
        // Fires the menu item straight through the NavigationView's menu, so the drawer need not
        // be open.
        NavigationView navigation = activity.findViewById(R.id.nav_view_notification);
        navigation.getMenu().performIdentifierAction(item, 0);
    }

    private static String text(View parent, int id) {
        // The id must name a TextView inside parent, or the cast or lookup fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The Posts tab's list, once it shows rows from a reply other than the one before. */
    private static ListView posts(ProfileActivity activity, ListView before) {
        ListView list = activity.findViewById(R.id.fragmentListview);
        // Adapters are compared by identity, so any new adapter counts as a new reply even with
        // the same rows. A null before accepts the first adapter with rows.
        Object old = before == null ? null : before.getAdapter();
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter() != old && list.getAdapter().getCount() > 0);
        return list;
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView builds a new row view each call, detached from the list's own
        // children.
        return list.getAdapter().getView(position, null, list);
    }

    /** The profile_view reply for viewer looking at owner. */
    private static String served(String[] viewer, String[] owner) {
        // Both arguments are pairs from user(), and element 1 is the user id.
        return Host.api("action", "profile_view", "user_id", viewer[1], "selected_user_id", owner[1]);
    }

    /** Opens shown's profile as HomeScreen does, with viewer logged in. */
    private ProfileActivity profile(String[] viewer, String[] shown) {
        // Viewer state is set before the activity is built, so it is in place when setup runs.
        AppConstants.userId = viewer[1];
        new UserPrefs(RuntimeEnvironment.getApplication()).setUsername(viewer[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("userName", shown[0]);
        // == compares array references, so only the same array yields "$self"; two arrays with
        // equal contents would give "$other".
        intent.putExtra("chkuname", viewer == shown ? "$self" : "$other");
        intent.putExtra("UserId", shown[1]);
        controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        ProfileActivity activity = controller.get();
        // The wait ends once the profile reply has filled the name.
        Host.waitFor(() -> activity.nameText.length() > 0);
        return activity;
    }

    /** Registers a user, with a picture when asked; gives username and id. */
    private static String[] user(boolean picture) throws Exception {
        // System.nanoTime() gives each call a new username.
        String name = "prof" + System.nanoTime();
        String[] form = {"action", "user_register", "username", name, "email", name + "@mail.test", "password", "pw1",
                "firstname", "Ana", "lastname", "Lee", "mobile", "9876543210", "city", "Pune", "gender", "F"};
        // With a picture the form goes through Host.upload with a "dp" field, otherwise through
        // Host.api. Either way the result is {username, user_id}.
        return new String[]{name, new JSONObject(picture ? Host.upload("dp", form) : Host.api(form)).getString("user_id")};
    }

    /**
     * Uploads a photo for userId with the given caption and returns the image_id from the reply.
     */
    private static String photo(String userId, String text) throws Exception {
        return new JSONObject(Host.upload("photo", "action", "upload_photo", "user_id", userId, "photo_text", text))
                .getString("image_id");
    }
}
