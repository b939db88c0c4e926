/*
 * Checks ItemSource's wrapping through a Connector whose every character is 6 pixels wide, so each
 * width maps to a count of characters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The line breaking that Help and the messages rest on: spaces, long words, newlines. */
public class ItemSourceTest {

    /** Lines of a text whose characters are all 6 pixels wide. */
    private static String lines(String text, int width) {
        ItemSource source = new ItemSource(new Connector() {
            public String getText() {
                return text;
            }

            public int substringWidth(String s, FontWrapper font, int start, int length) {
                return 6 * length;
            }
        });
        // No font is needed, since this connector's width ignores it.
        source.load(null, width);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < source.count; i++) {
            result.append(i > 0 ? "|" : "").append(source.getItem(i));
        }
        return result.toString();
    }

    @Test
    public void breaksAtLastSpaceThatFits() {
        // 60 pixels hold 10 characters, so the 13 of "one two three" break at the space after
        // "two"; 78 pixels hold all 13.
        assertEquals("one two|three", lines("one two three", 60));
        assertEquals("one two three", lines("one two three", 78));
    }

    @Test
    public void breaksInsideWordWiderThanLine() {
        assertEquals("abcd|efgh|ij", lines("abcdefghij", 24));
        // A width below one character still yields one character per line.
        assertEquals("a|b", lines("ab", 1));
    }

    @Test
    public void breaksAtNewlineAndKeepsEmptyLines() {
        assertEquals("one||two", lines("one\n\ntwo", 60));
        assertEquals("", lines("", 60));
    }
}
