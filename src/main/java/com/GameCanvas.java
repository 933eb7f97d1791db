/*
 * Runs the game loop on its own thread: run calls repaint and serviceRepaints each frame, and
 * paint latches the input gathered by the key and pointer callbacks, advances the shared Game
 * scene, draws it and any dialog into an off-screen image, then copies that image to the screen
 * with an optional vertical shake. Input lives in two layers: buffer fields collect events between
 * frames, and paint copies them into the per-frame fields that the static query methods read. All
 * state is static, so other screens drive pause, music, shake, dialog and exit through these
 * static methods.
 */
package com;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.Dialog;
import unnamed.Graphics2;
import unnamed.ScreenUtil;

/**
 * 游戏画布
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * exitGame clears these three flags together; inputEnabled gates the key and pointer
     * callbacks, renderEnabled gates the scene render and updateEnabled gates the scene update.
     */
    private static boolean inputEnabled = true;
    private static boolean renderEnabled = true;
    private static boolean updateEnabled = true;
    private final Graphics2 canvasGraphics;
    private static Image backBuffer = null;
    public static Game scene;
    private static Dialog dialog;
    /**
     * Minimum length of one frame in milliseconds, measured from the start of the frame in run;
     * the constructor reads it from the tick setting and setFrameDelay changes it.
     */
    private static int frameDelayMs = 0;
    private static boolean running = true;
    private static long lastFrameTime;
    public static boolean soundOn;
    /**
     * Only one player exists at a time; playMusic creates it only when this is null.
     */
    private static AudioPlayer music;
    /**
     * The key callbacks write keysHeld, keysPressedBuf and keysReleasedBuf. Once per frame paint
     * copies them into the three Frame fields and zeroes the pressed and released buffers, so a
     * press is seen for at most one frame while a held bit stays until release.
     */
    private static int keysHeld = 0;
    private static int keysPressedBuf = 0;
    private static int keysReleasedBuf = 0;
    private static int keysHeldFrame = 0;
    private static int keysPressedFrame = 0;
    private static int keysReleasedFrame = 0;
    private static int pointerDownX;
    private static int pointerDownY;
    private static int pointerFrameX;
    private static int pointerFrameY;
    private static boolean shaking;
    public static boolean noDialog = true;
    private static int shakeOffset;
    private static int dialogState;
    private static int shakeCount;
    private static int shakeDuration;
    private static boolean hidden;
    private static boolean paused;

    GameCanvas() {
        setFullScreenMode(true);
        // Config.load has to run before the back buffer is sized from Config.screenWidth and
        // screenHeight.
        Config.load();
        backBuffer = Image.createImage(Config.screenWidth, Config.screenHeight);
        this.canvasGraphics = new Graphics2(backBuffer);
        this.canvasGraphics.setFont(ScreenUtil.defaultFont());
        scene = new Game();
        // The frame delay is set before the loop thread starts, so the first frame already waits
        // for it.
        frameDelayMs = Config.readInt("tick");
        new Thread(this).start();
        scene.start();
    }

    public static final void playMusic(String resource) {
        if (!soundOn) {
            return;
        }
        // A player is built from resource only when none exists; an existing player is played
        // again and resource is ignored, so switching tracks needs stopMusic first, which nulls
        // the field.
        if (music == null) {
            music = new AudioPlayer(resource);
            music.play();
        } else if (music != null) {
            music.play();
        }
    }

    public static final void setFrameDelay(int ms) {
        frameDelayMs = ms;
    }

    public static final void stopMusic() {
        if (music != null) {
            music.stop();
            music = null;
        }
    }

    // 将按键码映射为内部按键位
    private int toKeyMask(int keyCode) {
        // Game actions are tested first, so a key whose game action is FIRE yields 16384 before
        // its raw code is checked; KEY_NUM5 also yields 16384. Unlisted keys give 0, which leaves
        // the bit sets unchanged when ORed in or masked out.
        switch (getGameAction(keyCode)) {
            case UP:
                return 256;
            case LEFT:
                return 1024;
            case RIGHT:
                return 2048;
            case DOWN:
                return 512;
            case FIRE:
                return 16384;
            default:
                // Raw codes -22, -7 and 22 share bit 8192, and -21, -6 and 21 share bit 4096;
                // screens pair these two bits with bottom-right and bottom-left tap boxes.
                switch (keyCode) {
                    case -22:
                    case -7:
                    case 22:
                        return 8192;
                    case -21:
                    case -6:
                    case 21:
                        return 4096;
                    case KEY_POUND:
                        return 64;
                    case KEY_STAR:
                        return 128;
                    case KEY_NUM0:
                        return 1;
                    case KEY_NUM1:
                        return 2;
                    case KEY_NUM3:
                        return 4;
                    case KEY_NUM5:
                        return 16384;
                    case KEY_NUM7:
                        return 16;
                    case KEY_NUM9:
                        return 32;
                    default:
                        return 0;
                }
        }
    }

    protected final void keyPressed(int keyCode) {
        // While input is disabled, every key event wipes all input state instead of recording it.
        if (!inputEnabled) {
            clearInput();
            return;
        }
        int mask = toKeyMask(keyCode);
        keysPressedBuf |= mask;
        keysHeld |= mask;
    }

    protected final void keyReleased(int keyCode) {
        if (!inputEnabled) {
            clearInput();
            return;
        }
        int mask = toKeyMask(keyCode);
        keysReleasedBuf |= mask;
        // Clearing only this key's bit keeps other keys held; the release also lands in
        // keysReleasedBuf for one frame.
        keysHeld &= ~mask;
    }

    /**
     * Zeroes both the buffered and the per-frame copies, so a consumed press is gone for the rest
     * of this frame and is not latched again on the next one.
     */
    public static final void clearInput() {
        GameCanvas.keysPressedFrame = 0;
        GameCanvas.keysPressedBuf = 0;
        GameCanvas.keysHeldFrame = 0;
        GameCanvas.keysHeld = 0;
        GameCanvas.keysReleasedFrame = 0;
        GameCanvas.keysReleasedBuf = 0;
        GameCanvas.pointerFrameX = 0;
        GameCanvas.pointerFrameY = 0;
        GameCanvas.pointerDownX = 0;
        GameCanvas.pointerDownY = 0;
    }

    public static final boolean isPointerIn(int x, int y, int width, int height) {
        // Edges do not count: for x=0 and width=40 only pointerFrameX 1 to 39 hits, so the cleared
        // value 0 never counts as a tap in a box that starts at 0.
        boolean hit = pointerFrameX > x && pointerFrameX < x + width
                && pointerFrameY > y && pointerFrameY < y + height;
        // A hit clears all input, so within one frame only the first query of any kind that
        // succeeds sees this tap or press.
        if (hit) {
            clearInput();
        }
        return hit;
    }

    public static final boolean consumeKey(int key) {
        // key may combine several bits, and any one of them pressed this frame counts; for example
        // 2560 matches either 512 or 2048.
        boolean pressed = (keysPressedFrame & key) != 0;
        if (pressed) {
            clearInput();
        }
        return pressed;
    }

    public static final boolean anyKeyReleased(int key) {
        // 16777215 covers the low 24 bits, which include every bit toKeyMask produces, so the
        // release of any mapped key counts.
        boolean released = (keysReleasedFrame & 16777215) != 0;
        if (released) {
            clearInput();
        }
        return released;
    }

    public static final boolean isKeyHeld(int key) {
        // Reads the held snapshot and, unlike the other queries, does not clear input, so it can
        // be checked every frame while a key stays down.
        if ((keysHeldFrame & key) != 0) {
            return true;
        }
        return false;
    }

    protected final void pointerPressed(int x, int y) {
        // A tap is stored as its down position and latched into pointerFrameX and pointerFrameY by
        // the next paint.
        if (inputEnabled) {
            pointerDownX = x;
            pointerDownY = y;
        }
    }

    /**
     * pause also sets hidden, which stops run from repainting until showNotify.
     */
    protected final void hideNotify() {
        pause();
    }

    protected final void showNotify() {
        // Only hidden is cleared; paused stays set, so the pause screen shows until the player
        // confirms.
        hidden = false;
        if (soundOn && music != null) {
            music.resume();
        }
    }

    public static final void startShake(boolean shake, int duration) {
        // Zeroing shakeOffset makes the first shaken frame move down by 4, because paint sets the
        // offset to 4 whenever it is not positive.
        shaking = shake;
        shakeOffset = 0;
        shakeCount = 0;
        shakeDuration = duration;
    }

    public static final void setDialog(boolean show, int state) {
        noDialog = !show;
        // This also resets shakeCount, so a shake that is running starts its count over;
        // dialogState 0 is the only state paint renders.
        dialogState = 0;
        shakeCount = 0;
        if (!show) {
            dialog = null;
        } else {
            dialog = new Dialog(false, 2);
        }
    }

    protected final void paint(Graphics g) {
        // The offset alternates 4, -4, 4 and so on; with duration 3 the frames draw at 4 and then
        // -4, and the third frame calls startShake(false, 0), which zeroes the offset before the
        // draw at the end.
        if (shaking) {
            if (shakeOffset <= 0) {
                shakeOffset = 4;
            } else {
                shakeOffset = -4;
            }
            shakeCount++;
            if (shakeCount >= shakeDuration) {
                startShake(false, 0);
            }
        }
        // Latch the input gathered since the last frame; the pressed, released and pointer buffers
        // are zeroed so each event is reported in one frame only, while keysHeld keeps its bits
        // until release.
        keysPressedFrame = keysPressedBuf;
        keysHeldFrame = keysHeld;
        keysReleasedFrame = keysReleasedBuf;
        pointerFrameX = pointerDownX;
        pointerFrameY = pointerDownY;
        keysPressedBuf = 0;
        keysReleasedBuf = 0;
        pointerDownX = 0;
        pointerDownY = 0;
        // While paused, the scene is neither updated nor drawn. The message goes straight to the
        // screen Graphics, and only the 4096 key or a tap in the bottom-left box unpauses.
        if (paused) {
            g.setColor(0);
            g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString("游戏暂停中···", (Config.screenWidth - ScreenUtil.textWidth("游戏暂停中···")) / 2,
                    Config.screenHeight / 2, 0);
            g.drawString("确定", 5, Config.screenHeight - ScreenUtil.fontHeight,
                    0);
            if (consumeKey(4096) || isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                paused = false;
            }
            return;
        }
        // An open dialog freezes scene updates, but the scene is still drawn beneath it.
        if (updateEnabled && noDialog) {
            scene.update();
        }
        canvasGraphics.clear();
        if (renderEnabled) {
            scene.render(canvasGraphics);
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        // The dialog draws into the back buffer after the scene, so it appears on top; once it
        // reports done, setDialog(false, 0) drops it and updates resume on the next frame.
        if (!noDialog) {
            switch (dialogState) {
                case 0:
                    if (dialog != null) {
                        dialog.render(canvasGraphics);
                        if (dialog.isDone()) {
                            setDialog(false, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        g.drawImage(backBuffer, 0, shakeOffset, 0);
    }

    public final synchronized void run() {
        while (running) {
            // The wait counts from before the paint, so a 100 ms delay with a 30 ms paint waits
            // about 70 ms; a paint longer than the delay gets no wait.
            lastFrameTime = System.currentTimeMillis();
            // Nothing is painted while hidden or not shown, but the loop keeps cycling at the
            // frame rate.
            if (!hidden && isShown()) {
                repaint();
                serviceRepaints();
            }
            while (System.currentTimeMillis() - lastFrameTime < frameDelayMs) {
                Thread.yield();
            }
        }
        // Reached only after exitGame clears running; the application is destroyed from this
        // thread.
        Config.midlet.notifyDestroyed();
    }

    public static final void exitGame(boolean openSite) {
        // With render and update off, a frame still painted in the current iteration shows only
        // the cleared back buffer.
        inputEnabled = false;
        renderEnabled = false;
        updateEnabled = false;
        running = false;
        if (openSite) {
            try {
                // A failed platform request is only printed, and the exit goes ahead.
                Config.midlet.platformRequest("http://games.example");
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static final void pause() {
        // Input is cleared so keys that are down at the moment of pausing cannot act on the pause
        // screen.
        paused = true;
        hidden = true;
        clearInput();
        if (soundOn && music != null) {
            music.pause();
        }
    }
}
