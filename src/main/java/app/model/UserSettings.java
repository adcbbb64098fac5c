/*
 * Holds one weight entry as public fields with bean accessors, and moves it between screens as a
 * Parcelable. Tags live in memory as a list of Tag objects but cross every boundary as JSON text:
 * getTags serializes them, setTags parses them, and writeToParcel and CREATOR use exactly that
 * pair. The parcel layout is positional, so writeToParcel and createFromParcel must list the same
 * fields in the same order with the same types, and a new field must go at the same place in both.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.shared.InstanceHolder;
import app.tags.Tag;

/**
 * One weight entry (a WEIGHT_TRACKER row). previousWeight is -1 when there was no earlier entry,
 * fatMass is the body fat percentage. The tags are kept as a list; getTags/setTags carry them as the
 * JSON text that is stored. idealWeight, height and heightUnit are only used for unit conversion
 * and are not stored.
 */
public class UserSettings implements Parcelable {
    public int id;
    public float weight;
    public int weightUnit;
    public float previousWeight;
    public long dateTime;
    public float goalVariation;
    public float bmi;
    public float fatMass;
    public String notes;
    public ArrayList<Tag> tags;
    public String photoPath;
    public String photoUrl;
    public float idealWeight;
    public float height;
    public int heightUnit;

    public UserSettings() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public float getPreviousWeight() {
        return previousWeight;
    }

    public void setPreviousWeight(float previousWeight) {
        this.previousWeight = previousWeight;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public float getGoalVariation() {
        return goalVariation;
    }

    public void setGoalVariation(float goalVariation) {
        this.goalVariation = goalVariation;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getFatMass() {
        return fatMass;
    }

    public void setFatMass(float fatMass) {
        this.fatMass = fatMass;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Serializes the list on every call through the converter from InstanceHolder, so the text
     * reflects the list as it is now; a null list stays null instead of becoming JSON text.
     */
    public String getTags() {
        return tags == null ? null : InstanceHolder.getInstance().toJson(tags);
    }

    /**
     * Replaces the whole list with a freshly parsed one rather than merging into it; null text
     * gives a null list.
     */
    public void setTags(String json) {
        // The anonymous TypeToken subclass keeps the ArrayList<Tag> element type that erasure
        // would otherwise drop, so the parsed elements are Tag objects.
        tags = json == null ? null : InstanceHolder.getInstance().<ArrayList<Tag>>fromJson(json,
                new TypeToken<ArrayList<Tag>>() {
                }.getType());
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public float getIdealWeight() {
        return idealWeight;
    }

    public void setIdealWeight(float idealWeight) {
        this.idealWeight = idealWeight;
    }

    /**
     * Height and its unit have setters but no getters; they are read only by writeToParcel.
     */
    public void setHeight(float height) {
        this.height = height;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format that CREATOR reads back; if the two orders differ, later
        // values land in the wrong fields without any error.
        dest.writeInt(id);
        dest.writeFloat(weight);
        dest.writeInt(weightUnit);
        dest.writeFloat(previousWeight);
        dest.writeLong(dateTime);
        dest.writeFloat(goalVariation);
        dest.writeFloat(bmi);
        dest.writeFloat(fatMass);
        dest.writeString(notes);
        // Tags go as their JSON text, so a null list is written as a null string and comes back
        // null.
        dest.writeString(getTags());
        dest.writeString(photoPath);
        dest.writeString(photoUrl);
        dest.writeFloat(idealWeight);
        dest.writeFloat(height);
        dest.writeInt(heightUnit);
    }

    public static final Creator<UserSettings> CREATOR = new Creator<UserSettings>() {
        @Override
        public UserSettings createFromParcel(Parcel in) {
            // Builds the entry with the no-arg constructor and fills the fields directly, in the
            // same order they were written.
            UserSettings entry = new UserSettings();
            entry.id = in.readInt();
            entry.weight = in.readFloat();
            entry.weightUnit = in.readInt();
            entry.previousWeight = in.readFloat();
            entry.dateTime = in.readLong();
            entry.goalVariation = in.readFloat();
            entry.bmi = in.readFloat();
            entry.fatMass = in.readFloat();
            entry.notes = in.readString();
            // Goes through setTags so the JSON text written by getTags is parsed back into a new
            // list of Tag objects.
            entry.setTags(in.readString());
            entry.photoPath = in.readString();
            entry.photoUrl = in.readString();
            entry.idealWeight = in.readFloat();
            entry.height = in.readFloat();
            entry.heightUnit = in.readInt();
            return entry;
        }

        @Override
        public UserSettings[] newArray(int size) {
            return new UserSettings[size];
        }
    };
}
