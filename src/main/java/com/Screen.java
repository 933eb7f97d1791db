package com;

import unnamed.Graphics2;
import unnamed.Widget;

/**
 * 界面基类: one entry of the screen stack that Game updates and draws.
 */
public abstract class Screen extends Widget {
    /** The one scene that holds the screen stack. */
    public static Game game;
    /**
     * Game.update skips a screen that is not running, but still draws it while it is visible.
     */
    private boolean running = true;

    /**
     * The hooks default to doing nothing, so a screen overrides only what it needs.
     */
    protected void update() {
    }

    protected void render(Graphics2 g) {
    }

    protected void onEnter() {
    }

    protected void onExit() {
    }

    /** Called when the screen becomes the top of the stack (true) or another covers it (false). */
    public void onFocusChanged(boolean focused) {
    }

    /** A modal's answer to the screen that opened it. */
    public void onDialogClosed(byte mode, int value) {
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public final boolean isRunning() {
        return running;
    }

    public final boolean isVisible() {
        // visible is inherited from Widget.
        return visible;
    }
}
