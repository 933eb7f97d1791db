package unnamed;

import com.Game;

/**
 * 背包格子: the item grid of the bag (InventoryScreen). Fire on an item opens the menu its kind
 * and flags give (Button.onRefresh); the choice comes back here and is done on the bag's cells.
 * In battle the grid hands the item to the battle instead (Button.onRefresh).
 */
public class ItemGrid extends Button {
    /**
     * Entry codes, not menu positions: entries(mode) lists them in menu order, and onDialogClosed
     * maps the chosen index back to a code.
     */
    private static final byte EQUIP = 0;
    private static final byte SELL = 1;
    private static final byte INSERT = 2;
    private static final byte DROP = 3;
    private static final byte USE = 4;
    /** Mode of the hero list a used item asks for; -3 is the quantity picker of a sale. */
    private static final byte HERO = 2;

    private final InventoryScreen screen;

    public ItemGrid(BaseScreen owner, InventoryScreen screen, int rows, int cols, Item[] slots, BattleScreen battle) {
        super(owner, rows, cols, slots, battle);
        this.screen = screen;
    }

    /** The entries of the item menu Button.onRefresh opened with this mode, in their order. */
    private static byte[] entries(byte mode) {
        // Mode 0, and any mode not listed here, gets the default menu.
        switch (mode) {
            case 1:
                return new byte[]{EQUIP, SELL, INSERT, DROP};
            case -1:
                return new byte[]{EQUIP, INSERT, DROP};
            case -2:
                return new byte[]{EQUIP, INSERT, SELL};
            case -4:
                return new byte[]{USE, SELL, DROP};
            case -5:
                return new byte[]{USE, SELL};
            case -6:
                return new byte[]{USE, DROP};
            case -7:
                return new byte[]{SELL, DROP};
            case -8:
                return new byte[]{SELL};
            case -9:
                return new byte[]{DROP};
            default:
                return new byte[]{EQUIP, INSERT};
        }
    }

    public void onDialogClosed(byte mode, int value) {
        Item slot = getSelectedEntry();
        // An empty cell takes no action, whatever was chosen.
        if (slot.item == null) {
            return;
        }
        // 出售数量: a tenth of the price for each, as the picker shows it
        if (mode == -3) {
            // Gold is added before take, which may empty the cell. Price 250 with 3 sold gives 3 *
            // (250 / 10) = 75; a price under 10 gives nothing.
            Config.gold += value * (slot.item.price() / 10);
            take(slot, value);
            return;
        }
        // Checked before entries(mode), because here value is a party index, not a menu index.
        if (mode == HERO) {
            use(slot, Game.party.getHeroes()[value]);
            return;
        }
        // value indexes the menu of this mode; an index past its end throws.
        switch (entries(mode)[value]) {
            case EQUIP:
                this.screen.equipItem(slot);
                break;
            case SELL:
                // Returns without refresh: the cell changes only once the quantity picker reports
                // back.
                new ChoiceMenu(this, slot.item, mode).open(this);
                return;
            case INSERT:
                if (Game.inventory.findByKind(8) == null) {
                    Game.showMessage(this.screen, "没有找到可镶嵌的材料！");
                } else {
                    // a bag item is worn by nobody: the gem goes in without its effects
                    new NotchScreen(slot, 1) {
                        public void onApplied() {
                            ItemGrid.this.refresh();
                        }
                    }.open(this.screen);
                }
                // No refresh here; the notch screen refreshes the grid when a gem is applied.
                return;
            case DROP:
                // Drop discards the whole stack at once.
                slot.item = null;
                break;
            case USE:
                // The hero list opens 10 px right of the selected cell's right edge and 10 px
                // below its top.
                new ChoiceMenu(this, getHeroNames(), getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, getY() + this.cursorRow * Item.SLOT_SIZE + 10, HERO).open(this);
                return;
        }
        refresh();
    }

    /** A potion restores the hero's hp, mp or 本能 by its effects (stats 1, 2, 9), as in battle. */
    private void use(Item slot, Hero hero) {
        Action.restore(slot.item, hero);
        take(slot, 1);
        Game.showMessage(this.screen, "使用成功");
    }

    /** Takes n of the item out of its cell; the cell is emptied with the last one. */
    private void take(Item slot, int n) {
        // Taking more than the count still empties the cell, so no negative count stays in it.
        slot.item.count -= n;
        if (slot.item.count <= 0) {
            slot.item = null;
        }
        refresh();
    }
}
