/*
 * An item that holds other items: it can select one of them and tell whether it holds an item,
 * directly or deeper down.
 */
package unnamed;

public interface ItemGroup {
    void selectItem(Item item);

    boolean containsItem(Item item);
}
