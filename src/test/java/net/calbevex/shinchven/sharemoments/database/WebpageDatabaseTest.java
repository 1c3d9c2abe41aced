/*
 * Exercises WebpageDatabase through its static calls only: saving, searching, lookup by ID and by
 * URL, deletion, and updating a row by saving it again.
 */
package net.calbevex.shinchven.sharemoments.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;

import net.calbevex.shinchven.sharemoments.entity.Webpage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebpageDatabaseTest {

    private static Webpage page(String url, String title, String description) {
        Webpage webpage = new Webpage();
        webpage.setWebpageUrl(url);
        webpage.setTitle(title);
        webpage.setDescription(description);
        // Every page gets one image URL, so a read can show whether images come back.
        webpage.getImages().add(url + "/a.jpg");
        return webpage;
    }

    @Test
    public void savesSearchesFindsAndRemovesPages() {
        long first = WebpageDatabase.save(page("https://a.test/1", "Kotlin tips", "short"));
        WebpageDatabase.save(page("https://a.test/2", "Other", "about kotlin"));
        WebpageDatabase.save(page("https://a.test/3", "Unrelated", "nothing"));

        // The pattern takes SQL-style % wildcards and matches title or description regardless of
        // case. "Kotlin tips" matches by title and "about kotlin" by description, giving 2.
        List<Webpage> found = WebpageDatabase.search("%kotlin%", null);
        assertEquals(2, found.size());
        // A null pattern lists all three rows.
        assertEquals(3, WebpageDatabase.search(null, null).size());
        assertEquals(1, WebpageDatabase.search(null, "1").size());

        // save returns the new row's ID as a long, while the lookups take an int.
        Webpage byId = WebpageDatabase.get((int) first);
        assertEquals("Kotlin tips", byId.getTitle());
        assertEquals("https://a.test/1", byId.getWebpageUrl());
        // images are not stored
        assertEquals(0, byId.getImages().size());
        assertEquals("Other", WebpageDatabase.findByUrl("https://a.test/2").getTitle());

        // deleteById returns the number of rows removed, 1 here, and deleteAll returns the 2 that
        // were left.
        assertEquals(1, WebpageDatabase.deleteById((int) first));
        assertNull(WebpageDatabase.get((int) first));
        assertEquals(2, WebpageDatabase.deleteAll());
        assertEquals(0, WebpageDatabase.search(null, null).size());
    }

    @Test
    public void savingTheSameUrlAgainUpdatesTheRowAndMovesItFirst() {
        Webpage old = page("https://a.test/same", "Old title", null);
        long id = WebpageDatabase.save(old);
        WebpageDatabase.save(page("https://a.test/later", "Later", null));
        old.setTitle("New title");
        old.set_id((int) id);

        // With the ID set, saving again returns the same ID instead of adding a row.
        assertEquals(id, WebpageDatabase.save(old));

        List<Webpage> all = WebpageDatabase.search(null, null);
        assertEquals(2, all.size());
        // The updated row comes before the page saved after it, and its creation time is set.
        assertEquals("New title", all.get(0).getTitle());
        assertNotNull(all.get(0).getCreatedAt());
    }
}
