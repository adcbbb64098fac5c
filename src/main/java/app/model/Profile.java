/*
 * Carries the PROFILE_DETAILS values, plus userId, between database code and screens and across
 * Parcels. writeToParcel and CREATOR list the same eight fields in the same order, which is what
 * lets a Parcel, holding no field names, rebuild the object.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The PROFILE_DETAILS row: picturePath is the local picture file, pictureUrl its copy in cloud
 * storage. userId is not stored.
 */
public class Profile implements Parcelable {
    public int id;
    public long cloudId;
    public String name;
    public String email;
    public String picturePath;
    public String pictureUrl;
    public long lastModifiedTime;
    /**
     * Parcelled like the other fields, so it survives being passed between screens even though no
     * column holds it.
     */
    public String userId;

    public Profile() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(cloudId);
        // Each of these strings may be null, and Parcel.writeString and readString carry null
        // through.
        dest.writeString(name);
        dest.writeString(email);
        // Four strings are written in a row, so swapping any two writes or reads moves values into
        // the wrong fields without any error.
        dest.writeString(picturePath);
        dest.writeString(pictureUrl);
        dest.writeLong(lastModifiedTime);
        dest.writeString(userId);
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            Profile profile = new Profile();
            profile.id = in.readInt();
            profile.cloudId = in.readLong();
            profile.name = in.readString();
            profile.email = in.readString();
            profile.picturePath = in.readString();
            profile.pictureUrl = in.readString();
            profile.lastModifiedTime = in.readLong();
            // Read last to match its write position.
            profile.userId = in.readString();
            return profile;
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
