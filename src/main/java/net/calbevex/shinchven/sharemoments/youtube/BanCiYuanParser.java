/*
 * Builds a preview for bcy.net item pages from the server-rendered data the page embeds as a JSON
 * string inside a script. doInBackground fetches the document, reads Open Graph data, and decodes
 * that embedded data into banCiYuanInfo. Only then does it resolve title, description, image URL
 * and images, because resolveDescription and collectImages read the decoded post. When the
 * embedded data is missing or fails to decode, both of those fall back to the base class
 * behaviour.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calbevex.shinchven.sharemoments.entity.BanCiYuanInfo;
import net.calbevex.shinchven.sharemoments.util.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;

/**
 * 半次元
 *
 */
public final class BanCiYuanParser extends WebpageParser {

    public static final UrlMatcher urlMatcher = new UrlMatcher();
    private BanCiYuanInfo banCiYuanInfo;

    /**
     * Returns null when the body cannot be read, the script pattern is absent, or either decoding
     * step fails.
     */
    private BanCiYuanInfo parseSsrData() {
        Matcher m = null;
        try {
            String docBodyHtml = document.body().toString();
            // Group 2 is everything between JSON.parse( and the last ); on the same line, since .*
            // is greedy and does not cross line breaks.
            m = Pattern.compile("(window\\.__ssr_data = JSON\\.parse\\()(.*)(\\)\\;)", Pattern.CASE_INSENSITIVE)
                    .matcher(docBodyHtml);
        } catch (Exception e) {
            Logger.logException(e);
        }
        if (m != null && m.find()) {
            try {
                final String group = m.group(2);
                final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                // The captured text is a quoted JSON string literal, so it is decoded twice: first
                // into the plain string it holds, then from that string into BanCiYuanInfo.
                return gson.fromJson(gson.fromJson(group, String.class), BanCiYuanInfo.class);
            } catch (Exception e) {
                Logger.logException(e);
                return null;
            }
        }
        return null;
    }


    @Override
    protected @NotNull
    Boolean doInBackground(@NotNull Void... voids) {
        url = getUrl();
        document = fetchDocument();
        // get doc failed, return false;
        if (document == null) {
            new Exception("get doc failed for url: " + page.getWebpageUrl()).printStackTrace();
            return false;
        }
        openGraph = parseOpenGraph();
        // Must precede resolveDescription and collectImages, which read banCiYuanInfo.
        banCiYuanInfo = parseSsrData();
        page.setTitle(resolveTitle());
        page.setDescription(resolveDescription());
        page.setImageUrl(resolveImageUrl());
        // Images are appended to the page's existing list rather than replacing it.
        page.getImages().addAll(collectImages());
        return true;
    }

    @NotNull
    @Override
    protected String resolveDescription() {
        // Uses the post's plain field with its HTML markup reduced to text by Jsoup; if any link
        // in this chain is null, the base description is used instead.
        return banCiYuanInfo != null && banCiYuanInfo.getDetail() != null
                && banCiYuanInfo.getDetail().getPost_data() != null
                && banCiYuanInfo.getDetail().getPost_data().getPlain() != null ?
                Jsoup.parse(banCiYuanInfo.getDetail().getPost_data().getPlain()).text() :
                super.resolveDescription();
    }

    @Override
    protected @NotNull
    List<String> collectImages() {
        // LinkedHashSet drops duplicate paths while keeping the post's order.
        final Set<String> images = new LinkedHashSet<>();
        List<BanCiYuanInfo.DetailBean.PostDataBean.MultiBean> multi = null;
        if (banCiYuanInfo != null) {
            if (banCiYuanInfo.getDetail() != null && banCiYuanInfo.getDetail().getPost_data() != null) {
                multi = banCiYuanInfo.getDetail().getPost_data().getMulti();
            }
        } else {
            // Only a missing banCiYuanInfo falls back to the base images; decoded data without a
            // detail, post data or multi list yields an empty list.
            return super.collectImages();
        }
        if (multi != null) {
            for (BanCiYuanInfo.DetailBean.PostDataBean.MultiBean imageObj : multi) {
                final String path = imageObj.getOriginal_path();
                if (path != null) {
                    try {
                        // Greedy, case-insensitive match ending at the last .jpg in the path, so
                        // any suffix after it is cut off, e.g. .../a.jpg~resize becomes .../a.jpg;
                        // paths without .jpg are skipped.
                        Pattern p = Pattern.compile("(.*)(\\.jpg)", Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(path);
                        if (m.find()) {
                            String group = m.group(0);
                            if (group != null) {
                                images.add(group);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }
        return new ArrayList<>(images);
    }

    public static final class UrlMatcher {
        private UrlMatcher() {
        }

        public final boolean matchesUrl(final @Nullable String url) {
            return matches(url, "(https:\\/\\/bcy\\.net\\/item\\/detail\\/)([0-9]*)((\\?|\\#)(.*)|)");
        }

    }
}
