/*
 * Runs the external access_lint audit on a file and turns its output into JSON. The tool's stdout
 * is read line by line and rewritten from "=>" pairs into JSON, then parsed. Each failed audit's
 * title is looked up in a fixed title-to-code table from getTranformer. The result maps each code,
 * or the title itself, to that audit's element names.
 */
package ee.ut.cs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    /**
     * Runs access lint on the given file and parses its output to a JSON object.
     * Answers each failed audit's short code, or its title where it has none, mapped to its elements.
     */
    public JSONObject accessLint(String fileAddress) throws IOException, JSONException {
        System.out.println(fileAddress);
        // The tool path is relative to the working directory. Only stdout is read; stderr goes
        // straight to this process's stderr.
        Process process = new ProcessBuilder("access_lint/bin/access_lint", "audit", fileAddress)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();

        InputStream is = process.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        String answer = "";
        String line;
        // The first output line is dropped before any parsing.
        br.readLine(); // skip first line
        while ((line = br.readLine()) != null) {
            // Lines equal to "complete" are dropped and the rest are joined with newlines. The
            // lookbehind leaves a quote escaped by a backslash alone, so `"FAIL" => [` becomes
            // `"FAIL": [` but `\" =>` is kept.
            if (!"complete".equals(line)) {
                // the output uses "=>" where JSON needs ":"
                answer += line.replaceAll("(?<!\\\\)\"\\s*=>", "\":") + "\n";
            }
        }
        br.close();
        JSONObject json = null;
        try {
            // Malformed output throws JSONException, which reaches the caller.
            json = new JSONObject(answer);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            new File(fileAddress).delete();
            return null;
        }
        JSONObject jsonAns = new JSONObject();
        JSONObject codes = getTranformer();
        // If there is no "FAIL" array the loop never runs and an empty object is returned.
        JSONArray failed = json.optJSONArray("FAIL");
        for (int i = 0; failed != null && i < failed.length(); i++) {
            JSONObject audit = failed.getJSONObject(i);
            String title = audit.getString("title");
            // If two failures map to the same key, the later one replaces the earlier.
            jsonAns.put(codes.optString(title, title), audit.getJSONArray("element_names"));
        }

        return jsonAns;
    }

    /**
     * Builds a new lookup object on every call. If parsing fails it prints the stack trace and
     * returns null.
     */
    private JSONObject getTranformer() {
        try {
            return new JSONObject(
                    "{\"Elements with ARIA roles must use a valid, non-abstract ARIA role\" : \"ARIA-1\" ,\"aria-labelledby attributes should refer to an element which exists in the DOM\" : \"ARIA-2\" ,\"Elements with ARIA roles must have all required attributes for that role\" : \"ARIA-3\" ,\"ARIA state and property values must be valid\" : \"ARIA-4\" ,\"role=main should only appear on significant elements\" : \"ARIA-5\" ,\"aria-owns should not be used if ownership is implicit in the DOM\" : \"ARIA-6\" ,\"An element's ID must not be present in more that one aria-owns attribute at any time\" : \"ARIA-7\" ,\"Elements with ARIA roles must ensure required owned elements are present\" : \"ARIA-8\" ,\"Elements with ARIA roles must be in the correct scope\" : \"ARIA-9\" ,\"This element has an unsupported ARIA attribute\" : \"ARIA-10\" ,\"This element has an invalid ARIA attribute\" : \"ARIA-11\" ,\"This element does not support ARIA roles, states and properties\" : \"ARIA-12\" ,\"Audio elements should have controls\" : \"AUDIO-1\" ,\"Text elements should have a reasonable contrast ratio\" : \"COLOR-1\" ,\"These elements are focusable but either invisible or obscured by another element\" : \"FOCUS-1\" ,\"Elements with onclick handlers must be focusable\" : \"FOCUS-2\" ,\"Avoid positive integer values for tabIndex\" : \"FOCUS-3\" ,\"The web page should have the content's human language indicated in the markup\" : \"HTML-1\" ,\"An element's ID must be unique in the DOM\" : \"HTML-2\" ,\"Meaningful images should not be used in element backgrounds\" : \"IMAGE-1\" ,\"Controls and media elements should have labels\" : \"TEXT-1\" ,\"Images should have an alt attribute\" : \"TEXT-2\" ,\"The purpose of each link should be clear from the link text\" : \"TEXT-4\" ,\"The web page should have a title that describes topic or purpose\" : \"TITLE-1\" ,\"Video elements should use <track> elements to provide captions\" : \"VIDEO-1\" }");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
