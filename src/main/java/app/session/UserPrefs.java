package app.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in username in SharedPreferences, so it survives restarts. An empty username
 * means nobody is logged in.
 */
public class UserPrefs {
    SharedPreferences prefs;

    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public void setUsername(String username) {
        prefs.edit().putString("username", username).apply();
    }
}
