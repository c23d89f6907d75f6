/*
 * Turns a Parcel back into a ComicBookData for Android's Parcelable machinery, and makes empty
 * arrays of the right type for it.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

/**
 * Reads back what ComicBookData.writeToParcel writes: the id, then COMPILED_NAME.
 */
public final class ComicBookDataCreator implements Parcelable.Creator<ComicBookData> {
    public final int kind;

    public ComicBookDataCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final ComicBookData createFromParcel(Parcel source) {
        ComicBookData data = new ComicBookData();
        // The reads must follow the write order, int before string; reading them in another order
        // would misplace both values.
        data.id = source.readInt();
        data.COMPILED_NAME = source.readString();
        return data;
    }

    @Override
    public final ComicBookData[] newArray(int size) {
        return new ComicBookData[size];
    }
}
