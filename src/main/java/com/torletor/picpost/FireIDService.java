/*
 * On each token refresh, reads the current instance ID token, subscribes this device to the "all"
 * topic, and logs the token twice: once directly and once through logToken.
 */
package com.torletor.picpost;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class FireIDService extends FirebaseInstanceIdService {

    private void logToken(String token) {
        Log.d("TOKEN", token.toString());
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        Log.d("MyFirebaseInstanceServi", "Refreshed token: " + refreshedToken);
        logToken(refreshedToken);
    }
}
