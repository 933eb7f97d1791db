/*
 * Runs the main menu as a state machine held in the static state field: update reads input through
 * the GameCanvas queries and moves between states, and render draws the matching page. State 1 is
 * the menu, where directional keys move menuIndex and confirm acts on the selected entry. The
 * other states show the about text (3), a sound toggle (5), a sound question (7), an exit prompt
 * that asks to connect (8), an exit prompt (9) and a closing page (10). States 3 and 5 fall
 * through to a shared tail that returns to the menu, and onEnter and onExit set up and tear down
 * the background, music and state.
 */
package com;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BaseScreen;
import unnamed.Config;
import unnamed.Graphics2;
import unnamed.HelpScreen;
import unnamed.Layout;
import unnamed.SaveSlotScreen;
import unnamed.ScreenUtil;

/**
 * 主菜单界面
 */
public final class MainMenu extends Screen {
    /**
     * Static, so the page outlives any single instance; onExit sets it back to 1 so the next visit
     * starts on the menu.
     */
    private static int state = 1;
    private Image backImage;
    /**
     * Drawn in cells one seventh of its width.
     */
    private Image selectImage = ScreenUtil.loadImage("/res/ui/menuSelect.png");
    /**
     * While false, render shows only the background and effect sprite without the selection
     * highlight; every menu move clears it.
     */
    public static boolean showEffect = false;
    private static Layout menuSprite = new Layout("/res/ui/menu.sprite", "/res/ui/menu.png");
    private Layout effectSprite = new MenuEffect(this, "/res/ui/menuEffect.sprite", "/res/ui/menuEffect.png");
    private int startPresses = 0;
    private int menuIndex;
    /**
     * Banner drawn on pages 8 and 10.
     */
    private Image bannerImage = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte) 6, "last", (byte) 0));
    private String[] aboutLines = new String[]{
        "晨星互动娱乐",
        "示例工作室",
        "为游戏的软件著作权",
        "客服电话:000-00000000",
        "客服邮箱:support@games.example",
        "晨星出品",
        "感谢使用"
    };

    public MainMenu() {
        // The effect sprite sits at 180,290, the same point where render draws the highlight.
        effectSprite.setPosition(180, 290);
    }
    public final void update() {
        // Each branch returns after the first input it acts on, and every successful query clears
        // all input, so at most one action happens per frame.
        switch (state) {
            case 1:
                // 2560 is the 512 and 2048 bits, the DOWN and RIGHT actions in
                // GameCanvas.toKeyMask; 1280 below is 256 and 1024, UP and LEFT. A move restarts
                // the effect sprite at frame 0 and hides the highlight.
                if (GameCanvas.consumeKey(2560)) {
                    menuIndex = ScreenUtil.wrapIndex(menuIndex, 7, 1);
                    effectSprite.setFrame(0);
                    showEffect = false;
                    return;
                }
                if (GameCanvas.consumeKey(1280)) {
                    menuIndex = ScreenUtil.wrapIndex(menuIndex, 7, 0);
                    effectSprite.setFrame(0);
                    showEffect = false;
                    return;
                }
                // 20480 is 16384 and 4096, so FIRE, KEY_NUM5 or the 4096 key confirms, as does a
                // tap in the bottom-left box four characters wide and two lines tall.
                if (GameCanvas.consumeKey(20480) || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                    switch (menuIndex) {
                        case 0:
                            // startPresses keeps startGame from running again while confirm presses
                            // repeat; it counts up on every press and is reset to 0 only by the
                            // other entries.
                            if (startPresses <= 0) {
                                game.startGame();
                            }
                            startPresses++;
                            return;
                        case 1:
                            new SaveSlotScreen(true).open(this);
                            startPresses = 0;
                            return;
                        case 2:
                            // These entries only switch the page; the next frame's update and
                            // render act on the new state.
                            state = 5;
                            startPresses = 0;
                            return;
                        case 3:
                            state = 8;
                            startPresses = 0;
                            return;
                        case 4:
                            new HelpScreen().open(this);
                            startPresses = 0;
                            return;
                        case 5:
                            state = 3;
                            startPresses = 0;
                            return;
                        case 6:
                            state = 9;
                            startPresses = 0;
                            return;
                        case 7:
                            state = 10;
                            startPresses = 0;
                            return;
                    }
                }
                return;
            case 2:
                // State 2 draws nothing and goes back to the menu on its next update.
                state = 1;
                return;
            case 3:
                // Breaks to the shared tail below, which closes the about page.
                break;
            case 4:
            case 6:
            default:
                return;
            case 5:
                // 24320 is 16384, 4096 and the four direction bits, so here the 4096 key toggles
                // sound instead of closing the page. The hit clears input, so the shared tail sees
                // nothing this frame, and only 8192 or a bottom-right tap closes the page.
                if (GameCanvas.consumeKey(24320)) {
                    GameCanvas.soundOn = !GameCanvas.soundOn;
                    if (!GameCanvas.soundOn) {
                        GameCanvas.stopMusic();
                        break;
                    } else {
                        // stopMusic nulls the player, so turning sound back on makes playMusic
                        // build a fresh menu track.
                        GameCanvas.playMusic(ScreenUtil.resourcePath((byte) 0, "menu", (byte) 3));
                    }
                }
                break;
            case 7:
                if (GameCanvas.consumeKey(4096)
                        || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1),
                                ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                    // Answering on the left enables sound and starts the menu track before
                    // returning to the menu.
                    GameCanvas.soundOn = true;
                    state = 1;
                    GameCanvas.playMusic(ScreenUtil.resourcePath((byte) 0, "menu", (byte) 3));
                    return;
                }
                // The right side turns sound off; this mask also holds 16384, so FIRE answers the
                // same way.
                if (GameCanvas.consumeKey(24584)
                        || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2),
                                Config.screenHeight - (ScreenUtil.fontHeight << 1),
                                ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                    GameCanvas.soundOn = false;
                    state = 1;
                    return;
                }
                return;
            case 8:
                // The right key or a bottom-right tap, under the 返回 label, cancels; the left key
                // or a bottom-left tap, under 确定, ends the game with openSite true.
                if (GameCanvas.consumeKey(8192)
                        || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                    state = 1;
                    return;
                } else {
                    if (GameCanvas.consumeKey(4096)
                            || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                        GameCanvas.exitGame(true);
                        return;
                    }
                    return;
                }
            case 9:
                // Here the right side, labelled 是, moves on to page 10 instead of exiting, and the
                // left side, labelled 否, returns to the menu.
                if (GameCanvas.consumeKey(8192)
                        || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                    state = 10;
                    return;
                } else {
                    if (GameCanvas.consumeKey(4096)
                            || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                        state = 1;
                        return;
                    }
                    return;
                }
            case 10:
                // Both choices end the game: the right side exits without a platform request and
                // the left side exits with one.
                if (GameCanvas.consumeKey(8192)
                        || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                    GameCanvas.exitGame(false);
                    return;
                } else {
                    if (GameCanvas.consumeKey(4096)
                            || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                        GameCanvas.exitGame(true);
                        return;
                    }
                    return;
                }
        }
        // Shared close for pages 3 and 5: the 4096 or 8192 key or a bottom-right tap returns to
        // the menu.
        if (GameCanvas.consumeKey(4096)
                || GameCanvas.consumeKey(8192)
                || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1),
                        ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            state = 1;
        }
    }

    protected final void onEnter() {
        // Runs each time the menu becomes active: it resets the game, starts the menu track, loads
        // the background and sets a 100 ms frame delay.
        game.reset();
        GameCanvas.playMusic(ScreenUtil.resourcePath((byte) 0, "menu", (byte) 3));
        backImage = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte) 0, "back", (byte) 0));
        Config.setFrameDelay(100);
    }

    protected final void onExit() {
        // The background is released here and onEnter loads it again.
        this.backImage = null;
        state = 1;
        GameCanvas.stopMusic();
    }

    protected final void render(Graphics2 g) {
        switch (state) {
            case 1:
                // The highlight is drawn over the background and effect sprite only while
                // showEffect is set.
                g.drawImage(backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                effectSprite.draw(g);
                if (showEffect) {
                    // The cell width is a seventh of the image width, so a 700-pixel-wide image
                    // gives 100-pixel cells; menuIndex is passed along to pick the cell.
                    g.drawFrame(selectImage, 180, 290, selectImage.getWidth() / 7, selectImage.getHeight(), 0, this.menuIndex, Graphics.HCENTER | Graphics.VCENTER);
                    return;
                }
                return;
            case 2:
            case 4:
            case 6:
            default:
                return;
            case 3:
                // uiSprite is a static shared instance, so its frame and position are set again on
                // every draw.
                BaseScreen.uiSprite.setFrame(51);
                BaseScreen.uiSprite.setPosition(Config.centerX, Config.centerY);
                BaseScreen.uiSprite.draw(g);
                g.setColor(0xFFFFFF);
                g.drawString("游戏关于", BaseScreen.uiSprite.getX(0) + BaseScreen.uiSprite.getWidth(0) / 2,
                        BaseScreen.uiSprite.getY(0) + 12, Graphics.HCENTER | Graphics.VCENTER);
                // The about lines start 32 pixels below the panel top and step one font height
                // each; with a 16-pixel font the seventh line sits 32 + 96 = 128 pixels down.
                for (int i = 0; i < aboutLines.length; ++i) {
                    g.drawString(aboutLines[i], BaseScreen.uiSprite.getX(0) + BaseScreen.uiSprite.getWidth(0) / 2,
                            BaseScreen.uiSprite.getY(0) + 32 + ScreenUtil.fontHeight * i,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                return;
            case 5:
                BaseScreen.uiSprite.setFrame(47);
                BaseScreen.uiSprite.setPosition(Config.centerX, Config.centerY);
                BaseScreen.uiSprite.draw(g);
                g.setColor(0xFFFFFF);
                // The label shows the current soundOn value as 开 or 关.
                g.drawString("声音：" + (GameCanvas.soundOn ? "开" : "关"),
                        BaseScreen.uiSprite.getX(0) + BaseScreen.uiSprite.getWidth(0) / 2,
                        BaseScreen.uiSprite.getY(0) + BaseScreen.uiSprite.getHeight(0) / 2 + 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 7:
                // Page 7 draws frame 0 of the shared menu layout centred on the screen.
                menuSprite.setPosition(Config.centerX, Config.centerY);
                menuSprite.setFrame(0);
                menuSprite.draw(g);
                return;
            case 8:
                // The vertical anchor comes from centerX, not a height value, so this layout
                // follows the logical width.
                g.drawImage(bannerImage, (Config.screenWidth - bannerImage.getWidth()) / 2,
                        Config.centerX / 2 - 50, Graphics.LEFT | Graphics.TOP);
                g.setColor(0xFFFFFF);
                g.drawString("是否退出游戏", Config.screenWidth / 2 - 50, Config.centerX - 30, Graphics.LEFT | Graphics.TOP);
                g.drawString("并激活联网", Config.screenWidth / 2 - 45, Config.centerX, Graphics.LEFT | Graphics.TOP);
                // The labels sit at the corners whose keys and tap boxes update checks: 确定 on the
                // left for 4096 and 返回 on the right for 8192.
                g.drawString("确定", 0, Config.screenHeight - ScreenUtil.fontHeight, Graphics.LEFT | Graphics.TOP);
                g.drawString("返回", Config.screenWidth - ScreenUtil.charWidth * 3 - 10, Config.screenHeight - ScreenUtil.fontHeight, Graphics.LEFT | Graphics.TOP);
                return;
            case 9:
                // Page 9 blanks the whole screen and puts 否 on the left and 是 on the right.
                g.setColor(0);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("是否退出游戏", Config.screenWidth / 2 - ScreenUtil.textWidth("是否退出游戏") / 2,
                        Config.screenHeight / 2 - 20, Graphics.LEFT | Graphics.TOP);
                g.drawString("否", 0, Config.screenHeight - ScreenUtil.fontHeight,
                        Graphics.LEFT | Graphics.TOP);
                g.drawString("是", Config.screenWidth - ScreenUtil.charWidth - 10, Config.screenHeight - ScreenUtil.fontHeight, Graphics.LEFT | Graphics.TOP);
                return;
            case 10:
                g.drawImage(bannerImage, (Config.screenWidth - bannerImage.getWidth()) / 2,
                        Config.centerX / 2 - 50, Graphics.LEFT | Graphics.TOP);
                g.setColor(0xFFFFFF);
                // Both lines are placed using the width of the exit prompt text, not their own
                // width.
                g.drawString("更多精彩游戏", Config.screenWidth / 2 - ScreenUtil.textWidth("是否退出游戏") / 2,
                        Config.centerX - 30, Graphics.LEFT | Graphics.TOP);
                g.drawString("尽在游戏频道",
                        Config.screenWidth / 2 - ScreenUtil.textWidth("是否退出游戏") / 2,
                        Config.centerX, Graphics.LEFT | Graphics.TOP);
                // This line is centred by its own width.
                g.drawString("games.example", Config.screenWidth / 2 - ScreenUtil.textWidth("games.example") / 2, Config.centerX + 30, Graphics.LEFT | Graphics.TOP);
                g.drawString("确定", 0, Config.screenHeight - ScreenUtil.fontHeight,
                        Graphics.LEFT | Graphics.TOP);
                g.drawString("退出", Config.screenWidth - ScreenUtil.charWidth * 3 - 10, Config.screenHeight - ScreenUtil.fontHeight, Graphics.LEFT | Graphics.TOP);
                return;
        }
    }
}
