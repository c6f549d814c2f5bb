/*
 * Carries one post upload's settings between screens and the upload service, as a Parcelable for
 * intents and broadcasts and as a Serializable. Its fields are stored under general names and read
 * through a second set of accessors that give each field its meaning in the post, so one field can
 * be reached by two names. The parcel constructor and writeToParcel must keep the same field order
 * and types, or every later field reads the wrong bytes.
 */
package com.ixnenex.singrecordapp.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PostTaskParameter implements Parcelable, Serializable {

    private String filePath;
    private String fileName;
    /**
     * Stored as 0 or 1 through the boolean setters; isEnabledFlag is true only for exactly 1.
     */
    private int enabledFlag = 0;
    private List<String> tags;
    private List<String> mentions;
    private String title;
    private String artist;
    private String genre;
    private String coverUrl;
    private int status;
    private  String videoUrl;
    private String postId;
    /**
     * Also 0 or 1 from its setter, but isPublicFlag treats any nonzero value as true.
     */
    private int publicFlag;
    private long timestamp;

    private String userId;

    /**
     * Public so UploadPostService can key its active tasks by it; a second intent with the same id
     * is ignored while the first is active.
     */
    public String taskId;

    private String category;
    private String note;

    /**
     * Leaves everything null or 0; callers fill it through the setters.
     */
    public PostTaskParameter() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: taskId first, then the rest, with userId
     * before publicFlag and timestamp.
     */
    private PostTaskParameter(Parcel in) {
        taskId = in.readString();
        filePath = in.readString();
        fileName = in.readString();
        enabledFlag = in.readInt();

        // A list written as null comes back as null, otherwise as a new ArrayList.
        tags = in.createStringArrayList();
        mentions = in.createStringArrayList();

        title = in.readString();
        artist = in.readString();
        genre = in.readString();
        coverUrl = in.readString();
        status = in.readInt();
        videoUrl = in.readString();
        postId = in.readString();
        userId = in.readString();
        publicFlag = in.readInt();
        timestamp = in.readLong();

        category = in.readString();
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeInt(enabledFlag);

        // Written tags first, then mentions; swapping them here without swapping the reads would
        // exchange the two lists.
        dest.writeStringList(tags);
        dest.writeStringList(mentions);

        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(genre);
        dest.writeString(coverUrl);
        dest.writeInt(status);
        dest.writeString(videoUrl);
        dest.writeString(postId);
        dest.writeString(userId);
        dest.writeInt(publicFlag);
        // Written as a long, so it must be read with readLong; reading an int instead would
        // misalign category and note.
        dest.writeLong(timestamp);

        dest.writeString(category);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Declared with the raw Creator type, so the overridden methods return Object and delegate to
     * parseParcel and createArray.
     */
    public static final Parcelable.Creator<PostTaskParameter> CREATOR = new Parcelable.Creator() {
        public PostTaskParameter parseParcel(Parcel source) {
            return new PostTaskParameter(source);
        }
        public PostTaskParameter[] createArray(int size) {
            return new PostTaskParameter[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isEnabledFlag() {
        return this.enabledFlag == 1;
    }

    public void setEnabledFlag(boolean value) {
        this.enabledFlag = value? 1 : 0;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setMentions(List<String> mentions) {
        this.mentions = mentions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Writes the sing type; the String overload of setStatus writes the privacy into genre
     * instead.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isPublicFlag() {
        return publicFlag != 0;
    }

    public void setPublicFlag(boolean flag) {
        this.publicFlag = flag? 1 : 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    // The names PostActivity, PostHelper and the draft screens use. Each stands for the field
    // PostUploadTask reads and sends to "post-create" under that meaning.

    /** The beat's object id ("beat"). */
    public String getBeatId() {
        // Aliases share storage, so setBeatId followed by setFilePath leaves only the second
        // value.
        return filePath;
    }

    public void setBeatId(String beatId) {
        this.filePath = beatId;
    }

    /** The S3 key the mix is uploaded to ("dataPath"). */
    public String getDataPath() {
        return fileName;
    }

    public void setDataPath(String dataPath) {
        this.fileName = dataPath;
    }

    /** The beat's name ("name"). */
    public String getBeatName() {
        return title;
    }

    public void setBeatName(String beatName) {
        this.title = beatName;
    }

    /** A video take ("type" video), whose mix is an mp4. */
    public boolean isVideo() {
        // Example: setVideo(true) stores 1 in enabledFlag, which this reads back as true and the
        // parcel carries as int 1.
        return isEnabledFlag();
    }

    public void setVideo(boolean video) {
        setEnabledFlag(video);
    }

    /** The caption ("text"). */
    public String getText() {
        return coverUrl;
    }

    public void setText(String text) {
        this.coverUrl = text;
    }

    /** 0 solo, 1 duet beat, 2 joining a duet post ("singType"); the int status. */
    public int getSingType() {
        return status;
    }

    public void setSingType(int singType) {
        this.status = singType;
    }

    /** "public" or "private" ("status"); read back with getGenre(). */
    public void setStatus(String privacy) {
        // Overload resolution picks this for a String argument, so setStatus("public") leaves the
        // int status, the sing type, untouched.
        this.genre = privacy;
    }

    /** The duet post joined ("duetPostId"). */
    public String getDuetPostId() {
        return videoUrl;
    }

    public void setDuetPostId(String duetPostId) {
        this.videoUrl = duetPostId;
    }

    /** The duet post's singer ("duetFirstUserId"). */
    public String getDuetFirstUserId() {
        return postId;
    }

    public void setDuetFirstUserId(String duetFirstUserId) {
        this.postId = duetFirstUserId;
    }

    /** The thumbnail's S3 key ("thumbnail"). */
    public String getThumbnail() {
        return category;
    }

    public void setThumbnail(String thumbnail) {
        this.category = thumbnail;
    }

    /** A cropped thumbnail file still to be uploaded. */
    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.note = localThumbnailPath;
    }

    /**
     * Returns the local thumbnail path set by setLocalThumbnailPath, not the uploaded key from
     * getThumbnail.
     */
    public String getImagePath() {
        return note;
    }
}
