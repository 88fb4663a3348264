package trending;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Sits in each item of the trending strip (layout stiry_item) and shows one story: the poster's
 * round picture and name. Its children are built in code by setImagesUsers and filled by
 * setImages.
 */
public class StoryView extends LinearLayout {
    CircleImageView userPicture;
    TextView userName;

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Replaces the children with an empty round picture and name, ready for setImages.
     */
    public void setImagesUsers() {
        removeAllViews();
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        userPicture = new CircleImageView(getContext());
        addView(userPicture, new LayoutParams(size, size));
        userName = new TextView(getContext());
        userName.setGravity(Gravity.CENTER);
        addView(userName);
    }

    /**
     * Shows the story at position in images. setImagesUsers must have run first.
     */
    public void setImages(ArrayList<StoryImage> images, int position) {
        StoryImage story = images.get(position);
        userName.setText(story.name);
        Glide.with(this).load(story.dp).into(userPicture);
    }
}
