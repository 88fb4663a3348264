// Stand-in for the push service SDK's RemoteMessage: a data payload, built by whoever delivers it.
// It carries no sender and no notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    // The sender: none for a delivered data payload.
    public String getFrom() {
        return null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    public static class Notification {

        // The notification body.
        public String getBody() {
            return null;
        }
    }
}
