// Stand-in for the like-button library's OnLikeListener (no registry serves it).
package com.like;

public interface OnLikeListener {

    // Called when a tap makes the button liked.
    void liked(LikeButton likeButton);

    // Called when a tap makes the button unliked.
    void unLiked(LikeButton likeButton);
}
