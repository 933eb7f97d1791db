/*
 * Grid of shop goods, with a tooltip that follows the cursor. setItems sizes the scroll range from
 * the list, and cells past the last item draw as empty slots. Confirming on an item opens a
 * SendTask on the owner, but only if the inventory has a free slot and the item's progress
 * requirement is met. onDialogClosed then buys the chosen amount when the result is 4 and gold
 * covers it. Cancel disables the grid, moves the cursor to 0 and makes the owner active again.
 */
package unnamed;

import com.Game;
import com.GameCanvas;

public class ShopScreen extends Palette {
    private BaseScreen owner;
    private Request items;
    private Tooltip tooltip;

    public ShopScreen(BaseScreen owner, int columns, int rows) {
        this.tooltip = new Tooltip();
        this.setGrid(4, 5);
        this.owner = owner;
        // No list is set yet, so the tooltip starts with null.
        this.tooltip.setItem(this.getSelectedItem());
    }

    public final void refresh() {
        this.tooltip.setItem(this.getSelectedItem());
    }

    public final void setItems(Request items) {
        this.items = items;
        this.itemLimit = items.size();
        // Ceiling division: 9 items in 4 columns make 3 rows. With 5 visible rows, maxScrollRow is
        // then 0.
        int rowCount = this.itemLimit % this.visibleCols == 0 ? this.itemLimit / this.visibleCols : this.itemLimit / this.visibleCols + 1;
        this.maxScrollRow = rowCount - this.visibleRows;
        if (rowCount > this.visibleRows) {
            this.maxScrollRow = rowCount - this.visibleRows;
        } else {
            this.maxScrollRow = 0;
        }

        // The limit covers whole rows. With 4 by 5 visible, 9 items give 20 cells, and 27 items (7
        // rows, 2 to scroll) give 28.
        this.itemLimit = this.visibleRows * this.visibleCols + this.maxScrollRow * this.visibleCols;
        // A new tab's goods: the tooltip shows the one under the cursor.
        this.refresh();
    }

    protected final boolean canScroll(int key) {
        switch(key) {
            case 1024:
                return false;
            case 2048:
                return false;
            default:
                return false;
        }
    }

    /**
     * Null when there is no list or the cursor sits past the last item.
     */
    private final Item2 getSelectedItem() {
        if (this.items == null) {
            return null;
        } else {
            return this.items.size() > this.getSelectedIndex() ? (Item2)this.items.get(this.getSelectedIndex()) : null;
        }
    }

    public final void update() {
        super.update();
        if (GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            this.owner.setActive(true);
            this.setEnabled(false);
            this.selectIndex(0);
        }

    }

    protected final void onRefresh() {
        Item2 item;
        // An empty cell does nothing.
        if ((item = this.getSelectedItem()) != null) {
            SendTask task;
            // Inventory space is checked first, then progressLeft, which must be zero or less.
            if (Game.inventory.freeSlots() > 0) {
                if (item.progressLeft <= 0) {
                    (task = new SendTask(this, item)).open(this.owner);
                } else {
                    Game.showMessage(this.owner, "任务完成度不足,如需购买，请提高任务完成度!");
                }
            } else {
                Game.showMessage(game.currentScreen(), "背包已满!");
            }
        }
    }

    protected final void onCursorMoved() {
        this.tooltip.setItem(this.getSelectedItem());
        this.layoutTooltip();
    }

    // Places the tooltip below the current row, or above it when it would leave the screen
    public final void layoutTooltip() {
        if (this.tooltip != null) {
            // The top is the row below the cursor. With a slot size of 24, a gap of 3, row 1 and y
            // 50, that is 2 * 27 + 50 = 104.
            this.tooltip.setTop((this.cursorRow + 1) * (Item.SLOT_SIZE + this.rowGap) + this.getY());
            if (this.tooltip.getTop() + this.tooltip.getHeight() > Config.screenHeight) {
                // If that would pass the bottom edge, the tooltip goes above the cursor row
                // instead.
                this.tooltip.setTop((this.cursorRow) * (Item.SLOT_SIZE + this.rowGap) + this.getY() - this.tooltip.getHeight());
            }
        }
    }

    protected final void drawCell(Graphics2 g, int index, int x, int y) {
        // Each cell gets the item's notch image or the empty icon, and then the item is painted
        // over it.
        if (index < this.items.size()) {
            Item2 item = (Item2)this.items.get(index);
            g.drawImage(Config.loadImage("notch" + item.notchId), x, y, 0);
        } else {
            g.drawImage(Item.emptyIcon, x, y, 0);
        }

        if (index < this.items.size()) {
            Item2 item = (Item2)this.items.get(index);
            item.paint(g, x, y, Item.SLOT_SIZE);
        }

    }

    protected final void render(Graphics2 g, int x, int y) {
        // A hidden grid also skips its tooltip.
        if (!this.isVisible()) {
            return;
        }
        super.render(g, x, y);
        this.tooltip.draw(g);
    }

    public final void onDialogClosed(byte result, int amount) {
        Item2 item = this.getSelectedItem();
        // Gold is checked for every result before the result itself: 3 units at a price of 50 need
        // 150 gold, or the shortfall message shows.
        if (Config.gold < amount * item.price()) {
            Game.showMessage(this.owner, "余额不足!");
        } else if (result == 4) {
            Game.inventory.addById(item.id(), amount);
            Config.gold -= amount * item.price();
            Game.showMessage(this.owner, "购买成功!");
        }
    }
}
