package unnamed;

import com.GameCanvas;

public final class ScrollMenu extends Palette {
    private Request entries;
    private BaseScreen owner;
    private Tooltip scrollbar;

    public ScrollMenu(Request entries, int column, int row, int x, int y, int width, int height, BaseScreen owner) {
        rows = 2;
        columns = 5;
        this.owner = owner;
        setEntries(entries);
        setBounds(x, y, width, height);
        scrollbar = new Tooltip(null, originX() + 5, originY() + Item.itemSize + gap, columns * (Item.itemSize + gap) - 20, 2 * rows * (Item.itemSize + padding));
        scrollbar.setItem(selectedEntry());
    }

    public final void refreshSelection() {
        scrollbar.setItem(selectedEntry());
    }

    final void setEntries(Request entries) {
        this.entries = entries;
        count = entries.size();
        // Rows needed, rounded up: 11 entries in 5 columns need 3 rows.
        int j = (count % columns == 0) ? (count / columns) : (count / columns + 1);
        // With 2 visible rows, 3 needed rows give scrollRow 1.
        if (j > rows) scrollRow = j - rows;
        else scrollRow = 0;
        // Slot count always fills whole rows, including empty slots; 11 entries give 15 slots.
        count = rows * columns + scrollRow * columns;
    }

    public final void update() {
        super.update();
        if (GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.unitWidth << 2), Config.screenHeight - (ScreenUtil.unitHeight << 1), ScreenUtil.unitWidth << 2, ScreenUtil.unitHeight << 1)) {
            owner.setActive(true);
            setPaused(false);
        }
    }

    protected final void paint(Graphics2 g) {
        super.paint(g);
    }

    protected final void onConfirm() {
    }

    protected final void paintEntry(Graphics2 g, int i, int x, int y) {
        g.drawImage(Item.itemIcon, x, y, 0);
        // Empty slots still draw the icon frame; only indices below size() paint an entry.
        if (i < entries.size()) ((Callback) entries.get(i)).paint(g, x, y, Item.itemSize);
    }

    protected final void paintList(Graphics2 g, int i, int j) {
        super.paintList(g, i, j);
        scrollbar.render(g);
    }

    private final Callback selectedEntry() {
        int i = selectedIndex();
        if (i < entries.size()) return (Callback) entries.get(i);
        else return null;
    }

    protected final void onSelectionChanged() {
        scrollbar.setItem(selectedEntry());
        layoutScrollbar();
    }

    public final void layoutScrollbar() {
        if (scrollbar == null) return;
        scrollbar.setY((selectedRow + 1) * (Item.itemSize + padding) + originY());
        // If the tooltip would run past the bottom of the screen it is placed above the selected
        // row instead.
        if (scrollbar.getY() + scrollbar.getHeight() > Config.screenHeight) {
            scrollbar.setY(selectedRow * (Item.itemSize + padding) + originY() - scrollbar.getHeight());
        }
    }
}
