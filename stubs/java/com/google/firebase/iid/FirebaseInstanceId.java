// Stand-in for the push service SDK's FirebaseInstanceId: a random id made once per install and
// kept in SharedPreferences (only in memory while no service has lent it a context).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    static Context context;

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    // The instance id (token).
    public synchronized String getToken() {
        if (token == null) {
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
                token = prefs.getString("token", null);
                if (token == null) {
                    token = UUID.randomUUID().toString();
                    prefs.edit().putString("token", token).apply();
                }
            } else {
                token = UUID.randomUUID().toString();
            }
        }
        return token;
    }
}
