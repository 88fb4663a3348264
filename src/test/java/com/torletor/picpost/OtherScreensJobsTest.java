/*
 * Robolectric tests drive the search, favourites, photo upload and feedback screens against the
 * API reached through Host, each registering a fresh user whose name ends in System.nanoTime() so
 * runs never share data. A test seeds data through Host.api or Host.upload, builds the activity,
 * waits with Host.waitFor for the asynchronous loads, and then checks views, toasts and the
 * intents the screen started. The upload and feedback tests swap the JVM-wide default
 * ProxySelector for one made by through(), to make the app's requests fail or to route them
 * through recordingProxy, and restore the old selector in a finally block. AppConstants.userId is
 * static state that the favourites, upload and feedback tests set before building their screen.
 */
package com.torletor.picpost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.session.AppConstants;

import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import picpost.api.ApiServer;

/** Jobs 19-22: search, favourites, photo upload, feedback. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobsTest {

    @Test
    public void searchListsMatchingUsersAndOpensProfile() {
        // The unique suffix means the query matches exactly one user, which is what lets the wait
        // below expect a count of 1.
        String name = "seek" + System.nanoTime();
        String id = register(name);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.searchToolbar);
        // The search item exists only after the toolbar menu is inflated, so its action view
        // cannot be read before this wait.
        Host.waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing false sets the text without submitting it, so the list is driven by the
        // query-text change alone.
        search.setQuery(name, false);
        ListView list = activity.findViewById(R.id.listView);
        // Waiting on the child count as well as the adapter count makes sure the row is laid out
        // on screen, not only held by the adapter.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        // This row is built fresh from the adapter and keeps its click listener, which is used
        // after the list empties below.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        // Adding "x" gives a query no user matches; the screen then removes the adapter altogether
        // rather than leaving an empty one.
        search.setQuery(name + "x", false);
        Host.waitFor(() -> list.getAdapter() == null && list.getChildCount() == 0);

        // The row is no longer in the list, yet its listener still opens the profile of the user
        // it was built for.
        row.findViewById(R.id.ll_main).performClick();
        Intent profile = Host.nextIntent();
        assertEquals("profile.ProfileActivity", profile.getComponent().getClassName());
        // The profile screen receives the id returned by register, under the "UserId" extra.
        assertEquals(id, profile.getStringExtra("UserId"));
    }

    @Test
    public void favouritesNoneShowsErrorLayout() {
        // A new user has no favourites, so the screen falls back to its error layout and the "Data
        // Not Found" toast.
        AppConstants.userId = register("nofav" + System.nanoTime());
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Host.waitFor(() -> activity.findViewById(R.id.rel_error).getVisibility() == View.VISIBLE);
        assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteRowLikesCommentsSavesSharesOpensAndUnfavourites() throws Exception {
        String uid = register("fav" + System.nanoTime());
        AppConstants.userId = uid;
        // The photo uploaded first, with empty text, is favourited first; the second photo is
        // favourited after it and is expected at position 0, so the later favourite is listed
        // first.
        String other = new JSONObject(Host.upload("photo", "action", "upload_photo", "user_id", uid, "photo_text", ""))
                .getString("image_id");
        Host.api("action", "favorite", "user_id", uid, "photo_id", other);
        String pid = new JSONObject(Host.upload("photo", "action", "upload_photo", "user_id", uid,
                "photo_text", "a <b>fav</b> photo")).getString("image_id");
        Host.api("action", "favorite", "user_id", uid, "photo_id", pid);
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        FavoriteActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listview);
        // A count of 2 confirms that both favourites arrived before row 0 is used.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getChildAt gives the live on-screen row, so changes its own listeners make appear on it
        // directly.
        View row = list.getChildAt(0);

        row.findViewById(R.id.thumb_button).performClick();
        // The first tap likes the photo; the wait ends once the server's favourites reply reports
        // like_status true.
        Host.waitFor(() -> favourites(uid).contains("\"like_status\":\"true\""));
        // A view built fresh from the adapter is activated too, which shows the adapter's data
        // changed, not only the live row.
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.thumb_button).isActivated());
        // The second tap unlikes, so the server reply loses like_status true and the row's count
        // falls back to "0 Likes".
        row.findViewById(R.id.thumb_button).performClick();
        Host.waitFor(() -> !favourites(uid).contains("\"like_status\":\"true\""));
        assertEquals("0 Likes", ((TextView) row.findViewById(R.id.total_like)).getText().toString());

        // Every tap does its work, the second as the first.
        File folder = new File(Environment.getExternalStorageDirectory(), "taarijvato");
        // Two passes check that the comment, download and share buttons keep working after their
        // first use.
        for (int tap = 1; tap <= 2; tap++) {
            row.findViewById(R.id.comment_button).performClick();
            Intent comments = Host.nextIntent();
            assertEquals(ViewCommentActivity.class.getName(), comments.getComponent().getClassName());
            // The comments screen is opened for this row's photo id, not the other favourite's.
            assertEquals(pid, comments.getStringExtra("image_id"));

            Thread.sleep(100); // saved names differ by the tenth of a second
            row.findViewById(R.id.download_button).performClick();
            // The copy is effectively final so the lambda can capture it; after pass 1 the folder
            // holds 1 file, after pass 2 it holds 2.
            int saved = tap;
            // The size check uses the first file listed and expects exactly Host.PNG.length bytes.
            Host.waitFor(() -> folder.list() != null && folder.list().length == saved && folder.listFiles()[0].length() == Host.PNG.length);

            row.findViewById(R.id.share_button).performClick();
            // The started intent carries the send intent inside EXTRA_INTENT, as a chooser intent
            // does; the image itself travels as EXTRA_STREAM.
            Intent share = Host.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        }

        row.findViewById(R.id.image).performClick();
        // Host.startNext gives the activity for the intent the image tap started.
        Activity full = Host.startNext();
        assertEquals(ViewFullPhotoActivity.class, full.getClass());
        assertEquals(pid, full.getIntent().getStringExtra("id"));
        // The "image" extra holds the photo's address, whose path lies under /uploads/.
        assertTrue(full.getIntent().getStringExtra("image").contains("/uploads/"));
        assertTrue(Host.screen(full).contains("a fav photo"));

        // The heart tap removes the row from the adapter at once, dropping the count from 2 to 1
        // before the server confirms; the wait then checks the server list no longer holds this
        // photo.
        row.findViewById(R.id.heart_button).performClick();
        assertEquals(1, list.getAdapter().getCount());
        Host.waitFor(() -> !favourites(uid).contains("\"image_id\":\"" + pid + "\""));
        // The remaining row at position 0 is the photo with empty text, so its description layout
        // is GONE.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_desc).getVisibility());

        // The last one un-favourited elsewhere, coming back empties the list on screen.
        Host.api("action", "favorite", "user_id", uid, "photo_id", other);
        // Pausing and resuming makes the screen reload; with no favourites left it shows the error
        // layout and clears the list's children.
        controller.pause().resume();
        Host.waitFor(() -> activity.findViewById(R.id.rel_error).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
    }

    @Test
    @Config(shadows = FileImageDecoder.class) // file Uri previews
    public void uploadNeedsPictureThenSendsCroppedCompressedPhotoWithText() throws Exception {
        String uid = register("up" + System.nanoTime());
        AppConstants.userId = uid;
        // The fresh user has no photos yet, so the photo read back after upload is the only one.
        UploadImageActivity activity = Robolectric.buildActivity(UploadImageActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.upload_toolbar);
        // The check item appears only once the toolbar menu is inflated.
        Host.waitFor(() -> toolbar.getMenu().findItem(R.id.check) != null);
        // With no picture chosen the check action only toasts and sends nothing.
        toolbar.getMenu().performIdentifierAction(R.id.check, 0);
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());

        // Tapping the photo area starts the cropper; its request intent is kept so the result can
        // be delivered back against it.
        activity.findViewById(R.id.rel_photo).performClick();
        Intent cropRequest = Host.nextIntent();
        // Building CropImageActivity from that request makes it start its own picker, read next as
        // an ACTION_GET_CONTENT intent.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        Intent pick = Host.nextIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(activity.getCacheDir(), "picked.png");
        // A 40 by 30 PNG in the cache directory serves as the picked picture, handed over as a
        // file Uri that the FileImageDecoder shadow lets previews decode.
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the cropper's pick request makes the cropper finish; its result code and
        // intent are then given to the upload screen against the original request, in the order
        // Android would deliver them.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(crop.isFinishing());
        shadowOf(activity).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The screen swaps imageFile for a compressed copy whose name starts with "compressed_";
        // uploading before this would send the uncompressed file.
        Host.waitFor(() -> activity.imageFile.getName().startsWith("compressed_"));

        String text = "sunset " + uid;
        ((EditText) activity.findViewById(R.id.edt_photodesc)).setText(text);
        // With the API out of reach the upload says so, and the screen stays for another try.
        InetSocketAddress closed;
        // Port 0 takes a free loopback port; the socket closes when the try block ends, leaving an
        // address where nothing listens, so connections through it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = (InetSocketAddress) socket.getLocalSocketAddress();
        }
        ProxySelector old = ProxySelector.getDefault();
        // Every request the app makes now goes to that dead proxy, so the upload fails.
        ProxySelector.setDefault(through(closed));
        try {
            toolbar.getMenu().performIdentifierAction(R.id.check, 0);
            Host.waitFor(() -> "Photo Not Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restoring in finally keeps later tests reaching the API even when the wait times
            // out.
            ProxySelector.setDefault(old);
        }
        // After the failure the screen stays open; the next check uses the restored selector,
        // succeeds and finishes the screen.
        assertFalse(activity.isFinishing());
        toolbar.getMenu().performIdentifierAction(R.id.check, 0);
        Host.waitFor(activity::isFinishing);
        JSONObject post = new JSONObject(Host.api("action", "photo", "user_id", uid)).getJSONArray("data").getJSONObject(0);
        assertEquals(text, post.getString("photo_text"));
        assertEquals(uid, post.getString("user_id"));
        // Fetching the served photo and comparing bytes with imageFile shows the compressed file
        // itself was sent unchanged.
        byte[] served = new URL(post.getString("photo")).openStream().readAllBytes();
        assertArrayEquals(Files.readAllBytes(activity.imageFile.toPath()), served);
    }

    @Test
    public void feedbackSendsEachFieldUnderItsNameAndNeedsAMessage() throws Exception {
        AppConstants.userId = register("fb" + System.nanoTime());
        // A CopyOnWriteArrayList because the proxy's handler thread adds entries while the test
        // thread reads them.
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer recorder = recordingProxy(sent);
        ProxySelector old = ProxySelector.getDefault();
        // From here every request the feedback screen makes passes through the recorder.
        ProxySelector.setDefault(through(recorder.getAddress()));
        try {
            Feedback activity = Robolectric.buildActivity(Feedback.class).setup().get();
            ((EditText) activity.findViewById(R.id.edt_fname)).setText("Ann Lee");
            ((EditText) activity.findViewById(R.id.edt_email)).setText("ann@mail.com");
            ((EditText) activity.findViewById(R.id.edt_mobile)).setText("9876543210");
            // Without a message the send button only toasts; nothing is posted, which the single
            // entry asserted below confirms.
            activity.findViewById(R.id.btn_send).performClick();
            assertEquals("Write Somthing !!", ShadowToast.getTextOfLatestToast());

            ((EditText) activity.findViewById(R.id.edt_feedback)).setText("Nice app");
            activity.findViewById(R.id.btn_send).performClick();
            Host.waitFor(activity::isFinishing);
            assertEquals("Success", ShadowToast.getTextOfLatestToast());
            // The body is form encoded, with spaces as '+' and '@' as %40, the fields in this
            // order and user_id last; exactly one feedback request reached the proxy.
            assertEquals(List.of("action=feedback&fullname=Ann+Lee&mobile=9876543210&email=ann%40mail.com"
                    + "&message=Nice+app&user_id=" + AppConstants.userId), sent);
        } finally {
            ProxySelector.setDefault(old);
            // stop(0) shuts the recorder down without waiting for open exchanges.
            recorder.stop(0);
        }
    }

    /** Sends every request through the proxy at this address. */
    private static ProxySelector through(SocketAddress proxy) {
        // The selector answers every URI with the same HTTP proxy, so all of the app's connections
        // go to the given address.
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, proxy));
            }

            // Failure reports are ignored; the selector keeps returning the same proxy.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }

    /** A proxy that notes each feedback request body and passes the request on to the API stand-in. */
    private static HttpServer recordingProxy(List<String> sent) throws IOException {
        // Port 0 picks a free port on loopback; backlog 0 leaves the queue length to the system
        // default.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // The body is read once and the same bytes are both recorded and forwarded.
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Only bodies starting with action=feedback are recorded; every request is still
            // forwarded.
            if (new String(body, "UTF-8").startsWith("action=feedback")) {
                sent.add(new String(body, "UTF-8"));
            }
            // NO_PROXY keeps the forwarded call off the default selector, which points at this
            // same proxy and would send the request back into it.
            HttpURLConnection api = (HttpURLConnection) new URL(ApiServer.URL).openConnection(Proxy.NO_PROXY);
            api.setDoOutput(true);
            // Copying Content-Type lets the API parse the forwarded form body as it would the
            // original.
            api.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            api.getOutputStream().write(body);
            // Reading the reply completes the forwarded request; status 200 is sent back with the
            // reply's exact length.
            byte[] reply = api.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        proxy.start();
        return proxy;
    }

    private static String register(String username) {
        try {
            return new JSONObject(Host.api("action", "user_register", "username", username, "password", "pw",
                    "email", username + "@mail.com", "firstname", username)).getString("user_id");
        } catch (Exception e) {
            // Failures, such as a reply without user_id, become an AssertionError carrying the
            // cause, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static String favourites(String uid) {
        // The raw JSON reply is returned so callers can test it with contains.
        return Host.api("action", "user_favorite_photo", "user_id", uid);
    }
}
