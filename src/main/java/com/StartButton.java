package com;

import unnamed.Layout;
import unnamed.ScreenUtil;

/**
 * Splash start button; tapping it swaps the splash for the main menu with sound on.
 */
final class StartButton extends Layout {
    private final SplashScreen splashScreen;

    StartButton(SplashScreen splash, String spritePath, String imagePath) {
        super(spritePath, imagePath);
        this.splashScreen = splash;
    }

    public final void onTap() {
        splashScreen.game.closeScreen(splashScreen);
        splashScreen.game.showScreen(new MainMenu());
        // soundOn has to be true before playMusic, or the call does nothing.
        GameCanvas.soundOn = true;
        GameCanvas.playMusic(ScreenUtil.resourcePath((byte) 0, "menu", (byte) 3));
    }
}
