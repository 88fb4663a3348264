package app.model;

/**
 * A photo post in a profile's feed. favoriteStatus and likeStatus are "true" when set.
 */
public class PhotoItem2 {
    public String imageId, photoUrl, photoText, favoriteStatus;
    public int totalLikes;
    public String totalComments, likeStatus, userName, profilePhoto, date, time;

    /**
     * The user id argument is not kept.
     */
    public PhotoItem2(String imageId, String photoUrl, String photoText, String favoriteStatus,
                      int totalLikes, String totalComments, String likeStatus, String userId,
                      String userName, String profilePhoto, String date, String time) {
        this.imageId = imageId; this.photoUrl = photoUrl; this.photoText = photoText;
        this.favoriteStatus = favoriteStatus; this.totalLikes = totalLikes;
        this.totalComments = totalComments; this.likeStatus = likeStatus; this.userName = userName;
        this.profilePhoto = profilePhoto; this.date = date; this.time = time;
    }
}
