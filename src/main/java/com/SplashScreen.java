/*
 * Shows the opening screens: first the logos and a sound question, then a background with the
 * start button. All input is handled inside render, because update is empty. After more than 20
 * stage-one frames, the 4096 key or a bottom-left tap turns sound on and the 8192 key or a
 * bottom-right tap turns it off, and both move to stage 2.
 */
package com;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.Graphics2;
import unnamed.Layout;
import unnamed.ScreenUtil;

public final class SplashScreen extends Screen {
    private final Layout startButton;
    private final Image backgroundImage;
    private final Image gameLogoImage;
    private final Image logoImage;
    private final Image soundAskImage;
    /**
     * 1 shows the logos and sound question; 2 shows the background and start button.
     */
    private int stage = 1;
    private AudioPlayer music;
    private long frameCount;

    SplashScreen() {
        this.startButton = new StartButton(this, ScreenUtil.resourcePath((byte) 1, "logo", (byte) 1), ScreenUtil.resourcePath((byte) 1, "logo", (byte) 0));
        this.startButton.setPosition(181, 182);
        this.backgroundImage = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte) 6, "bg", (byte) 0));
        this.gameLogoImage = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte) 6, "gameLogo", (byte) 0, false));
        this.logoImage = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte) 6, "logo", (byte) 0, false));
        this.soundAskImage = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte) 6, "soundAsk", (byte) 0, false));
    }

    protected final void update() {
    }

    protected final void render(Graphics2 g) {
        switch (stage) {
            case 1:
                g.drawImage(gameLogoImage, Config.screenWidth - gameLogoImage.getWidth() - 70, gameLogoImage.getHeight() - 30, Graphics.LEFT | Graphics.TOP);
                g.drawImage(logoImage, Config.centerX - 20, Config.screenHeight - logoImage.getHeight() - 80, Graphics.LEFT | Graphics.TOP);
                g.drawImage(soundAskImage, 0, Config.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                // Counted only in stage 1, so input is accepted from the 21st frame on.
                ++frameCount;
                break;
            case 2:
                g.setColor(0);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                g.drawImage(backgroundImage, (Config.screenWidth - backgroundImage.getWidth()) / 2,
                        (Config.screenHeight - backgroundImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                this.startButton.draw(g);
        }
        // frameCount stays above 20 in stage 2, so these keys still act there; another 4096 press
        // stops the current player and starts a fresh one.
        if (frameCount > 20L) {
            if (GameCanvas.consumeKey(4096)
                    || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1),
                            ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                GameCanvas.soundOn = true;
                stage = 2;
                if (music != null) music.stop();
                music = new AudioPlayer("/res/s.mp3", "audio/mpeg", 1);
                music.play();
                return;
            }
            if (GameCanvas.consumeKey(8192)
                    || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2),
                            Config.screenHeight - (ScreenUtil.fontHeight << 1),
                            ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                GameCanvas.soundOn = false;
                stage = 2;
                return;
            }
        }
    }

    protected final void onExit() {
        // Stops the splash track when the screen is left.
        if (music != null) music.stop();
    }
}
