/*
 * Start button on the splash screen; pressing it replaces the splash with the main menu and starts
 * the menu music.
 */
package com;

import unnamed.Layout;
import unnamed.ScreenUtil;

final class StartButton extends Layout {
    private final SplashScreen splashScreen;

    StartButton(SplashScreen splash, String spritePath, String imagePath) {
        super(spritePath, imagePath);
        this.splashScreen = splash;
    }

    /** Fire, or a tap inside the button's first cell, presses it. */
    protected final void update() {
        if (GameCanvas.consumeKey(16384) || GameCanvas.isPointerIn(getX(0), getY(0), getWidth(0), getHeight(0))) {
            onTap();
        }
    }

    /**
     * Sound is switched on here whatever the player answered on the splash screen.
     */
    public final void onTap() {
        splashScreen.game.popScreen(splashScreen);
        splashScreen.game.pushScreen(new MainMenu());
        GameCanvas.soundOn = true;
        GameCanvas.playMusic(ScreenUtil.resourcePath((byte) 0, "menu", (byte) 3));
    }
}
