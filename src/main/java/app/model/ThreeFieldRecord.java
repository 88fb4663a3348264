/*
 * Keeps a user id, username and photo URL. The constructor's fourth argument, fullName, is
 * discarded.
 */
package app.model;

public class ThreeFieldRecord {
    public String userId, username, photoUrl;

    public ThreeFieldRecord(String userId, String username, String photoUrl, String fullName) {
        this.userId = userId; this.username = username; this.photoUrl = photoUrl;
    }
}
