package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecord {
    public String image, name, dp;

    static {
        new Parcelable.Creator<ParcelableRecord>() {
            @Override
            public ParcelableRecord createFromParcel(Parcel parcel) {
                return new ParcelableRecord(parcel);
            }

            @Override
            public ParcelableRecord[] newArray(int size) {
                return new ParcelableRecord[size];
            }
        };
    }

    /**
     * Reads two strings in order, so the writer must put image, then name. dp is left null.
     */
    protected ParcelableRecord(Parcel orig) {
        image = orig.readString();
        name = orig.readString();
    }

    /**
     * Only the last three arguments are stored: the story's image, name and dp.
     */
    public ParcelableRecord(String userId, String username, String image, String name, String dp) {
        this.image = image; this.name = name; this.dp = dp;
    }
}
