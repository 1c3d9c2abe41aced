/*
 * Downloads a shared page on a background thread and fills a fresh Webpage from its Open Graph
 * tags, falling back to the title element, the description meta tag and the body's image links.
 * create copies the input page's address and title into the new page and chooses the first site
 * parser whose matcher accepts the address. doInBackground fetches the page and parses Open Graph
 * once, then runs the overridable resolve and collect steps, which share document, openGraph and
 * page. onPostExecute hands the page, or a failure, to the callback. Each instance runs only once,
 * as AsyncTask allows.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.calbevex.shinchven.sharemoments.AppContext;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.util.FileExtensions;
import net.calbevex.shinchven.sharemoments.util.Logger;
import net.calbevex.shinchven.sharemoments.util.UrlUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a page and fills a Webpage from it: title, description, main image, images and videos,
 * read from its Open Graph tags and body. Each step can be overridden by a site's parser;
 * create picks the parser whose URL matcher accepts the page.
 */
public class WebpageParser extends AsyncTask<Void, Void, Boolean> {

    /** The user agent the edit_user_agent preference defaults to. */
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3112.90 Mobile Safari/537.36 ShareMoments/1.16.1-final";

    /**
     * page collects the result; url, document and openGraph are set in doInBackground, in that
     * order, before the resolve steps read them.
     */
    protected Webpage page;
    protected String url;
    protected Document document;
    protected OpenGraph openGraph;
    private ParseCallback callback;

    @NotNull
    public static WebpageParser create(@NotNull Webpage webpage, @Nullable ParseCallback callback) {
        String pageUrl = webpage.getWebpageUrl();
        WebpageParser parser;
        // The first matcher that accepts the URL wins, so a URL that several site parsers accept
        // goes to the earliest one in this chain; an unmatched URL gets this generic parser.
        if (AppleTrailerParser.urlMatcher.matchesUrl(pageUrl)) {
            parser = new AppleTrailerParser();
        } else if (BanCiYuanParser.urlMatcher.matchesUrl(pageUrl)) {
            parser = new BanCiYuanParser();
        } else if (CoolApkParser.urlMatcher.matchesUrl(pageUrl)) {
            parser = new CoolApkParser();
        } else if (DeviantArtParser.urlMatcher.matchesUrl(pageUrl)) {
            parser = new DeviantArtParser();
        } else if (GcoresParser.urlMatcher.matchesUrl(pageUrl)) {
            parser = new GcoresParser();
        } else if (InfoQCNParser.urlMatcher.matchesUrl(pageUrl)) {
            parser = new InfoQCNParser();
        } else if (YoutubeInfoLoader.urlMatcher.isYoutubeUrl(pageUrl)) {
            parser = new YoutubeInfoLoader();
        } else if (BilibiliParseTask.Companion.isBilibiliUrl(pageUrl)) {
            parser = new BilibiliParseTask();
        } else {
            parser = new WebpageParser();
        }
        // The result is a page of its own, so a stored page's id and chosen image stay as they are.
        parser.page = new Webpage();
        parser.page.setWebpageUrl(pageUrl);
        parser.page.setTitle(webpage.getTitle());
        parser.callback = callback;
        return parser;
    }

    /** Whether the regular expression is found in the URL, ignoring case; never for null. */
    public static boolean matches(@Nullable String url, @NotNull String regex) {
        // Uses find rather than matches, so the pattern may hit anywhere: "abc" is found in
        // "xABCy".
        return url != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(url).find();
    }

    /** The address fetched for the page. */
    @NotNull
    public String getUrl() {
        // doInBackground copies this into url before fetching, so an override changes the address
        // downloaded while page keeps the shared one.
        return page.getWebpageUrl();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Order matters: url is set before fetchDocument, which reads it, and openGraph before the
        // resolve steps, which read it. A null document ends the parse as a failure.
        url = getUrl();
        document = fetchDocument();
        if (document == null) {
            return false;
        }
        openGraph = parseOpenGraph();
        // resolveTitle may return the title that create copied in, so a page with no title of its
        // own keeps that one.
        page.setTitle(resolveTitle());
        page.setDescription(resolveDescription());
        page.getImages().addAll(collectImages());
        // resolveImageUrl builds its own list through collectImages rather than reading page's
        // images, so an override of collectImages steers both.
        page.setImageUrl(resolveImageUrl());
        page.getVideos().addAll(findVideos());
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the main thread after doInBackground; without a callback, the result stays in
        // page and nobody is told.
        if (callback == null) {
            return;
        }
        // A null result counts as failure.
        if (Boolean.TRUE.equals(success)) {
            callback.onSuccess(page);
        } else {
            callback.onFailure();
        }
    }

    /** Downloads url with the user agent of the settings; null when it can't be had. */
    @Nullable
    public Document fetchDocument() {
        Request request = new Request.Builder().url(url).header("User-Agent", userAgent()).build();
        // try-with-resources closes the response and frees its connection; any exception, from the
        // network or from parsing, is logged and turns into null.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            // The final request URL, after any redirects, becomes the document's base for
            // resolving relative links.
            return Jsoup.parse(body.string(), response.request().url().toString());
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    private static String userAgent() {
        Context context = AppContext.getInstance();
        // Without an application context the default is used. Otherwise the preference is read,
        // and it gives the default only while the key is unset.
        return context == null ? DEFAULT_USER_AGENT
                : PreferenceManager.getDefaultSharedPreferences(context).getString("edit_user_agent", DEFAULT_USER_AGENT);
    }

    @NotNull
    protected OpenGraph parseOpenGraph() {
        OpenGraph graph = new OpenGraph();
        if (document == null) {
            return graph;
        }
        // Both the property and the name forms are read; when a tag has both, property decides.
        for (Element meta : document.select("meta[property^=og:], meta[name^=og:]")) {
            String property = meta.hasAttr("property") ? meta.attr("property") : meta.attr("name");
            // absUrl resolves content against the document's base and gives an empty string when
            // it can't, so relative image paths become absolute and any other content stays as
            // written.
            String content = meta.absUrl("content").isEmpty() ? meta.attr("content") : meta.absUrl("content");
            switch (property) {
                case "og:title":
                    // Title and description take the raw attribute, and a repeated tag overwrites,
                    // so the last one wins; images and videos keep every tag in order, duplicates
                    // included.
                    graph.setTitle(meta.attr("content"));
                    break;
                case "og:description":
                    graph.setDescription(meta.attr("content"));
                    break;
                case "og:image":
                case "og:image:url":
                    graph.getOgImages().add(content);
                    break;
                case "og:video":
                case "og:video:url":
                    graph.getOgVideos().add(content);
                    break;
                default:
                    break;
            }
        }
        return graph;
    }

    protected String resolveTitle() {
        // An empty og:title counts as absent and falls through to the document's title element.
        if (openGraph != null && !TextUtils.isEmpty(openGraph.getTitle())) {
            return openGraph.getTitle();
        }
        // A page without a title keeps the one it came with, such as the shared text's.
        return document == null || document.title().isEmpty() ? page.getTitle() : document.title();
    }

    protected String resolveDescription() {
        if (openGraph != null && !TextUtils.isEmpty(openGraph.getDescription())) {
            return openGraph.getDescription();
        }
        // Null when neither an og:description nor a description meta tag exists.
        Element meta = document == null ? null : document.selectFirst("meta[name=description]");
        return meta == null ? null : meta.attr("content");
    }

    /** The page's own first image, else the first image the parser collects. */
    protected String resolveImageUrl() {
        if (openGraph != null && !openGraph.getOgImages().isEmpty()) {
            return openGraph.getOgImages().get(0);
        }
        // Example: with no og:image and body images [x, y] the result is x; with nothing found it
        // is null.
        List<String> images = collectImages();
        return images.isEmpty() ? null : images.get(0);
    }

    /** The Open Graph images, then those in the body, each once. */
    @NotNull
    protected List<String> collectImages() {
        // LinkedHashSet drops repeats and keeps first-seen order: Open Graph [a, b] and body [b,
        // c] give [a, b, c].
        Set<String> images = new LinkedHashSet<>();
        if (openGraph != null) {
            images.addAll(openGraph.getOgImages());
        }
        images.addAll(findBodyImages());
        return new ArrayList<>(images);
    }

    /** Image addresses in the body, resolved against the page. */
    @NotNull
    protected List<String> findBodyImages() {
        if (document == null) {
            return new ArrayList<>();
        }
        // The base is the page's own address, not the redirected URL fetchDocument used, and
        // FileExtensions' list is passed as the types to extract.
        return UrlUtils.INSTANCE.extractUrlsByType(document.body().html(), Uri.parse(page.getWebpageUrl()),
                FileExtensions.instance.getExtensions());
    }

    /** The Open Graph videos. */
    @NotNull
    protected List<String> findVideos() {
        // A copy, so adding to the result leaves openGraph's list unchanged.
        return openGraph == null ? new ArrayList<>() : new ArrayList<>(openGraph.getOgVideos());
    }
}
