/*
 * A Layout across the screen: its slots sit side by side and its height is that of its tallest
 * item. The middle slot holds its content, such as the title of a header or a wrapped page.
 */
package unnamed;

public final class Panel extends Layout {

    public Panel(int count) {
        super(count);
        this.orientation = 0;
    }

    public Item getLayout() {
        return this.items[1];
    }

    public void setContent(Item item) {
        this.setItem(item, 1, item.layoutWidth, item.layoutHeight);
        this.invalidate(true);
    }

    protected int getItemSize(int index) {
        return this.items[index].layoutWidth;
    }

    protected int measure(Painter graphics, int axis) {
        int h = 0;
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] != null) {
                h = Math.max(h, this.items[i].measure(graphics));
            }
        }
        return h + 2 * this.paddingTop;
    }

    protected void paintItem(int index, Painter graphics, int x, int y, int size) {
        this.items[index].draw(graphics, size, x);
    }

    protected void paintImage(Painter graphics, int x, int y, int width, int axisOffset, int size) {
        graphics.drawRegion(this.background, x, y, width, size, 0, 0);
    }

    protected void translateOrigin(Painter graphics, int offset) {
        graphics.translate(offset, 0);
    }
}
