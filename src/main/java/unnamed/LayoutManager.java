/*
 * Layout bookkeeping shared by the lists: an item that has just been laid out and painted is
 * marked clean.
 */
package unnamed;

public final class LayoutManager {

    public static void resetLayout(Item item) {
        item.invalidate(false);
    }
}
