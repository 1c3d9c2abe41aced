/*
 * Robolectric tests of WebpageParser against responses registered with Site. They cover a generic
 * page read through its Open Graph tags, loads that fail, and site-specific readers. Those readers
 * take title, description, images and videos from embedded scripts, JSON endpoints or fixed page
 * elements. Every test goes through parse, which builds a Webpage holding only the URL, starts the
 * parser and waits for a callback. It returns the filled page, or null when the parser reported
 * failure.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import net.calbevex.shinchven.sharemoments.Await;
import net.calbevex.shinchven.sharemoments.Site;
import net.calbevex.shinchven.sharemoments.entity.Webpage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebpageParserTest {

    /** Parses the page at the URL as the share sheet does; null when parsing failed. */
    static Webpage parse(String url) {
        Webpage webpage = new Webpage();
        webpage.setWebpageUrl(url);
        // Holds either the parsed Webpage or the string "failed", so null still means that no
        // callback has fired.
        AtomicReference<Object> result = new AtomicReference<>();
        WebpageParser.create(webpage, new ParseCallback() {
            @Override
            public void onSuccess(Webpage page) {
                result.set(page);
            }

            @Override
            public void onFailure() {
                result.set("failed");
            }
        }).execute();
        Await.until(() -> result.get() != null);
        // The "failed" marker becomes null, which is what the failure test asserts.
        return result.get() instanceof Webpage ? (Webpage) result.get() : null;
    }

    @Test
    public void aGenericPageGivesItsOpenGraphTagsAndBodyImages() {
        Site.put("pages.test", "article", "<html><head><title>Plain title</title>"
                + "<meta property=\"og:title\" content=\"Graph title\">"
                + "<meta property=\"og:description\" content=\"Graph description\">"
                + "<meta property=\"og:image\" content=\"https://images.test/cover.jpg\">"
                + "<meta property=\"og:video\" content=\"https://images.test/clip.mp4\">"
                + "</head><body><img src=\"https://images.test/body.png\"></body></html>");

        Webpage page = parse("https://pages.test/article");

        // og:title wins over the page's title element.
        assertEquals("Graph title", page.getTitle());
        assertEquals("Graph description", page.getDescription());
        assertEquals("https://images.test/cover.jpg", page.getImageUrl());
        // The main image heads the list, followed by body img sources in document order, and the
        // cover appears only once.
        assertEquals(Arrays.asList("https://images.test/cover.jpg", "https://images.test/body.png"), page.getImages());
        assertEquals(Arrays.asList("https://images.test/clip.mp4"), page.getVideos());
    }

    @Test
    public void aPageThatFailsToLoadReportsFailure() {
        // An unregistered path, an unknown host and a trailer page with nothing behind it all
        // report failure, not an empty page.
        assertNull(parse("https://pages.test/missing"));
        assertNull(parse("https://unknown-host.test/page"));
        assertNull(parse("http://trailers.apple.com/trailers/studio/missing/"));
    }

    @Test
    public void appleTrailersGiveTheFeedsJpgImagesAndHighDefinitionMovies() {
        // The film page carries its id only inside a script; the feed is registered at
        // trailers/feeds/data/<id>.json, here with the id 4242.
        Site.put("trailers.apple.com", "trailers/studio/film/index.html", "<html><head>"
                + "<meta property=\"og:title\" content=\"A film\"></head>"
                + "<body><script>var FilmId = '4242';</script></body></html>");
        Site.put("trailers.apple.com", "trailers/feeds/data/4242.json", "{\"page\":{},\"media\":{"
                + "\"poster\":\"https://trailers.apple.com/m/poster.jpg\",\"sd\":\"https://trailers.apple.com/m/film_480p.mov\","
                + "\"hd\":\"https://trailers.apple.com/m/film_1080p.mov\"}}");

        Webpage page = parse("http://trailers.apple.com/trailers/studio/film/");

        assertEquals("A film", page.getTitle());
        // Only the poster becomes an image.
        assertEquals(Arrays.asList("https://trailers.apple.com/m/poster.jpg"), page.getImages());
        // The movie URLs are rewritten with an "h" before the resolution, in sd then hd order:
        // film_480p.mov becomes film_h480p.mov, and film_1080p.mov becomes film_h1080p.mov.
        assertEquals(Arrays.asList("https://trailers.apple.com/m/film_h480p.mov",
                "https://trailers.apple.com/m/film_h1080p.mov"), page.getVideos());
    }

    @Test
    public void bcyReadsThePostFromItsSsrData() {
        // The post data is built as JSON, and each original_path holds an image URL.
        String data = "{\"detail\":{\"post_data\":{\"plain\":\"<p>Cosplay post</p>\","
                + "\"multi\":[{\"original_path\":\"https://images.test/one.jpg~tplv\"},{\"original_path\":\"https://images.test/two.png\"}]}}}";
        // Backslashes are escaped before quotes; the reverse order would double the backslashes
        // just added. The result is a valid quoted string inside JSON.parse(...).
        String literal = "\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        Site.put("bcy.net", "item/detail/123", "<html><head><title>bcy</title></head><body>"
                + "<script>window.__ssr_data = JSON.parse(" + literal + ");</script></body></html>");

        Webpage page = parse("https://bcy.net/item/detail/123");

        // The description is the text of the "plain" HTML field with its tags removed.
        assertEquals("Cosplay post", page.getDescription());
        // Only the first entry is expected, with its "~tplv" suffix cut off; the .png entry does
        // not appear.
        assertEquals(Arrays.asList("https://images.test/one.jpg"), page.getImages());
        // without og:image the main image is the first one the post holds
        assertEquals("https://images.test/one.jpg", page.getImageUrl());
    }

    @Test
    public void coolApkReadsTheAppDescriptionAndFallsBackToImgTags() {
        // The description sits at a fixed depth of nested divs under the app_left and apk_left_two
        // classes, and the markup reproduces that exact nesting.
        Site.put("www.coolapk.com", "apk/app", "<html><body><div><div></div><div><div class=\"app_left\">"
                + "<div class=\"apk_left_two\"><div><div></div><div></div><div><div>An app</div></div></div></div>"
                + "</div></div></div><img src=\"/icon\"></body></html>");

        Webpage page = parse("https://www.coolapk.com/apk/app");

        assertEquals("An app", page.getDescription());
        // With no other image source, the img src is kept as written; the relative "/icon" is not
        // resolved against the page URL.
        assertEquals(Arrays.asList("/icon"), page.getImages());
    }

    @Test
    public void deviantArtKeepsOnlyItsOwnJpgImages() {
        Site.put("www.deviantart.com", "artist/art/piece", "<html><head>"
                + "<meta property=\"og:image\" content=\"https://images.test/og.png\"></head><body>"
                + "<img src=\"https://img00.deviantart.net/a1/i/2019/art.jpg\"><img src=\"https://images.test/ad.jpg\">"
                + "</body></html>");

        Webpage page = parse("https://www.deviantart.com/artist/art/piece");

        // og:image is kept, and from the body only the site's own image host counts; the jpg from
        // another host is dropped.
        assertEquals(Arrays.asList("https://images.test/og.png", "https://img00.deviantart.net/a1/i/2019/art.jpg"),
                page.getImages());
    }

    @Test
    public void gcoresReadsTheStoryAndItsImages() {
        Site.put("www.gcores.com", "articles/12345", "<html><body><div class=\"newsPage_story\">The story</div>"
                + "<div class=\"newsPage_content\"><img src=\"https://images.test/in-story.jpg\"></div>"
                + "<img src=\"https://images.test/elsewhere.jpg\"></body></html>");

        Webpage page = parse("https://www.gcores.com/articles/12345");

        assertEquals("The story", page.getDescription());
        // The description comes from newsPage_story, and only images inside newsPage_content are
        // listed; the img outside it is ignored.
        assertEquals(Arrays.asList("https://images.test/in-story.jpg"), page.getImages());
    }

    @Test
    public void infoQPostsForTheArticleDetail() {
        // Only the detail endpoint is registered, not the article page, so every field must come
        // from this JSON.
        Site.put("www.infoq.cn", "public/v1/article/getDetail", "{\"code\":0,\"data\":{"
                + "\"article_title\":\"InfoQ title\",\"article_summary\":\"InfoQ summary\","
                + "\"article_cover\":\"https://static001.infoq.cn/cover.jpg\","
                + "\"content\":\"<p><img src=\\\"https://static001.infoq.cn/inline.png\\\"></p>\"}}");

        Webpage page = parse("https://www.infoq.cn/article/abc123?utm=x");

        assertEquals("InfoQ title", page.getTitle());
        assertEquals("InfoQ summary", page.getDescription());
        assertEquals("https://static001.infoq.cn/cover.jpg", page.getImageUrl());
        // The list holds the cover, then images found in the content HTML, then a fixed favicon
        // URL appended last.
        assertEquals(Arrays.asList("https://static001.infoq.cn/cover.jpg", "https://static001.infoq.cn/inline.png",
                "https://static001.infoq.cn/static/infoq/favicon/favicon-32x32.png"), page.getImages());
    }

    @Test
    public void youTubeReadsItsOEmbed() {
        // Only the oEmbed endpoint is registered; the watch page itself never responds.
        Site.put("www.youtube.com", "oembed", "{\"title\":\"A video\",\"thumbnail_url\":\"https://images.test/thumb.jpg\"}");

        Webpage page = parse("https://www.youtube.com/watch?v=abc");

        // The oEmbed title gets a fixed " - YouTube" suffix, and the description is the watch URL
        // itself.
        assertEquals("A video - YouTube", page.getTitle());
        assertEquals("https://www.youtube.com/watch?v=abc", page.getDescription());
        assertEquals("https://images.test/thumb.jpg", page.getImageUrl());
    }

    @Test
    public void bilibiliReadsAlbumsAndDynamicsFromTheirEndpoints() {
        Site.put("api.vc.bilibili.com", "link_draw/v1/doc/detail", "{\"data\":{\"user\":{\"name\":\"Drawer\"},"
                + "\"item\":{\"title\":\"Album\",\"description\":\"An album\",\"pictures\":[{\"img_src\":\"https://images.test/p1.jpg\"}]}}}");
        // The dynamic's card is JSON nested in a string. Gson turns a String into a quoted,
        // escaped literal, so the parser has to decode the card a second time.
        String card = "{\"user\":{\"uname\":\"Poster\"},\"item\":{\"description\":\"A dynamic\","
                + "\"pictures\":[{\"img_src\":\"https://images.test/d1.jpg\"}]}}";
        Site.put("api.vc.bilibili.com", "dynamic_svr/v1/dynamic_svr/get_dynamic_detail",
                "{\"data\":{\"card\":{\"card\":" + new com.google.gson.Gson().toJson(card) + "}}}");

        Webpage album = parse("https://h.bilibili.com/1001");
        Webpage dynamic = parse("https://t.bilibili.com/2002");

        // Titles take the form user, full-width colon, space, text, then the site suffix. The
        // album uses its title ("Drawer" and "Album"), and the dynamic uses its description
        // ("Poster" and "A dynamic").
        assertEquals("Drawer： Album - 哔哩哔哩", album.getTitle());
        assertEquals("An album", album.getDescription());
        assertEquals("https://images.test/p1.jpg", album.getImageUrl());
        assertEquals("Poster： A dynamic - 哔哩哔哩", dynamic.getTitle());
        assertEquals(Arrays.asList("https://images.test/d1.jpg"), dynamic.getImages());
    }
}
