/*
 * Two-slot save and load screen. The slot names are read once into a static array that every
 * instance shares, and saving updates that array. In load mode, confirming a slot whose name
 * differs from the empty marker closes the screen, notifies the opener and pushes a Globals for
 * that slot. In save mode, confirming stores a timestamp as the slot name, then writes the names
 * and the game. open hides the parent and close shows it again.
 */
package unnamed;

import com.Game;
import com.GameCanvas;
import com.Screen;
import javax.microedition.lcdui.Graphics;

public final class SaveSlotScreen extends BaseScreen {
    private boolean loadMode;
    private int slot;
    /**
     * Saving updates this array in place, so later instances show the new names without loading
     * again.
     */
    private static String[] saveNames;

    public SaveSlotScreen(boolean loadMode) {
        this.loadMode = loadMode;
        if (saveNames == null) {
            saveNames = Game.loadSaves();
        }

    }

    protected final void update() {
        // The base update handles cancel.
        super.update();
        if (GameCanvas.consumeKey(1280)) {
            // Two slots, indices 0 and 1, and the storage calls use 1-based numbers.
            this.slot = ScreenUtil.wrapIndex(this.slot, 2, 0);
        } else if (GameCanvas.consumeKey(2560)) {
            this.slot = ScreenUtil.wrapIndex(this.slot, 2, 1);
        } else if (GameCanvas.consumeKey(20480) || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            if (this.loadMode) {
                if (!saveNames[this.slot].equals("无存档")) {
                    this.close();
                    // The opener is told result 0 before the new Globals is pushed.
                    this.opener.onDialogClosed((byte)0, 0);
                    game.pushScreen(new Globals(this.slot + 1), true);
                }
            } else {
                // The slot name is set, then the name list is saved, then the game.
                saveNames[this.slot] = ScreenUtil.timestamp();
                Game.saveSlots(saveNames);
                Game.saveGame(this.slot + 1);
                Game.showMessage(this, "已存档!");
            }
        }

    }

    protected final void render(Graphics2 g) {
        uiSprite.setFrame(46);
        uiSprite.setPosition(Config.centerX, Config.centerY);
        uiSprite.draw(g);
        // The two arrows, frames 5 and 4, sit 10 pixels outside the selected slot's region on each
        // side.
        runUiSprite.setY(uiSprite.getY(this.slot) + uiSprite.getHeight(this.slot) / 2);
        runUiSprite.setFrame(5);
        runUiSprite.setX(uiSprite.getX(this.slot) - 10);
        runUiSprite.draw(g);
        runUiSprite.setFrame(4);
        runUiSprite.setX(uiSprite.getX(this.slot) + uiSprite.getWidth(this.slot) + 10);
        runUiSprite.draw(g);

        for(int i = 0; i < saveNames.length; ++i) {
            g.setColor(16777215);
            g.drawString(saveNames[i], uiSprite.getX(i) + uiSprite.getWidth(i) / 2, uiSprite.getY(i) + uiSprite.getHeight(i) / 2 + 1, Graphics.HCENTER | Graphics.VCENTER);
        }

    }

    public final void close() {
        super.close();
        // close and open both use the parent, so this screen has to be opened with a non-null
        // parent.
        this.opener.setVisible(true);
    }

    public final void open(Screen parent) {
        super.open(parent);
        parent.setVisible(false);
    }
}
