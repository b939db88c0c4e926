/*
 * A selectable page of a screen: a titled block drawn on its two background images, the dark one
 * while focused, that carries the menu of actions shown for it.
 */
package unnamed;

public class BaseItem extends TextItem {
    private Menu menu;

    public BaseItem(String label) {
        super(label);
        this.selectable = true;
    }

    public final void setMenu(Menu menu) {
        this.menu = menu;
    }

    public final Menu getSubMenu() {
        return this.menu;
    }
}
