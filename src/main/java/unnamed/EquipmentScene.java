/*
 * Runs a short scripted pass over the equip screen. The first update selects slot 0 and shows its
 * item in the tooltip, and the next opens a one-label FastTicker beside the selected cell. After
 * that the paused cursor is updated only once stepIndex reaches 3. While Game.transitioning is
 * set, the screen instead counts updates and closes after 29, restoring the menu icon and clearing
 * the flag.
 */
package unnamed;

import com.Game;

// 装备场景
final class EquipmentScene extends EquipScreen {
    private int frameCounter;
    private int stepIndex;

    EquipmentScene(Context ctx, BaseScreen parent) {
        // ctx and parent are ignored, and the base screen gets a null parent.
        super(null);
    }

    protected final void update() {
        // 过场
        if (Game.transitioning) {
            this.frameCounter++;
            if (this.frameCounter > 28) {
                Globals.showMenuIcon = true;
                close();
                Game.transitioning = false;
            }
        } else {
            try {
                switch (this.stepIndex) {
                    case 0:
                        this.tooltip.setItem(this.slots[0].item);
                        this.state = 1;
                        this.selected = 0;
                        break;
                    case 1:
                        // Cells are placed two per row, 60 px apart across and 30 px apart down.
                        // With selected 0 the ticker opens at gridX+SLOT_SIZE, gridY.
                        new FastTicker(this, this, new String[]{"\u88c5\u5907"},
                                this.gridX + (this.selected % 2) * 60 + Item.SLOT_SIZE,
                                this.gridY + (this.selected / 2) * 30, (byte) 1).open(this);
                        break;
                    default:
                }
                this.stepIndex++;
                // Every non-transition update blocks the calling thread for 300 ms, including
                // updates after the script is done, when stepIndex keeps growing through the empty
                // default.
                Thread.sleep(300);
            } catch (InterruptedException err) {
                err.printStackTrace();
            }
            if (!this.cursor.isPaused()) {
                this.cursor.setPaused(true);
            }
            // Until the ticker's 装备 has filled the grid (the third update), it holds a placeholder cell.
            if (this.stepIndex < 3) {
                return;
            }
            this.cursor.update();
        }
    }
}
