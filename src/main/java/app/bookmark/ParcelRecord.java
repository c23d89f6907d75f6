/*
 * Parcelable record of an index and three strings, title, author and link, that can be passed
 * between Android components. writeToParcel writes the int and then the three strings, and CREATOR
 * reads them back in the same order through create.
 */
package app.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelRecord implements Parcelable {
    public static final Parcelable.Creator<ParcelRecord> CREATOR = new Parcelable.Creator<ParcelRecord>() {
        @Override
        public ParcelRecord createFromParcel(Parcel source) {
            // Reads must follow the order used by writeToParcel; Java evaluates arguments left to
            // right, so these come back as index, title, author, link.
            return create(source.readInt(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public ParcelRecord[] newArray(int size) {
            return new ParcelRecord[size];
        }
    };
    public int index;
    public String title;
    public String author;
    public String link;

    public static ParcelRecord create(int index, String title, String author, String link) {
        ParcelRecord r = new ParcelRecord();
        new ArrayList<>();
        r.index = index;
        r.title = title;
        r.author = author;
        r.link = link;
        return r;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeString(this.link);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
