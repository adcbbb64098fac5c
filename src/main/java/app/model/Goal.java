/*
 * Carries one GOALS row between database code and screens and across Parcels. The fields are
 * public, so the setters are optional. writeToParcel and CREATOR must move the same fields in the
 * same order and types, because a Parcel holds no field names. Booleans travel as ints.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A GOALS row: type 1 is a weight goal, 4 a macro goal; item holds the goal's JSON payload
 * (goaldata.WeightGoal or goaldata.MacroGoal).
 */
public class Goal implements Parcelable {
    public int id;
    public long cloudId;
    public int type;
    public String item;
    public long dateTime;
    public boolean achieved;
    public boolean deleted;
    public long lastModifiedTime;

    public Goal() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isAchieved() {
        return achieved;
    }

    public void setAchieved(boolean achieved) {
        this.achieved = achieved;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, cloudId, type, item, dateTime, achieved, deleted, lastModifiedTime,
        // and any change must be mirrored in createFromParcel.
        dest.writeInt(id);
        dest.writeLong(cloudId);
        dest.writeInt(type);
        // writeString accepts a null item, and readString returns it as null.
        dest.writeString(item);
        dest.writeLong(dateTime);
        dest.writeInt(achieved ? 1 : 0);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeLong(lastModifiedTime);
    }

    public static final Creator<Goal> CREATOR = new Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel in) {
            Goal goal = new Goal();
            goal.id = in.readInt();
            goal.cloudId = in.readLong();
            goal.type = in.readInt();
            goal.item = in.readString();
            goal.dateTime = in.readLong();
            // Only 1 reads as true: achieved true writes 1 and reads back true, while any other
            // int reads back false.
            goal.achieved = in.readInt() == 1;
            goal.deleted = in.readInt() == 1;
            goal.lastModifiedTime = in.readLong();
            return goal;
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };
}
