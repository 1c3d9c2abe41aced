package net.calbevex.shinchven.sharemoments;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Lays out pages for the site stand-in, which serves the folder standin.root by host and path. */
public final class Site {

    private Site() {
    }

    /** A small PNG of one colour. */
    public static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static void put(String host, String path, String content) {
        put(host, path, content.getBytes(StandardCharsets.UTF_8));
    }

    public static void put(String host, String path, byte[] content) {
        // standin.root must be set, or Paths.get throws. An existing file at the same path is
        // overwritten.
        Path file = Paths.get(System.getProperty("standin.root"), host, path);
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
