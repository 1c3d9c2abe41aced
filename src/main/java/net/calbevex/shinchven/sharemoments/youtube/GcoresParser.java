/*
 * Builds a preview for gcores.com news and article pages. It reads the description and body images
 * from the site's own content containers, trying the news layout before the article layout. If
 * neither is found, it falls back to the base description or the whole body.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import android.net.Uri;

import java.util.List;

import net.calbevex.shinchven.sharemoments.util.FileExtensions;
import net.calbevex.shinchven.sharemoments.util.Logger;
import net.calbevex.shinchven.sharemoments.util.UrlUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class GcoresParser extends WebpageParser {

    public static final UrlMatcher urlMatcher = new UrlMatcher();

    @NotNull
    @Override
    protected String resolveDescription() {
        try {
            // Returns the text of the first newsPage_story element that has any; an error such as
            // a null document is logged and the article layout is tried next.
            Elements articles = document.getElementsByClass("newsPage_story");
            for (final Element article : articles) {
                if (article.text().length() > 0) {
                    return article.text();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            Elements articles = document.getElementsByClass("articlePage_content");
            for (final Element article : articles) {
                if (article.text().length() > 0) {
                    return article.text();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return super.resolveDescription();
    }

    @Override
    protected @Nullable
    List<String> findBodyImages() {
        String html = null;
        final Elements articles = document.getElementsByClass("newsPage_content");
        // for news page
        for (final Element article : articles) {
            html = article.html();
            // Stops at the first container with HTML. If news containers exist but are all empty,
            // html ends as an empty string rather than null, so the article branch is skipped.
            if (html.length() > 0) break;
        }
        // for articles
        if (html == null) {
            final Elements articleContents = document.getElementsByClass("articlePage_content");
            for (final Element article : articleContents) {
                html = article.html();
                if (html.length() > 0) break;
            }
        }
        final Uri url = Uri.parse(page.getWebpageUrl());
        // With neither container present, the whole body HTML is scanned for the extensions listed
        // in FileExtensions, with the page URL passed as a Uri.
        return UrlUtils.INSTANCE.extractUrlsByType(html == null ? document.body().html() : html,
                url, FileExtensions.instance.getExtensions());
    }

    public static final class UrlMatcher {
        private UrlMatcher() {
        }

        public final boolean matchesUrl(final @Nullable String url) {
            return matches(url, "http(s|):\\/\\/www\\.gcores\\.com\\/.*\\/([0-9]{1,})(.*)");
        }

    }
}
