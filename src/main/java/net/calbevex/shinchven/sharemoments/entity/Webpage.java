/*
 * Models one shared web page with its URL, texts, media lists and timestamps, and moves it between
 * components as a Parcel. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. Derived values are computed on each call from webpageUrl and
 * updatedAt rather than stored: host, favicon address, formatted date and clipboard text.
 */
package net.calbevex.shinchven.sharemoments.entity;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A shared web page. Stored by WebpageDatabase in table Webpage, one column a field; images and
 * videos are kept only in memory, in backups and in parcels.
 */
public class Webpage implements Parcelable {

    private int _id;
    private String webpageUrl;
    private String title;
    private String description;
    private String imageUrl;
    /**
     * Starts empty so readStringList can append into it in place.
     */
    private List<String> images = new ArrayList<>();
    private List<String> videos = new ArrayList<>();
    /**
     * Both dates default to the moment of construction.
     */
    private Date createdAt = new Date();
    private Date updatedAt = new Date();

    public Webpage() {
    }

    protected Webpage(Parcel in) {
        _id = in.readInt();
        webpageUrl = in.readString();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        in.readStringList(images);
        in.readStringList(videos);
        // Dates travel as epoch milliseconds.
        createdAt = new Date(in.readLong());
        updatedAt = new Date(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(webpageUrl);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeStringList(images);
        dest.writeStringList(videos);
        // Throws NullPointerException if either date was set to null.
        dest.writeLong(createdAt.getTime());
        dest.writeLong(updatedAt.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Webpage> CREATOR = new Creator<Webpage>() {
        @Override
        public Webpage createFromParcel(Parcel in) {
            return new Webpage(in);
        }

        @Override
        public Webpage[] newArray(int size) {
            return new Webpage[size];
        }
    };

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getImages() {
        // Returns the live list, so changes made through it change this page.
        return images;
    }

    public void setImages(List<String> images) {
        // Copies the argument, so later changes to the caller's list don't reach this page; a null
        // list throws NullPointerException.
        this.images = new ArrayList<>(images);
    }

    public List<String> getVideos() {
        return videos;
    }

    public void setVideos(List<String> videos) {
        this.videos = new ArrayList<>(videos);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /** The page's host, e.g. "example.com"; null without a URL. */
    public String getDomain() {
        // A URL without scheme and authority, such as a bare path, gives null from getHost.
        return webpageUrl == null ? null : Uri.parse(webpageUrl).getHost();
    }

    /** The site's /favicon.ico. */
    public String getFavicon() {
        if (webpageUrl == null) {
            return null;
        }
        Uri uri = Uri.parse(webpageUrl);
        return uri.getScheme() + "://" + uri.getHost() + "/favicon.ico";
    }

    public String getDateFormatted() {
        // Makes a new formatter on every call, in the default locale and time zone; hours and
        // minutes are zero-padded, so 9:05 shows as 09:05.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(updatedAt);
    }

    /** Title, description and link, one a line, leaving out the empty ones. */
    public String toClipboardText(Context context) {
        StringBuilder text = new StringBuilder();
        // Example: title "A", an empty description and a URL give A, a newline, then the URL.
        for (String line : new String[]{title, description}) {
            if (!TextUtils.isEmpty(line)) {
                text.append(line).append('\n');
            }
        }
        // The URL is always appended, even when null, which appends the text null.
        return text.append(webpageUrl).toString();
    }
}
