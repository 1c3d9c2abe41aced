/*
 * Builds a preview for coolapk.com app pages. The description comes from a fixed position in the
 * page layout, and when the base class finds no images, every img tag's src is used instead.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class CoolApkParser extends WebpageParser {

    public static final UrlMatcher urlMatcher = new UrlMatcher();

    @NotNull
    @Override
    protected String resolveDescription() {
        if (document != null) {
            // The selector targets one exact nesting inside the page's left column; if nothing
            // matches, the fixed fallback text below is returned.
            Elements allEle = document.select("body > div > div:nth-child(2) > div.app_left " +
                    "> div.apk_left_two > div > div:nth-child(3) > div");
            if (allEle.size() > 0) {
                String description = allEle.get(0).text();
                return description;
            }
        }
        return "推荐下载App";
    }

    @Override
    protected @NotNull
    List<String> collectImages() {
        List<String> images;
        // When the base image list is non-empty it is computed twice, once to test its size and
        // once to keep it.
        if (super.collectImages().size() > 0) {
            images = super.collectImages();
        } else {
            images = new ArrayList<>();
            if (document != null) {
                Elements imgTags = document.getElementsByTag("img");
                // Collects src values in document order, with no deduplication.
                for (Element el : imgTags) {
                    String imagePath = el.attr("src");
                    if (imagePath != null)
                        images.add(imagePath);
                }
            }
        }
        return images;
    }

    public static final class UrlMatcher {
        private UrlMatcher() {
        }

        public final boolean matchesUrl(final @Nullable String url) {
            return matches(url, "(https:\\/\\/www.coolapk.com\\/apk\\/)(.*)");
        }

    }
}
