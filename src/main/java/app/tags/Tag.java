/*
 * Holds a tag's id, icon, title and type and carries them across a parcel as four positional
 * values; the title doubles as the toString text.
 */
package app.tags;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A weight entry tag. A negative id marks a built-in tag whose icon names its drawable; custom tags
 * (CUSTOM_TAGS rows) use the default icon.
 */
public class Tag implements Parcelable {
    public int id;
    public String icon;
    public String title;
    public int type;

    public Tag() {
    }

    public Tag(int id, String icon, String title, int type) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /** The chip text (DroidChipLayout shows String.valueOf(item)). */
    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in constructor parameter order, which lets CREATOR read them straight into the
        // constructor call.
        dest.writeInt(id);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeInt(type);
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so the reads happen as id, icon,
            // title, type, matching writeToParcel; reordering the constructor's parameters would
            // break that match.
            return new Tag(in.readInt(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
