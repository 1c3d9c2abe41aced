/*
 * Holds a fixed list of image and video file extensions in lowercase and uppercase forms, shared
 * through one instance.
 */
package net.calbevex.shinchven.sharemoments.util;

import org.jetbrains.annotations.NotNull;

public final class FileExtensions {

    @NotNull
    public final static FileExtensions instance = new FileExtensions();

    private FileExtensions() {

    }

    @NotNull
    private final static String[] extensions = new String[]{
            ".jpg", ".JPG", ".png", ".PNG", ".jpeg", ".JPEG", ".webp", ".WEBP",
            ".mp4", ".MP4", ".gif", ".GIF", ".bmp", ".BMP"};

    @NotNull
    public final String[] getExtensions() {
        // Returns the shared array itself, so a caller that changes an element changes it for all
        // callers.
        return extensions;
    }
}
