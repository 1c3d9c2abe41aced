/*
 * Copies the app's gallery and backup folders from one document location to another on an
 * IntentService worker. onHandleIntent reads the source and target URI strings from the intent
 * extras and resolves each to a DocumentFile. It then calls copyDirectory once for the image
 * folder and once for the backup folder. copyDirectory checks both parents, finds or creates the
 * matching subfolder under the target, and streams each child across, overwriting files that have
 * the same name.
 */
package net.calbevex.shinchven.sharemoments;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.documentfile.provider.DocumentFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.List;

import net.calbevex.shinchven.sharemoments.util.Logger;
import net.calbevex.shinchven.sharemoments.util.ShareFileUtil;

import org.apache.commons.io.IOUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileStorageMigrationService extends IntentService {

    public static final Companion Companion = new Companion();

    public FileStorageMigrationService() {
        super("FileStorageMigrationService");
    }

    @Override
    protected void onHandleIntent(@Nullable final Intent intent) {
        String fromUri = null;
        String toUri = null;
        if (intent != null) {
            fromUri = intent.getStringExtra("net.calbevex.shinchven.sharemoments.extra.from.uri");
        }
        if (intent != null) {
            toUri = intent.getStringExtra("net.calbevex.shinchven.sharemoments.extra.to.uri");
        }
        // A missing source extra throws here, before the target extra is looked at; a null intent
        // also ends here because both strings stay null.
        if (fromUri == null) {
            throw new NullPointerException();
        }
        final DocumentFile fromDocFile = ShareFileUtil.INSTANCE.getDocumentFileFromUri(this, fromUri);
        if (toUri == null) {
            throw new NullPointerException();
        }
        final DocumentFile toDocFile = ShareFileUtil.INSTANCE.getDocumentFileFromUri(this, toUri);
        // Either URI may fail to resolve to a DocumentFile; then nothing is copied and both URI
        // strings are logged instead.
        if (fromDocFile != null && toDocFile != null) {
            try {
                // Each folder copy has its own try, so a missing or failing gallery folder is
                // logged and the backup folder is still copied.
                Companion.copyDirectory(this, "magic_feed_gallery", fromDocFile, toDocFile, "image");
            } catch (Exception e) {
                Logger.logException(e);
            }
            try {
                Companion.copyDirectory(this, "magic_feed_backup", fromDocFile, toDocFile, "application");
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            Logger.logException(new InvalidParameterException("net.calbevex.shinchven.sharemoments.extra.from.uri: " + fromUri + " \t"
                    + "net.calbevex.shinchven.sharemoments.extra.to.uri: " + toUri));
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Throws IOException when either parent is not an existing directory, when the named
         * source subfolder is absent, or when the target subfolder cannot be created. Failures on
         * single files are only logged.
         */
        public final void copyDirectory(@NotNull final Context context, @NotNull final String directoryName,
                                        @NotNull final DocumentFile sourceParent, @NotNull final DocumentFile targetParent,
                                        @NotNull final String contentType) throws IOException {
            if (!sourceParent.exists() || !sourceParent.isDirectory()) {
                throw new IOException("sourceParent does not exist or is not a directory: " + sourceParent);
            } else if (!targetParent.exists() || !targetParent.isDirectory()) {
                throw new IOException("targetParent does not exist or is not a directory: " + targetParent);
            } else {
                final DocumentFile dir = sourceParent.findFile(directoryName);
                if (dir == null || !dir.exists() || !dir.isDirectory()) {
                    throw new IOException("directory does not exist or is not a directory: " + directoryName);
                }
                // Reuses an existing target subfolder of the same name, so a second run merges
                // into it instead of adding a duplicate.
                DocumentFile targetDir = targetParent.findFile(directoryName);
                if (targetDir == null) {
                    targetDir = targetParent.createDirectory(directoryName);
                }
                if (targetDir == null) {
                    throw new IOException("can not create directory: " + directoryName);
                }
                for (DocumentFile it : dir.listFiles()) {
                    // The try covers one file, so a nameless entry, a failed create or a stream
                    // error is logged and the loop moves on to the next child.
                    try {
                        String fileName = it.getName();
                        if (fileName == null) {
                            throw new NullPointerException();
                        }
                        DocumentFile targetFile = targetDir.findFile(fileName);
                        if (targetFile == null) {
                            targetFile = targetDir.createFile(contentType + "/*", fileName);
                        }
                        // "wt" truncates, so a shorter file leaves none of the old bytes behind.
                        try (InputStream inputStream = context.getContentResolver().openInputStream(it.getUri());
                             OutputStream out = context.getContentResolver().openOutputStream(targetFile.getUri(), "wt")) {
                            // Copies in 8 * 1024 = 8192-byte chunks; try-with-resources closes
                            // both streams even when the copy throws.
                            IOUtils.copy(inputStream, out, 8 * 1024);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

            }
        }
    }
}
