package app.model;

/**
 * Keeps the liker's user id, username and photo only.
 */
public class SixArgRecord {
    public String userId, username, photo;

    public SixArgRecord(String likeId, String userId, String username, String photo, String date, String time) {
        this.userId = userId; this.username = username; this.photo = photo;
    }
}
