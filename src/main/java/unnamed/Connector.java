/*
 * A text that an ItemSource breaks into lines: the text, and the width in a font of the part of it
 * from start that is length characters long.
 */
package unnamed;

public interface Connector
{
	public String getText();
    public int substringWidth(String text, FontWrapper font, int start, int length);
}
