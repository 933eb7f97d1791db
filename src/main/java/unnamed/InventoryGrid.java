package unnamed;

import com.Game;

/**
 * 引导的背包格: the bag grid of the guide's IntroScene, played by itself. On its first update it
 * opens the item menu of the selected cell as a StepSequence, which steps to 镶嵌; that choice
 * opens the gem screen of the cell as a WaitTask, where fire sets the first gem. Both pause the
 * bag screen while they are up. As in the bag, an empty cell opens no menu and a bag without gems
 * gives the message instead of the gem screen.
 */
final class InventoryGrid extends Button {
    private final InventoryScreen screen;
    private boolean played;

    InventoryGrid(BaseScreen owner, InventoryScreen screen, int rows, int cols, Item[] slots, BattleScreen battle) {
        super(owner, rows, cols, slots, battle);
        this.screen = screen;
    }

    public final void update() {
        // The menu opens once only, and waits until the selected cell holds an item.
        if (!played && getSelectedEntry().item != null) {
            played = true;
            // The menu sits 10 pixels right of the selected cell; column 2 gives getX() + 76.
            new StepSequence(this, this, new String[]{"装备", "出售", "镶嵌", "丢弃"}, getX() + cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, getY() + cursorRow * Item.SLOT_SIZE + 10, (byte) 1).open(screen);
        }
    }

    public final void onDialogClosed(byte mode, int value) {
        // Kind 8 is gems; findByKind gives null when there are none.
        if (Game.inventory.findByKind(8) == null) {
            Game.showMessage(screen, "没有找到可镶嵌的材料！");
        } else {
            new WaitTask(this, getSelectedEntry(), value).open(screen);
        }
    }
}
