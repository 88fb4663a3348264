package trending;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One story of the trending strip: the story picture, the poster's name and the poster's picture.
 * Parcelable, so the list can travel to StoryPlayer in an intent.
 */
public class StoryImage implements Parcelable {
    public String image, name, dp;

    public static final Creator<StoryImage> CREATOR = new Creator<StoryImage>() {
        @Override
        public StoryImage createFromParcel(Parcel parcel) {
            return new StoryImage(parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public StoryImage[] newArray(int size) {
            return new StoryImage[size];
        }
    };

    public StoryImage(String image, String name, String dp) {
        this.image = image;
        this.name = name;
        this.dp = dp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(image);
        parcel.writeString(name);
        parcel.writeString(dp);
    }
}
