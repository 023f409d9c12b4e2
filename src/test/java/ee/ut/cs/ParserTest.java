/*
 * Checks Parser.accessLint on fixture pages: expected audit keys with element entries, an empty
 * object for a clean page, and JSONException for a missing file.
 */
package ee.ut.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class ParserTest {

    /**
     * Each failed audit is keyed by its code, or by its title where it has none.
     */
    @Test
    public void keysFailedAuditsByCode() throws Exception {
        JSONObject result = new Parser().accessLint("src/test/resources/page.html");
        // Entry 0 of each key's array is the failing element's markup.
        assertEquals("<img src=\"logo.png\">", result.getJSONArray("TEXT-2").getString(0));
        assertTrue(result.getJSONArray("TITLE-1").getString(0).contains("(value) => value"));
        assertEquals("<ul role=\"list\"></ul>", result.getJSONArray("ARIA-8").getString(0));
        // This audit has no code, so its full title serves as key.
        assertTrue(result.has("ARIA attributes which refer to other elements by ID should refer to elements which exist in the DOM"));
    }

    @Test
    public void cleanPageHasNoFailures() throws Exception {
        // An empty JSONObject prints as {}, meaning no audit failed.
        assertEquals("{}", new Parser().accessLint("src/test/resources/clean.html").toString());
    }

    @Test(expected = JSONException.class)
    public void missingFileThrows() throws Exception {
        new Parser().accessLint("src/test/resources/missing.html");
    }
}
