/*
 * Entry point: the first startApp records the MIDlet in Config and builds the one canvas, while
 * pause and destroy hand off to GameCanvas statics.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;

/**
 * 游戏入口: the MIDlet the phone starts.
 */
public final class GameMidlet extends MIDlet {
    private GameCanvas canvas;

    protected final void startApp() {
        // startApp runs again after each pause, so the canvas is built only once and then reshown.
        if (canvas == null) {
            Config.midlet = this;
            canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp() {
        GameCanvas.pause();
    }

    protected final void destroyApp(boolean unconditional) {
        GameCanvas.exitGame(false);
    }
}
