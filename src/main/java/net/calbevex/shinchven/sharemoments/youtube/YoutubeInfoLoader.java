/*
 * Fills a page's title, description and images from YouTube's oEmbed endpoint instead of parsing
 * the page itself. doInBackground builds the request URL from the page URL, fetches it
 * synchronously with OkHttp, and parses the JSON with Gson into youtubeInfo before copying values
 * onto page. Each resolver and getter reads youtubeInfo, so they return null or nothing until a
 * fetch succeeds. UrlMatcher decides whether a URL should go through this loader.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.calbevex.shinchven.sharemoments.entity.YoutubeInfo;
import net.calbevex.shinchven.sharemoments.util.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Load youtube information via https://www.youtube.com/oembed
 * */

public final class YoutubeInfoLoader extends WebpageParser {
    public static final UrlMatcher urlMatcher = new UrlMatcher();
    /**
     * Stays null until a fetch succeeds; every getter below checks it.
     */
    private YoutubeInfo youtubeInfo;

    /**
     * Blocks on execute(), so it must run off the main thread, as it does from doInBackground.
     * Network or parse failures are logged and give null. A missing body leaves json null, and
     * Gson returns null for that.
     */
    private YoutubeInfo fetchYoutubeInfo() {
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(this.url);
        Request request = builder.build();
        try {
            ResponseBody responseBody = client.newCall(request).execute().body();
            String json = null;
            if (responseBody != null) {
                json = responseBody.string();
            }
            Logger.logWithTag("json", json);
            return new Gson().fromJson(json, YoutubeInfo.class);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    @Override
    @Nullable
    protected Boolean doInBackground(@NotNull Void... voids) {
        // this.url must be set before fetching, since fetchYoutubeInfo reads it.
        url = getUrl();
        youtubeInfo = fetchYoutubeInfo();
        boolean finished = true;
        // On a failed fetch the page is left unchanged and false is returned.
        if (youtubeInfo == null) {
            finished = false;
        } else {
            page.setTitle(buildTitle());
            // The description is the page's own URL.
            page.setDescription(getPageUrl());
            page.setImageUrl(getThumbnailUrl());
            // Appends to whatever images the page already holds.
            page.getImages().addAll(collectImages());

        }
        return finished;
    }

    @Override
    public String resolveDescription() {
        return getPageUrl();
    }

    @Override
    public String resolveImageUrl() {
        return getThumbnailUrl();
    }

    @NotNull
    @Override
    protected List<String> collectImages() {
        // LinkedHashSet keeps insertion order and drops duplicates; here it yields at most one
        // entry.
        Set<String> images = new LinkedHashSet<>();
        if (youtubeInfo != null) {
            images.add(youtubeInfo.getThumbnail_url());
        }
        return new ArrayList<>(images);
    }

    @Override
    public String resolveTitle() {
        return buildTitle();
    }

    @NotNull
    @Override
    public String getUrl() {
        // The page URL is placed in the url query parameter, with format=json.
        return "https://www.youtube.com/oembed?url=" + page.getWebpageUrl() + "&format=json";
    }

    @Nullable
    public String getPageUrl() {
        return youtubeInfo == null ? null : page.getWebpageUrl();
    }

    @Nullable
    public String getThumbnailUrl() {
        return youtubeInfo != null ? youtubeInfo.getThumbnail_url() : null;
    }

    @Nullable
    public String buildTitle() {
        // Appends a suffix to the oEmbed title, so "Cats" becomes "Cats - YouTube".
        return youtubeInfo != null ? youtubeInfo.getTitle() + " - YouTube" : null;
    }

    public static final class UrlMatcher {
        /**
         * The private constructor limits use to the shared urlMatcher instance.
         */
        private UrlMatcher() {}

        public final boolean isYoutubeUrl(@Nullable String url) {
            return WebpageParser.matches(url, "(https:\\/\\/)((youtu.be\\/)|(((www\\.)|(m\\.)|(music\\.)|())(youtube\\.com))\\/((watch\\?v=)|(playlist\\?list=)))([a-zA-z0-9-]{1,50})(.*)");
        }
    }
}
