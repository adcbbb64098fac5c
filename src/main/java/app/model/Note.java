/*
 * Public-field holder of one NOTES row's id, cloud id, title, timestamp and category. Unlike the
 * other models it is not Parcelable, and it has no getter for cloudId.
 */
package app.model;

/**
 * A NOTES row.
 */
public class Note {
    public int id;
    public long cloudId;
    public String title;
    public long dateTime;
    public int category;

    public Note() {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
