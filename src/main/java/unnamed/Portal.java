package unnamed;

import com.GameCanvas;
import com.Game;
import com.Screen;

public final class Portal extends Screen implements Listener {
    public int sceneId;
    public final Rect bounds = new Rect();
    public byte targetScene;
    public byte targetEntry;
    public short spawnPoint;
    public boolean unlocked = true;

    public final Rect getBounds() {
        return bounds;
    }

    public final void enter() {
        // Only in chapter 69 is the player asked to confirm; otherwise the portal switches maps at
        // once, ignoring unlocked.
        if (Config.chapter == 69) {
            SendTask task = new SendTask(this, "是否进入", new String[]{"是", "否"});
            task.open(GameCanvas.scene.currentScreen());
            return;
        }
        GameCanvas.scene.unload();
        // The chapter is set before loading, so the new world loads under the new chapter.
        Config.chapter = spawnPoint;
        GameCanvas.scene.load(targetScene, targetEntry);
        GameCanvas.scene.pushScreen(new Globals(), true);
    }

    public final void onDialogClosed(byte mode, int i) {
        if (i == 0) { // 选择“是”，则进入目标地图
            if (unlocked || Config.hasFlag("openJuqing")) {
                GameCanvas.scene.unload();
                Config.chapter = spawnPoint;
                GameCanvas.scene.load(targetScene, targetEntry);
                GameCanvas.scene.pushScreen(new Globals(), true);
            } else {
                Game.showMessage(GameCanvas.scene.currentScreen(), "剧情尚未开通，无法进入");
                enterFromSide();
            }
        } else if (i == 1) {
            enterFromSide();
        }
    }

    // 根据角色相对入口中心的位置调整角色朝向
    private void enterFromSide() {
        int i = Globals.hero.getX();
        int j = Globals.hero.getY();
        // k gets 1 when the player is left of or on the centre line, else 2; then 4 if above or
        // on, else 8.
        int k = i <= (bounds.x + bounds.width / 2) ? 1 : 2;
        if (j <= (bounds.y + bounds.height / 2)) {
            k |= 4;
        } else {
            k |= 8;
        }
        // Both a horizontal and a vertical bit are always set, so the vertical direction written
        // last wins.
        if ((k & 1) != 0) {
            Globals.hero.setDirection((byte) 2);
        }
        if ((k & 2) != 0) {
            Globals.hero.setDirection((byte) 3);
        }
        if ((k & 4) != 0) {
            Globals.hero.setDirection((byte) 1);
        }
        if ((k & 8) != 0) {
            Globals.hero.setDirection((byte) 0);
        }
    }

    protected final void update() {
    }

    protected final void render(Graphics2 g) {
    }
}
