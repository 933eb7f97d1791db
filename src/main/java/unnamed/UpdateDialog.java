package unnamed;

import com.GameCanvas;

/**
 * 更新公告: the notice the map screen shows once when event 1 is pending. Fire, the left soft key or
 * a tap on it closes it, and the map takes input again.
 */
public final class UpdateDialog extends Layout {
    private final Globals owner;

    public UpdateDialog(Globals owner, String spritePath, String pngPath) {
        super(spritePath, pngPath);
        this.owner = owner;
    }

    protected final void update() {
        // A tap counts only inside cell 0's box. Either way, Globals clears the pending notice.
        if (GameCanvas.consumeKey(20480) || GameCanvas.isPointerIn(getX(0), getY(0), getWidth(0), getHeight(0))) {
            Globals.clearUpdatePending(owner, true);
        }
    }
}
