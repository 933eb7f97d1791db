package unnamed;

import com.Game;
import com.GameCanvas;

/**
 * Item grid for a LevelScreen, with a tooltip that follows the selection.
 */
public class ShopScreen extends Palette {
    private BaseScreen owner;
    private Request items;
    private Tooltip cursor;

    public ShopScreen(BaseScreen owner, int columns, int rows) {
        this.cursor = new Tooltip();
        // The grid is always 4 by 5; the constructor arguments are ignored.
        this.setGrid(4, 5);
        this.owner = owner;
        this.cursor.setItem(this.getSelectedItem());
    }

    public final void refresh() {
        this.cursor.setItem(this.getSelectedItem());
    }

    public final void setItems(Request items) {
        this.items = items;
        this.itemCount = items.size();
        // This is a ceiling division: 9 items in 4 columns give 3 rows.
        int rowCount = this.itemCount % this.columns == 0 ? this.itemCount / this.columns : this.itemCount / this.columns + 1;
        this.extraRows = rowCount - this.visibleRows;
        if (rowCount > this.visibleRows) {
            this.extraRows = rowCount - this.visibleRows;
        } else {
            this.extraRows = 0;
        }

        // The count is padded to whole rows, so drawItem must handle indices past the list, shown
        // as empty slots.
        this.itemCount = this.visibleRows * this.columns + this.extraRows * this.columns;
    }

    protected final boolean isKeyIgnored(int key) {
        switch(key) {
            case 1024:
                return false;
            case 2048:
                return false;
            default:
                return false;
        }
    }

    private final Item2 getSelectedItem() {
        if (this.items == null) {
            return null;
        } else {
            // Padded or empty slots give null.
            return this.items.size() > this.selectedIndex() ? (Item2)this.items.get(this.selectedIndex()) : null;
        }
    }

    public final void update() {
        super.update();
        if (GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.cellWidth << 2), Config.screenHeight - (ScreenUtil.cellHeight << 1), ScreenUtil.cellWidth << 2, ScreenUtil.cellHeight << 1)) {
            // Hands input back to the owning screen and scrolls to the top.
            this.owner.setActive(true);
            this.setScrollable(false);
            this.scroll = 0;
            this.row = 0;
        }

    }

    protected final void onConfirm() {
        Item2 item;
        if ((item = this.getSelectedItem()) != null) {
            SendTask task;
            // A zero count is reported as a full bag; the buy goes ahead only when progressLeft is
            // zero or less.
            if (Game.inventory.countOf(item.kind()) > 0) {
                if (item.progressLeft <= 0) {
                    (task = new SendTask(this, item)).start(this.owner);
                } else {
                    Game.showMessage(this.owner, "任务完成度不足,如需购买，请提高任务完成度!");
                }
            } else {
                Game.showMessage(game.currentScreen(), "背包已满!");
            }
        }
    }

    protected final void refreshSelection() {
        this.cursor.setItem(this.getSelectedItem());
        this.layoutCursor();
    }

    // Places the tooltip below the current row, or above it when it would leave the screen
    public final void layoutCursor() {
        if (this.cursor != null) {
            this.cursor.setTop((this.row + 1) * (Item.size + this.gap) + this.scrollPixels());
            if (this.cursor.top() + this.cursor.height() > Config.screenHeight) {
                this.cursor.setTop((this.row) * (Item.size + this.gap) - this.cursor.height());
            }
        }
    }

    protected final void drawItem(Graphics2 g, int index, int x, int y) {
        if (index < this.items.size()) {
            Item2 item = (Item2)this.items.get(index);
            g.drawImage(Config.loadImage("notch" + item.iconId), x, y, 0);
        } else {
            g.drawImage(Item.emptyIcon, x, y, 0);
        }

        if (index < this.items.size()) {
            Item2 item = (Item2)this.items.get(index);
            item.draw(g, x, y, Item.size);
        }

    }

    protected final void renderList(Graphics2 g, int x, int y) {
        if (!this.isVisible()) {
            return;
        }
        super.renderList(g, x, y);
        this.cursor.draw(g);
    }

    public final void onDialogClosed(byte result, int amount) {
        Item2 item = this.getSelectedItem();
        // Only one unit's price is checked, while the charge below is amount times price, so gold
        // can go negative.
        if (Config.gold < item.price()) {
            Game.showMessage(this.owner, "余额不足!");
        } else if (result == 4) {
            Game.inventory.addById(item.id(), amount);
            Config.gold -= amount * item.price();
            Game.showMessage(this.owner, "购买成功!");
        }
    }
}
