/*
 * Parcelable value object for one video, passed between screens as an intent extra such as
 * EXTRA_TRACK or inside EXTRA_VIDEOS. Every field is public and mutable. PlaybackHelper fills only
 * the subset that matches the source row and leaves the rest null or false. writeToParcel and the
 * Parcel constructor must use the same order, twenty strings and then two booleans as bytes, or
 * values shift into the wrong fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the lists, the menus and the player hand it on. Items built from the media store
 * carry id, path and title; items built from favourites rows carry trackId, stream and title.
 */
public class CacheItem implements Parcelable {
    /**
     * Media-store _ID. It is null on items built from favourites rows, where trackId carries the
     * id instead.
     */
    public String id;
    public String file;
    public String title;
    public String name;
    public String category;
    public String type;
    public String path;
    public String genre;
    public String folder;
    public String folderName;
    public String folderId;
    public String resolution;
    public String duration;
    public String dateAdded;
    /**
     * Value stored in table_favorite's track_id. PlaybackHelper falls back to id when this is
     * null.
     */
    public String trackId;
    public String stream;
    public String artwork;
    public String channelId;
    public String channelTitle;
    public String publishedAt;
    public boolean favorite;
    public boolean available;

    public CacheItem() {
    }

    protected CacheItem(Parcel in) {
        id = in.readString();
        file = in.readString();
        title = in.readString();
        name = in.readString();
        category = in.readString();
        type = in.readString();
        path = in.readString();
        genre = in.readString();
        folder = in.readString();
        folderName = in.readString();
        folderId = in.readString();
        resolution = in.readString();
        duration = in.readString();
        dateAdded = in.readString();
        trackId = in.readString();
        stream = in.readString();
        artwork = in.readString();
        channelId = in.readString();
        channelTitle = in.readString();
        publishedAt = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        favorite = in.readByte() != 0;
        available = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(file);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(type);
        dest.writeString(path);
        dest.writeString(genre);
        dest.writeString(folder);
        dest.writeString(folderName);
        dest.writeString(folderId);
        dest.writeString(resolution);
        dest.writeString(duration);
        dest.writeString(dateAdded);
        dest.writeString(trackId);
        dest.writeString(stream);
        dest.writeString(artwork);
        dest.writeString(channelId);
        dest.writeString(channelTitle);
        dest.writeString(publishedAt);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (available ? 1 : 0));
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild items from a parcel, for example when getParcelableExtra
     * reads one.
     */
    public static final Creator<CacheItem> CREATOR = new Creator<CacheItem>() {
        @Override
        public CacheItem createFromParcel(Parcel in) {
            return new CacheItem(in);
        }

        @Override
        public CacheItem[] newArray(int size) {
            return new CacheItem[size];
        }
    };
}
