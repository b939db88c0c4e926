/*
 * Shared background work and the text helpers of the strings file: one Timer runs the delayed
 * tasks, toText decodes a line, splitFields cuts it at tabs and replace substitutes text.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.Vector;

public final class Scheduler {
    public static final Timer executor = new Timer();

    public static String toText(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public static Vector splitFields(String line) {
        Vector fields = new Vector();
        int start = 0;
        for (int tab = line.indexOf('\t'); tab >= 0; tab = line.indexOf('\t', start)) {
            fields.addElement(line.substring(start, tab));
            start = tab + 1;
        }
        fields.addElement(line.substring(start));
        return fields;
    }

    public static String replace(String text, String search, String replacement) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        for (int at = text.indexOf(search); at >= 0 && search.length() > 0; at = text.indexOf(search, start)) {
            result.append(text.substring(start, at)).append(replacement);
            start = at + search.length();
        }
        return result.append(text.substring(start)).toString();
    }
}
