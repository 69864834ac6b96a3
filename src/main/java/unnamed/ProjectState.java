/*
 * Parcelable holder for a project's layers, tags, styles, title and version, so the state can
 * travel through an Android Parcel. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressLint("BanParcelableUsage")
public final class ProjectState implements Parcelable {
    /**
     * CREATOR is raw-typed, so createFromParcel returns Object; Android looks up this static field
     * to rebuild instances.
     */
    public static final Creator<ProjectState> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new ProjectState(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new ProjectState[i];
        }
    };
    public ArrayList<LayerData> layers;
    public String title = null;
    public ArrayList<String> tags;
    public StyleData[] styles;
    public int version;

    /**
     * The empty constructor leaves layers, tags and styles null, title null and version 0.
     */
    public ProjectState() {
    }

    public ProjectState(Parcel parcel) {
        // Reads must keep the write order of layers, tags, styles, title and version; reordering
        // either side would mix up the fields.
        this.layers = parcel.createTypedArrayList(LayerData.CREATOR);
        this.tags = parcel.createStringArrayList();
        this.styles = parcel.createTypedArray(StyleData.CREATOR);
        this.title = parcel.readString();
        this.version = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null lists and arrays are written as a null marker and read back as null.
        parcel.writeTypedList(this.layers);
        parcel.writeStringList(this.tags);
        parcel.writeTypedArray(this.styles, i);
        parcel.writeString(this.title);
        parcel.writeInt(this.version);
    }
}
