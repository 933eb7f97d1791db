/*
 * Base for modal screens that share three sprite layouts, loaded once as statics. open stores the
 * parent, stops it running and pushes this screen. close pops it and resumes that parent. The
 * default update closes the screen on either of two keys or on a tap in the bottom-right corner
 * box.
 */
package unnamed;

import com.GameCanvas;
import com.Screen;

public class BaseScreen extends Screen {
    public static Layout uiSprite = new Layout("/res/ui/uiSpriteX.sprite", "/res/ui/uiSpriteX.png");
    public static Layout runUiSprite = new Layout("/res/ui/runUISpriteX.sprite", "/res/ui/runUISpriteX.png");
    public static Layout fontSprite = new Layout("/res/ui/font.sprite", "/res/ui/font.png");
    /**
     * Half the space left around a 240-wide area. Subtraction binds before the shift, so a
     * 320-wide screen gives (320 - 240) >> 1 = 40.
     */
    public static final int screenX = Config.screenWidth - 240 >> 1;
    public static final int screenY = Config.screenHeight - 320 >> 1;
    protected Bag ui;
    private boolean active = true;
    protected Screen opener;

    public BaseScreen() {
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }

    protected void update() {
        // The tap box is four character widths wide and two font heights tall, at the bottom-right
        // corner. Several subclasses test the same box for cancel.
        if (GameCanvas.consumeKey(4096) || GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            this.close();
        }

    }

    protected void render(Graphics2 g) {
    }

    public void close() {
        // The opener is resumed only when open was given a non-null parent.
        game.popScreen(this);
        if (this.opener != null) {
            this.opener.setRunning(true);
        }

    }

    public void open(Screen parent) {
        if (parent != null) {
            // The parent is kept in opener so close can resume it.
            this.opener = parent;
            parent.setRunning(false);
        }

        game.pushScreen(this);
    }
    public void setPaused(boolean paused) {
        setRunning(!paused);
    }
}
