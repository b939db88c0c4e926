/*
 * Declares a fetch taking text, a font and two ints, plus getResult.
 */
package unnamed;

public interface Connector
{
	public String getResult();
    public int fetch(String s, FontWrapper font, int n, int n2);
}
