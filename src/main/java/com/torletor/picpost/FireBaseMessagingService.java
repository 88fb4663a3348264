/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived reads the
 * message, image and AnotherActivity keys from the data payload, fetches the image with
 * downloadBitmap, and passes all three to showNotification. The notification opens HomeScreen with
 * AnotherActivity as an extra and shows the image in big-picture style. Every notification uses id
 * 0, so a new one replaces the one before. Firebase calls onMessageReceived off the main thread,
 * which lets the blocking download run there.
 */
package com.torletor.picpost;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FireBaseMessagingService extends FirebaseMessagingService {

    Bitmap image;

    /**
     * The pending intent uses request code 0 and FLAG_ONE_SHOT, so it can be sent only once.
     */
    private void showNotification(String message, Bitmap bitmap, String anotherActivity) {

        Intent intent = new Intent(this, HomeScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", anotherActivity);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        int currentapiVersion = Build.VERSION.SDK_INT;

        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle("Pic Post");
        notificationBuilder.setContentText(message);
        // Both branches apply the same style, color and auto-cancel, so the result does not depend
        // on the API level.
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {

            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            notificationBuilder.setStyle(style);
            notificationBuilder.setAutoCancel(true);

            notificationBuilder.setColor(this.getResources().getColor(R.color.gradStart));

        } else {

            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            notificationBuilder.setStyle(style);
            notificationBuilder.setColor(this.getResources().getColor(R.color.gradStart));
            notificationBuilder.setAutoCancel(true);

        }

        notificationBuilder.setSound(sound);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());


        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // get returns null for a missing key. A missing image URL makes downloadBitmap return
        // null.
        String message = remoteMessage.getData().get("message");
        String imageUrl = remoteMessage.getData().get("image");
        String anotherActivity = remoteMessage.getData().get("AnotherActivity");

        image = downloadBitmap(imageUrl);
        showNotification(message, image, anotherActivity);

    }

    /**
     * Opens a connection to the URL and decodes the response body into a bitmap. Any exception,
     * including one for a null or malformed URL, is printed and gives null. decodeStream also
     * gives null when the body is not a decodable image.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL address = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) address
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
