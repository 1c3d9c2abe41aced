package net.calbevex.shinchven.sharemoments;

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

    public static void put(String host, String path, String content) {
        put(host, path, content.getBytes(StandardCharsets.UTF_8));
    }

    public static void put(String host, String path, byte[] content) {
        Path file = Paths.get(System.getProperty("standin.root"), host, path);
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
