/*
 * Carries one dated USER_DETAILS measurement between database code and screens and across Parcels.
 * Each body measurement is a float paired with an int unit code, and gender and activityLevel are
 * plain int codes. writeToParcel and CREATOR move all sixteen fields, age included, in one fixed
 * order. A parcelled copy therefore keeps its age rather than deriving it again.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dated USER_DETAILS row. Weight and height unit 0 are kg and cm; waist and hip unit 0 is inch.
 * age is derived from dateOfBirth when a row is read.
 */
public class UserDetails implements Parcelable {
    public int id;
    public long cloudId;
    public long dateTime;
    public int gender;
    public long dateOfBirth;
    /**
     * Not a USER_DETAILS column. Whatever value is set travels with the object, including through
     * a Parcel, without being recomputed.
     */
    public int age;
    /**
     * Each measurement is only meaningful with its unit field, so converting one without the other
     * gives wrong numbers. Example: height 180 with heightUnit 0 is 180 cm.
     */
    public float height;
    public int heightUnit;
    public float weight;
    public int weightUnit;
    public float waist;
    public int waistUnit;
    public float hip;
    public int hipUnit;
    public int activityLevel;
    public long lastModifiedTime;

    public UserDetails() {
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

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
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

    public float getWaist() {
        return waist;
    }

    public void setWaist(float waist) {
        this.waist = waist;
    }

    public int getWaistUnit() {
        return waistUnit;
    }

    public void setWaistUnit(int waistUnit) {
        this.waistUnit = waistUnit;
    }

    public float getHip() {
        return hip;
    }

    public void setHip(float hip) {
        this.hip = hip;
    }

    public int getHipUnit() {
        return hipUnit;
    }

    public void setHipUnit(int hipUnit) {
        this.hipUnit = hipUnit;
    }

    public int getActivityLevel() {
        return activityLevel;
    }

    public void setActivityLevel(int activityLevel) {
        this.activityLevel = activityLevel;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, cloudId, dateTime, gender, dateOfBirth and age. Then come height,
        // weight, waist and hip, each followed by its unit, then activityLevel and
        // lastModifiedTime.
        dest.writeInt(id);
        dest.writeLong(cloudId);
        dest.writeLong(dateTime);
        dest.writeInt(gender);
        dest.writeLong(dateOfBirth);
        dest.writeInt(age);
        // Many neighbouring fields share a type, so a swapped pair such as height and weight would
        // silently exchange values instead of failing. Keep both methods in step.
        dest.writeFloat(height);
        dest.writeInt(heightUnit);
        dest.writeFloat(weight);
        dest.writeInt(weightUnit);
        dest.writeFloat(waist);
        dest.writeInt(waistUnit);
        dest.writeFloat(hip);
        dest.writeInt(hipUnit);
        dest.writeInt(activityLevel);
        dest.writeLong(lastModifiedTime);
    }

    public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel in) {
            UserDetails details = new UserDetails();
            // Reads follow exactly the write order. A Parcel tracks only its read position, so one
            // missing or extra read shifts every later field.
            details.id = in.readInt();
            details.cloudId = in.readLong();
            details.dateTime = in.readLong();
            details.gender = in.readInt();
            details.dateOfBirth = in.readLong();
            details.age = in.readInt();
            details.height = in.readFloat();
            details.heightUnit = in.readInt();
            details.weight = in.readFloat();
            details.weightUnit = in.readInt();
            details.waist = in.readFloat();
            details.waistUnit = in.readInt();
            details.hip = in.readFloat();
            details.hipUnit = in.readInt();
            details.activityLevel = in.readInt();
            details.lastModifiedTime = in.readLong();
            return details;
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };
}
