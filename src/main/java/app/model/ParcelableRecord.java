package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecord {
    public String first, second, third;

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
     * Reads two strings in order, so the writer must put first, then second. Third is left null.
     */
    protected ParcelableRecord(Parcel orig) {
        first = orig.readString();
        second = orig.readString();
    }

    /**
     * Only the last three arguments are stored, as first, second and third.
     */
    public ParcelableRecord(String unusedFirst, String unusedSecond, String first, String second, String third) {
        this.first = first; this.second = second; this.third = third;
    }
}
