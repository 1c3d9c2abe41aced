/*
 * Read-only title and thumbnail address; the class never assigns them, so both stay null unless
 * filled from outside.
 */
package net.calbevex.shinchven.sharemoments.entity;

/**
 * The fields of YouTube's oEmbed answer that the app reads.
 */
public class YoutubeInfo {

    private String title;
    private String thumbnail_url;

    public String getTitle() {
        return title;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }
}
