/*
 * Tests the app's Firebase messaging service, its token-refresh service and the storage permission
 * check under Robolectric. push builds a data-message map, delivers it to a freshly created
 * FireBaseMessagingService and reads notification id 0 back from the shadow NotificationManager;
 * picture supplies a real image address from the API's first slogan category so the notification
 * can load a big picture. The permission test checks that the login screen asks for
 * PermissionHelper.permissions with code 123 and that HomeScreen asks for nothing once storage is
 * granted.
 */
package com.torletor.picpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.permission.PermissionHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import login_reg.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotification;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    /** Delivers a data message to the app's messaging service and gives the notification it posted. */
    private static Notification push(String message, String image) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("image", image);
        // This value comes back later as an extra on the notification's content intent.
        data.put("AnotherActivity", "ViewPhoto");
        Robolectric.buildService(FireBaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post under id 0, so that is the notification read back.
        return shadowOf(manager).getNotification(0);
    }

    /** A picture the API stand-in serves: the first slogan category's. */
    private static String picture() throws Exception {
        return new JSONObject(Host.api("action", "slogan_category"))
                .getJSONArray("data").getJSONObject(0).getString("photo");
    }

    @Test
    public void pushMessagePostsNotificationWithPictureOpeningHome() throws Exception {
        Notification notification = push("New photo", picture());
        ShadowNotification shadow = shadowOf(notification);
        assertEquals("Pic Post", shadow.getContentTitle());
        assertEquals("New photo", shadow.getContentText());
        assertNotNull(shadow.getBigPicture());
        // The saved intent of the pending intent shows where a tap leads: HomeScreen, with
        // "AnotherActivity" passed on.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("ViewPhoto", opened.getStringExtra("AnotherActivity"));
    }

    @Test
    public void pushMessageWithMissingPicturePostsWithoutIt() throws Exception {
        // Inserting "none" into the path points at an upload that does not exist, so the
        // notification is posted with no big picture.
        Notification notification = push("No picture", picture().replace("/uploads/", "/uploads/none"));
        assertEquals("No picture", shadowOf(notification).getContentText());
        assertNull(shadowOf(notification).getBigPicture());
    }

    @Test
    public void tokenRefreshLogsIdAndSubscribesToAll() {
        Robolectric.buildService(FireIDService.class).create().get().onTokenRefresh();
        // Refreshing the token subscribes the app to the "all" topic.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("all"));
        String id = FirebaseInstanceId.getInstance().getToken();
        // The tag is matched exactly as the service logs it, and the message must carry the
        // current token.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseInstanceServi").stream()
                .anyMatch(log -> log.msg.equals("Refreshed token: " + id)));
    }

    @Test
    public void permissionsRequestedUntilStorageGranted() {
        Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        // The login screen asks with request code 123 for exactly the list in
        // PermissionHelper.permissions, in the same order.
        assertEquals(123, request.requestCode);
        assertEquals(Arrays.asList(PermissionHelper.permissions), Arrays.asList(request.requestedPermissions));

        // Granting only READ_EXTERNAL_STORAGE is enough for HomeScreen to make no request and for
        // checkPermissions to pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertTrue(PermissionHelper.checkPermissions(home));
    }
}
