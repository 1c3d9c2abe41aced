/*
 * Builds a share preview for Apple trailer pages. It finds the film id embedded in the fetched
 * page, downloads that film's JSON feed, and reads image and video URLs out of the feed text.
 * doInBackground runs the steps in a fixed order: page document, Open Graph data, feed, and then
 * title, description, images, image URL and videos stored on page. collectImages and findVideos
 * both read trailerInfo, so they only see feed URLs after parseTrailerInfo has succeeded;
 * otherwise they pass null to the URL extractor.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calbevex.shinchven.sharemoments.entity.AppleTrailerInfo;
import net.calbevex.shinchven.sharemoments.util.Logger;
import net.calbevex.shinchven.sharemoments.util.UrlUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppleTrailerParser extends WebpageParser {

    public static final UrlMatcher urlMatcher = new UrlMatcher();
    /**
     * Holds the parsed trailer feed plus its raw text. It stays null when the page has no film id
     * or when the feed request or parse fails.
     */
    @Nullable
    private AppleTrailerInfo trailerInfo;

    @Nullable
    private AppleTrailerInfo parseTrailerInfo() {
        try {
            // Matches text such as var FilmId = '12345'; allowing up to ten spaces before the
            // equals sign and a one-to-ten digit id, ignoring case; group 1 is the id, so this
            // example requests .../feeds/data/12345.json.
            Matcher m = Pattern.compile("var FilmId {0,10}= '([0-9]{1,10})';", Pattern.CASE_INSENSITIVE)
                    .matcher(document.html());
            if (m.find()) {
                // the film id found in the page points to its json feed
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url("https://trailers.apple.com/trailers/feeds/data/" + m.group(1) + ".json");
                // Synchronous call that blocks the current thread; any I/O or parse error is
                // caught below and the method returns null.
                Response response = client.newCall(builder.build()).execute();
                ResponseBody body = response.body();
                String json = body != null ? body.string() : null;
                Logger.logWithTag("json", json);
                Gson gson = new Gson();
                AppleTrailerInfo info = gson.fromJson(json, AppleTrailerInfo.class);
                // The raw feed text is kept because collectImages and findVideos scan it for URLs
                // rather than reading the parsed fields.
                info.setJson(json);
                return info;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }


    @Override
    protected @NotNull
    Boolean doInBackground(@NotNull Void... voids) {
        url = getUrl();
        document = fetchDocument();
        if (document == null) {
            return false;
        }
        openGraph = parseOpenGraph();
        // Must run before collectImages and findVideos, which read trailerInfo.
        trailerInfo = parseTrailerInfo();
        page.setTitle(resolveTitle());
        page.setDescription(resolveDescription());
        page.setImages(collectImages());
        page.setImageUrl(resolveImageUrl());
        page.setVideos(findVideos());
        return true;
    }

    @Override
    protected @NotNull
    List<String> collectImages() {
        // img patterns: `.jpg`
        return new ArrayList<>(UrlUtils.INSTANCE.extractUrlsByType(trailerInfo == null ? null : trailerInfo.getJson(), null, ".jpg"));
    }

    @Override
    protected @NotNull
    List<String> findVideos() {
        // video patterns: `p.mov`
        List<String> files = new ArrayList<>();
        Iterable<String> movUrls = UrlUtils.INSTANCE.extractUrlsByType(trailerInfo == null ? null : trailerInfo.getJson(), null,
                "p.mov");
        for (String it : movUrls) {
            final String subExtension;
            final String mainExtension;
            // Rewrites the plain size suffix to its h-prefixed form, e.g. .../clip_720p.mov
            // becomes .../clip_h720p.mov; the checks run in this order and the first match wins.
            if (it.contains("480p.mov")) {
                subExtension = "480p.mov";
                mainExtension = "h480p.mov";
            } else if (it.contains("720p.mov")) {
                subExtension = "720p.mov";
                mainExtension = "h720p.mov";
            } else if (it.contains("1080p.mov")) {
                subExtension = "1080p.mov";
                mainExtension = "h1080p.mov";
            } else {
                // URLs ending in p.mov without one of the three known sizes are kept unchanged.
                files.add(it);
                continue;
            }
            it = it.replace(subExtension, mainExtension);
            files.add(it);
        }
        return files;
    }

    @NotNull
    @Override
    public String getUrl() {
        return super.getUrl().replace("http://", "https://");
    }

    public static final class UrlMatcher {
        private UrlMatcher() {
        }

        public final boolean matchesUrl(final @Nullable String url) {
            // Accepts http or https links under trailers.apple.com/trailers/.
            return matches(url, "https?:\\/\\/trailers\\.apple\\.com\\/trailers\\/");
        }

    }
}
