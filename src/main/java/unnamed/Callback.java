package unnamed;

/**
 * 提示内容: what a Tooltip shows and a grid lists (an item, a battle action).
 */
public interface Callback {
    /** Prepares the text to show (called before getItemHeight). */
    void update();

    /** Height the tooltip needs, or 0 to keep its own. */
    int getItemHeight();

    /** Draws the description inside the tooltip box. */
    void drawItem(Graphics2 g, int x, int y, int width, int height);
}
