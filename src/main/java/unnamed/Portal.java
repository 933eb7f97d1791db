/*
 * Holds a map exit: its bounds, target map and entry point, and the chapter to set on entry. enter
 * switches maps at once, except when Config.chapter is 69. In that case it opens a yes/no dialog
 * with itself as listener, and onDialogClosed does the switch. A refused or locked entry turns the
 * hero with faceAway; update and render do nothing.
 */
package unnamed;

import com.GameCanvas;
import com.Game;
import com.Screen;

public final class Portal extends Screen implements Listener {
    public int sceneId;
    public final Rect bounds = new Rect();
    public byte targetMap;
    public byte targetEntry;
    public short chapter;
    public boolean unlocked = true;

    public final Rect getBounds() {
        return bounds;
    }

    public final void enter() {
        if (Config.chapter == 69) {
            SendTask task = new SendTask(this, "是否进入", new String[]{"是", "否"});
            task.open(GameCanvas.scene.currentScreen());
            return;
        }
        // The current scene is unloaded before the chapter changes and the target map loads; then
        // a new Globals screen is pushed on top.
        GameCanvas.scene.unload();
        Config.chapter = chapter;
        GameCanvas.scene.load(targetMap, targetEntry);
        GameCanvas.scene.pushScreen(new Globals(), true);
    }

    public final void onDialogClosed(byte mode, int choice) {
        if (choice == 0) { // 选择“是”，则进入目标地图
            // A portal with unlocked false opens only when the openJuqing flag is set; otherwise
            // the message is shown and the hero is turned.
            if (unlocked || Config.hasFlag("openJuqing")) {
                GameCanvas.scene.unload();
                Config.chapter = chapter;
                GameCanvas.scene.load(targetMap, targetEntry);
                GameCanvas.scene.pushScreen(new Globals(), true);
            } else {
                Game.showMessage(GameCanvas.scene.currentScreen(), "剧情尚未开通，无法进入");
                faceAway();
            }
        } else if (choice == 1) {
            faceAway();
        }
    }

    // 根据角色相对入口中心的位置调整角色朝向
    private void faceAway() {
        int heroX = Globals.hero.getX();
        int heroY = Globals.hero.getY();
        // side gets 1 when the player is left of or on the centre line, else 2; then 4 if above or
        // on, else 8.
        int side = heroX <= (bounds.x + bounds.width / 2) ? 1 : 2;
        if (heroY <= (bounds.y + bounds.height / 2)) {
            side |= 4;
        } else {
            side |= 8;
        }
        // side always holds 4 or 8, and those checks run last, so the final setDirection call is
        // always 1 or 0, from the vertical test.
        if ((side & 1) != 0) {
            Globals.hero.setDirection((byte) 2);
        }
        if ((side & 2) != 0) {
            Globals.hero.setDirection((byte) 3);
        }
        if ((side & 4) != 0) {
            Globals.hero.setDirection((byte) 1);
        }
        if ((side & 8) != 0) {
            Globals.hero.setDirection((byte) 0);
        }
    }

    protected final void update() {
    }

    protected final void render(Graphics2 g) {
    }
}
