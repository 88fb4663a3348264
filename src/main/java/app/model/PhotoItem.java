package app.model;

/**
 * A photo post in the home feed and the favourites list. favoriteStatus is the favourite state and
 * likeStatus the like state, each "true" when set.
 */
public class PhotoItem {
    public String userId, photoText, userPhoto, userName, imageId, photoUrl, favoriteStatus;
    public int totalLike;
    public String totalComment, likeStatus, date, time;

    public PhotoItem(String userId, String photoText, String userPhoto, String userName, String imageId,
                     String photoUrl, String favoriteStatus, int totalLike, String totalComment,
                     String likeStatus, String date, String time) {
        this.userId = userId; this.photoText = photoText; this.userPhoto = userPhoto;
        this.userName = userName; this.imageId = imageId; this.photoUrl = photoUrl;
        this.favoriteStatus = favoriteStatus; this.totalLike = totalLike; this.totalComment = totalComment;
        this.likeStatus = likeStatus; this.date = date; this.time = time;
    }
}
