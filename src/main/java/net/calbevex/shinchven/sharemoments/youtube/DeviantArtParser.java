/*
 * Builds a preview for deviantart.com pages whose images are the Open Graph images followed by
 * body images hosted on DeviantArt's image servers.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviantArtParser extends WebpageParser {

    public static final UrlMatcher urlMatcher = new UrlMatcher();

    @Override
    protected @NotNull
    List<String> collectImages() {
        // LinkedHashSet keeps Open Graph images first and drops body images already among them.
        final Set<String> images = new LinkedHashSet<>();
        if (openGraph != null) {
            images.addAll(openGraph.getOgImages());
        }
        // keep the body's jpg images served from deviantart's image hosts
        for (String imagePath : findBodyImages()) {
            Pattern p = Pattern.compile("(https:\\/\\/(pre00|img00|orig00)\\.deviantart\\.net\\/)" +
                    "(.*)" +
                    "(\\/)" +
                    "(.*)" +
                    "(\\.jpg)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(imagePath);
            if (m.find())
                images.add(imagePath);
        }

        return new ArrayList<>(images);
    }

    public static final class UrlMatcher {
        private UrlMatcher() {
        }

        public final boolean matchesUrl(final @Nullable String url) {
            return matches(url, "(https:\\/\\/www\\.deviantart\\.com\\/)(.*)");
        }

    }
}
