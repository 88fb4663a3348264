// Stand-in for the push service SDK's FirebaseInstanceIdService: a plain Service whose
// onTokenRefresh is called by whoever refreshes the token. It lends FirebaseInstanceId the app
// context so the id is kept across starts.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.context = getApplicationContext();
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
