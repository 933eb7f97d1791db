/*
 * A scrollable item grid with 2 visible rows by 5 columns over a Request of entries, plus a
 * tooltip that follows the cursor. The base class moves the cursor and calls drawCell and
 * onCursorMoved. The exit key or pointer returns control to the owner screen and disables this
 * menu.
 */
package unnamed;

import com.GameCanvas;

public final class ScrollMenu extends Palette {
    private Request entries;
    private BaseScreen owner;
    private Tooltip tooltip;

    public ScrollMenu(Request entries, int column, int row, int x, int y, int width, int height, BaseScreen owner) {
        visibleRows = 2;
        visibleCols = 5;
        this.owner = owner;
        setEntries(entries);
        setBounds(x, y, width, height);
        tooltip = new Tooltip(null, getX() + 5, getY() + Item.SLOT_SIZE + colGap, visibleCols * (Item.SLOT_SIZE + colGap) - 20, 2 * visibleRows * (Item.SLOT_SIZE + rowGap));
        tooltip.setItem(selectedEntry());
    }

    public final void refreshSelection() {
        tooltip.setItem(selectedEntry());
    }

    final void setEntries(Request entries) {
        this.entries = entries;
        itemLimit = entries.size();
        // rows is the entry count divided by 5, rounded up. For example, 12 entries give 3 rows,
        // maxScrollRow 1 and itemLimit 15, so 3 empty cells are drawn; with no entries, itemLimit
        // is 10.
        int rows = (itemLimit % visibleCols == 0) ? (itemLimit / visibleCols) : (itemLimit / visibleCols + 1);
        if (rows > visibleRows) maxScrollRow = rows - visibleRows;
        else maxScrollRow = 0;
        itemLimit = visibleRows * visibleCols + maxScrollRow * visibleCols;
    }

    public final void update() {
        super.update();
        if (GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            owner.setActive(true);
            setEnabled(false);
        }
    }

    protected final void render(Graphics2 g) {
        super.render(g);
    }

    protected final void onRefresh() {
    }

    protected final void drawCell(Graphics2 g, int i, int x, int y) {
        g.drawImage(Item.emptyIcon, x, y, 0);
        // Cells past the entry count draw only the empty slot icon.
        if (i < entries.size()) ((Item2) entries.get(i)).paint(g, x, y, Item.SLOT_SIZE);
    }

    protected final void render(Graphics2 g, int left, int top) {
        super.render(g, left, top);
        tooltip.draw(g);
    }

    private final Callback selectedEntry() {
        int i = getSelectedIndex();
        if (i < entries.size()) return (Callback) entries.get(i);
        else return null;
    }

    protected final void onCursorMoved() {
        tooltip.setItem(selectedEntry());
        layoutTooltip();
    }

    public final void layoutTooltip() {
        // Returns at once while tooltip is still null, which it is until the constructor creates
        // it.
        if (tooltip == null) return;
        // The tooltip goes one row below the cursor row, or ends at the cursor row's top when it
        // would pass the screen bottom.
        tooltip.setTop((cursorRow + 1) * (Item.SLOT_SIZE + rowGap) + getY());
        if (tooltip.getTop() + tooltip.getHeight() > Config.screenHeight) {
            tooltip.setTop(cursorRow * (Item.SLOT_SIZE + rowGap) + getY() - tooltip.getHeight());
        }
    }
}
