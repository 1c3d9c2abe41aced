package net.calbevex.shinchven.sharemoments.util;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.net.UriKt;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calbevex.shinchven.sharemoments.AppContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CacheImagesTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Holds files in URL order and leaves out URLs whose download failed. It is nulled after
     * onComplete.
     */
    private ArrayList<File> savedFiles = new ArrayList<>();
    private ProgressListener listener;
    private List<String> imageUrls;
    /**
     * Null when the application or its external cache directory is unavailable, unless prepare
     * supplies a path.
     */
    private String cacheDirPath;
    private int taskId;

    public CacheImagesTask() {
        Application application = AppContext.Companion.getInstance();
        File externalCacheDir;
        if (application != null && (externalCacheDir = application.getExternalCacheDir()) != null) {
            cacheDirPath = externalCacheDir.getAbsolutePath();
        } else {
            cacheDirPath = null;
        }
    }

    @Nullable
    @Override
    protected Boolean doInBackground(@NotNull Void... voids) {
        Application context = AppContext.Companion.getInstance();
        List<String> list = imageUrls;
        if (list != null && context != null) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                // Progress is reported before each item with a 0-based index, so a list of 3
                // reports 0, 1 and 2 of 3 and never 3 of 3. This call runs on the background
                // thread.
                ProgressListener progressListener = listener;
                if (progressListener != null)
                    //noinspection ConstantConditions
                    progressListener.onProgress(i, imageUrls.size(), taskId);

                String url = imageUrls.get(i);
                if (!url.startsWith("file://")) {
                    // With the preference off, which is its default, twimg.com links lose their
                    // :large suffix. With it on, the URL is fetched as given.
                    if (!PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("share_twitter_original_image", false)) {
                        Matcher matcher = Pattern
                                .compile("(https:\\/\\/)(.*)(twimg\\.com)(.*)(\\:large)", Pattern.CASE_INSENSITIVE)
                                .matcher(url);
                        if (matcher.find()) {
                            url = url.replace(":large", "");
                        }
                    }

                    try {
                        // a missing cache directory is logged like any other failure
                        if (cacheDirPath == null) {
                            throw new NullPointerException();
                        }
                        File localFile = ImageFileUtils.downloadFile(url, cacheDirPath);

                        // Kept before the gallery record, which Android 10 and later refuse for
                        // a file path, so a refused record still leaves the file to share.
                        if (savedFiles != null) {
                            //noinspection ConstantConditions
                            savedFiles.add(localFile);
                        }

                        ContentResolver contentResolver = context.getContentResolver();
                        ImageFileUtils.insertImageRecord(contentResolver, localFile);
                    } catch (Exception e) {
                        // A failed URL is logged and skipped, and the loop goes on with the next
                        // one.
                        Logger.logException(e);
                    }
                } else {
                    if (savedFiles != null) {
                        //noinspection ConstantConditions
                        savedFiles.add(UriKt.toFile(Uri.parse(url)));
                    }
                }
            }
        }

        // The result is always false; completion reaches callers only through the listener.
        return false;
    }

    /**
     * Call before execute(). taskId is passed through to the callbacks, and a non-null path
     * replaces the cache directory.
     */
    public final void prepare(int taskId, @NotNull List<String> imageUrls,
                              @Nullable String path, @NotNull ProgressListener taskProgressListener) {
        this.imageUrls = imageUrls;
        this.listener = taskProgressListener;
        this.taskId = taskId;
        if (path != null) {
            cacheDirPath = path;
        }
    }

    @Override
    protected void onPostExecute(@Nullable Boolean result) {
        super.onPostExecute(result);
        try {
            // Exceptions thrown by onComplete are logged, so the fields below are still cleared.
            if (listener != null) {
                //noinspection ConstantConditions
                listener.onComplete(savedFiles, taskId);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Releases the task's references once delivered. The listener keeps the same ArrayList it
        // was given.
        savedFiles = null;
        imageUrls = null;
        listener = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so this fires only if prepare set the
        // listener before execute.
        if (listener != null)
            listener.onTaskStart(taskId);
    }

    /**
     * onTaskStart and onComplete run on the main thread. onProgress runs on the background thread.
     */
    public interface ProgressListener {

        void onTaskStart(int taskId);

        /**
         * sum is the size of the URL list, and progress runs from 0 to sum minus 1.
         */
        void onProgress(int progress, int sum, int taskId);

        void onComplete(@Nullable ArrayList<File> filesWithUri, int taskId);
    }
}
