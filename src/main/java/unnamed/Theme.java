/*
 * Texts of the application's look: the title shown in the header of its screens.
 */
package unnamed;

public final class Theme {
    public static String title = LocalizedStrings.getInstance().getString(1);
}
