package unnamed;

import com.Game;
import com.GameCanvas;
import com.Screen;
import javax.microedition.lcdui.Graphics;

/**
 * 对话选项: one talk option of an NPC, a row of ItemListScreen. Kinds: 0 a talk (value: text id),
 * 1 the shop (value: shop level of LevelScreen), 2 job advance, 3 a story (value: story id of
 * /res/data/story.txt), 4 a hint (value: N of npcN, which the A key shows again later).
 */
public final class ListEntry {
    private final int kind;
    private final int value;
    private final int labelId;

    public ListEntry(int kind, int value, int labelId) {
        this.kind = kind;
        this.value = value;
        this.labelId = labelId;
    }

    public final void draw(Graphics2 g, int x, int y) {
        g.drawString(Config.nameOf(labelId), x, y, Graphics.LEFT | Graphics.TOP, 0xFFFFFF);
    }

    /** Runs the option over parent, or over the top screen when parent is null. */
    public final void select(Screen parent) {
        if (parent == null) {
            // The top screen is looked up at the moment of selection.
            parent = GameCanvas.scene.currentScreen();
        }
        // Any other kind does nothing.
        switch (kind) {
            case 0:
                Game.showMessage(parent, Config.nameOf(value));
                break;
            case 1:
                new LevelScreen(value, false).open(parent);
                break;
            case 2:
                new JobAdvanceScreen(Config.centerX, Config.centerY).open(parent);
                break;
            case 3:
                new TaskFollowScreen(Task.load(value)).open(parent);
                break;
            case 4:
                // The id is kept before the message is shown, so the hint can be shown again after
                // the message closes.
                Config.pendingNpcId = value;
                Game.showMessage(parent, Config.getNpcMessage(value));
                break;
        }
    }
}
