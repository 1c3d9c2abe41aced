/*
 * Builds a preview for infoq.cn articles from the site's JSON API rather than the HTML page. The
 * article id is taken from the shared link and posted to a fixed detail endpoint, and the returned
 * data supplies title, summary, cover and the article body HTML. doInBackground sets url to that
 * endpoint before the request. fetchDocument parses the body HTML from the response instead of
 * downloading anything, so fetchArticleInfo has to run first. Images list the cover first, then
 * the base class's images, then the site's favicon.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calbevex.shinchven.sharemoments.entity.InfoQCNInfo;
import net.calbevex.shinchven.sharemoments.util.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class InfoQCNParser extends WebpageParser {

    public static final UrlMatcher urlMatcher = new UrlMatcher();
    /**
     * Holds the decoded API response; it stays null until fetchArticleInfo succeeds.
     */
    private InfoQCNInfo infoQcnInfo;

    private InfoQCNInfo fetchArticleInfo() {
        String webpageUrl = page.getWebpageUrl();
        if (webpageUrl.contains("?")) {
            webpageUrl = webpageUrl.split("\\?")[0];
        }
        Pattern p = Pattern.compile("(https:\\/\\/www.infoq.cn\\/article\\/)(.*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(webpageUrl);
        if (m.find()) {
            String uuid = m.group(2);
            try {
                OkHttpClient client = new OkHttpClient();
                final Map<String, String> bodyMap = new LinkedHashMap<>();
                bodyMap.put("uuid", uuid);
                // The body is the JSON object {"uuid":"abc123"} for the example above.
                final RequestBody requestBody = RequestBody.create(
                        new Gson().toJson(bodyMap),
                        MediaType.parse("application/json; charset=utf-8"));
                final Request.Builder builder = new Request.Builder();
                // Posts to the url field, which doInBackground sets from getUrl just before
                // calling this method.
                builder.url(url);
                builder.post(requestBody);
                builder.header("Origin", "https://www.infoq.cn");
                Response response = client.newCall(builder.build())
                        .execute();
                final ResponseBody body = response.body();
                String json = body != null ? body.string() : null;
                Logger.logWithTag("json", json);
                Gson gson = new Gson();
                // Any network or parse failure is logged and null is returned, which makes
                // doInBackground report failure.
                return gson.fromJson(json, InfoQCNInfo.class);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return null;
    }

    @Override
    protected @Nullable
    Boolean doInBackground(@NotNull Void... voids) {
        url = getUrl();
        infoQcnInfo = fetchArticleInfo();
        // Without API data there is nothing to show, so no document is built.
        if (infoQcnInfo == null) {
            return false;
        }
        // Relies on infoQcnInfo being set, since the document is parsed from the response content.
        document = fetchDocument();
        page.setTitle(getArticleTitle());
        page.setDescription(getArticleSummary());
        page.setImageUrl(getArticleCover());
        page.getImages().addAll(collectImages());
        return true;
    }

    @Override
    public @Nullable
    Document fetchDocument() {
        try {
            // Parses data.content as HTML; without data, null goes to Jsoup, and any exception is
            // swallowed so the result is null.
            return Jsoup.parse(infoQcnInfo != null ? infoQcnInfo.getData() == null ? null : infoQcnInfo.getData().getContent() : null);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String resolveDescription() {
        return getArticleSummary();
    }

    @Override
    public String resolveImageUrl() {
        return getArticleCover();
    }

    @Override
    protected @NotNull
    List<String> collectImages() {
        final Set<String> images = new LinkedHashSet<>();
        if (infoQcnInfo != null) {
            if (infoQcnInfo.getData() != null && infoQcnInfo.getData().getArticle_cover() != null) {
                images.add(infoQcnInfo.getData().getArticle_cover());
            }
        }
        images.addAll(super.collectImages());
        // add website icon
        images.add("https://static001.infoq.cn/static/infoq/favicon/favicon-32x32.png");
        return new ArrayList<>(images);
    }

    @Override
    public String resolveTitle() {
        return getArticleTitle();
    }

    @Override
    public @NotNull
    String getUrl() {
        // A fixed API endpoint rather than the shared link; fetchArticleInfo reads the article
        // link from page.getWebpageUrl instead.
        return "https://www.infoq.cn/public/v1/article/getDetail";
    }

    public @Nullable
    String getArticleSummary() {
        // Null when the response or its data block is missing; the cover and title getters follow
        // the same rule.
        return infoQcnInfo == null ? null : infoQcnInfo.getData() == null ? null : infoQcnInfo.getData().getArticle_summary();
    }

    public @Nullable
    String getArticleCover() {
        return infoQcnInfo == null ? null : infoQcnInfo.getData() == null ? null : infoQcnInfo.getData().getArticle_cover();
    }

    public @Nullable
    String getArticleTitle() {
        return infoQcnInfo == null ? null : infoQcnInfo.getData() == null ? null : infoQcnInfo.getData().getArticle_title();
    }

    public static final class UrlMatcher {
        private UrlMatcher() {
        }

        public final boolean matchesUrl(final @Nullable String url) {
            return matches(url, "(https:\\/\\/www.infoq.cn\\/article\\/)(.*)");
        }

    }
}
