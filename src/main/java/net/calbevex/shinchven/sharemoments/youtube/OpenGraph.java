/*
 * Holds what the parser reads from og: meta tags: one title, one description, and every image and
 * video address in document order.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import java.util.ArrayList;
import java.util.List;

/**
 * The Open Graph tags of a page: og:title, og:description, og:image and og:video.
 */
public class OpenGraph {

    private String title;
    private String description;
    /**
     * Final and handed out by the getters, so the parser fills them in place; they start empty,
     * while title and description start null.
     */
    private final List<String> ogImages = new ArrayList<>();
    private final List<String> ogVideos = new ArrayList<>();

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

    public List<String> getOgImages() {
        return ogImages;
    }

    public List<String> getOgVideos() {
        return ogVideos;
    }
}
