package com;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the game once in MicroEmulator's headless runner, with the MIDlet's
 * classes in this class loader, and presses keys and taps as a player does.
 */
public final class Phone {
    /**
     * Soft keys and arrows use the negative codes that phones send. FIRE is the 5 key's character
     * code, 53.
     */
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = '5';
    /**
     * Guards Headless.main, so a test run starts one emulator however many tests call start.
     */
    private static boolean started;

    private Phone() {
    }

    /** Starts the game (once a test run) and waits for its first screen. */
    public static synchronized void start() {
        if (!started) {
            started = true;
            // --usesystemclassloader puts the MIDlet's classes in this loader, so GameCanvas.scene
            // here is the game's own.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "360", "640", "com.GameMidlet"});
        }
        // Allows 20 s for the first screen.
        long end = System.currentTimeMillis() + 20000;
        while (GameCanvas.scene == null || GameCanvas.scene.currentScreen() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game did not start");
            }
            frames(1);
        }
    }

    /**
     * Starts a new game from a fresh main menu, as its first entry does, and waits for the map.
     * The menu guide of a new game is taken as skipped: it is closed with the scenes it opened.
     */
    public static unnamed.Globals newGame() {
        start();
        GameCanvas.scene.pushScreen(new MainMenu(), true);
        waitFor(MainMenu.class);
        press(FIRE);
        for (int i = 0; i < 80 && find(unnamed.Context.class) == null; i++) {
            frames(1);
        }
        ((unnamed.BaseScreen) find(unnamed.Context.class)).close();
        while (!(top() instanceof unnamed.Globals)) {
            GameCanvas.scene.popScreen(top());
        }
        // and the sword and gem it would have set and equipped leave the bag
        unnamed.Item[] cells = Game.inventory.findByKind(2 | 8);
        for (int i = 0; cells != null && i < cells.length; i++) {
            Game.inventory.remove(cells[i].item);
        }
        return (unnamed.Globals) waitFor(unnamed.Globals.class);
    }

    /** A field of owner as declared in type, private ones too. */
    public static Object read(Object owner, Class type, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the message box on top and gives its text. */
    public static String message() {
        Screen box = waitFor(unnamed.MessageDialog.class);
        // Only the box's first line is given.
        return ((unnamed.Draft) ((unnamed.Request) read(box, unnamed.MessageDialog.class, "lines")).get(0)).getText();
    }

    /** How many screens of the given class stand on the stack. */
    public static int count(Class type) {
        int n = 0;
        for (int i = 0; i < stack().size(); i++) {
            n += type.isInstance(stack().elementAt(i)) ? 1 : 0;
        }
        return n;
    }

    private static java.util.Vector stack() {
        try {
            // The private stack field of Game is read off the running scene.
            java.lang.reflect.Field f = Game.class.getDeclaredField("stack");
            f.setAccessible(true);
            return (java.util.Vector) f.get(GameCanvas.scene);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The screen of the given class on the stack, or null. */
    private static Screen find(Class type) {
        for (int i = 0; i < stack().size(); i++) {
            if (type.isInstance(stack().elementAt(i))) {
                return (Screen) stack().elementAt(i);
            }
        }
        return null;
    }

    /** The screen on top of the stack. */
    public static Screen top() {
        return GameCanvas.scene.currentScreen();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key, then lets a few frames pass. */
    public static void press(int keyCode) {
        display().keyPressed(keyCode);
        // Two frames with the key down so the game loop sees it held before the release.
        frames(2);
        display().keyReleased(keyCode);
        frames(2);
    }

    /** Holds a key down for n frames. */
    public static void hold(int keyCode, int n) {
        display().keyPressed(keyCode);
        frames(n);
        display().keyReleased(keyCode);
        frames(2);
    }

    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        // Press and release come with no frame between them.
        display().pointerReleased(x, y);
        frames(3);
    }

    /** Lets about n frames of the game pass. */
    public static void frames(int n) {
        try {
            // One frame is taken as 60 ms, so the counts here are only approximate.
            Thread.sleep(60L * n);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits up to five seconds for the top screen to be of the given class. */
    public static Screen waitFor(Class type) {
        // 80 × 60 ms = 4.8 s.
        for (int i = 0; i < 80 && !type.isInstance(top()); i++) {
            frames(1);
        }
        if (!type.isInstance(top())) {
            throw new AssertionError("expected " + type.getName() + " on top, found " + top());
        }
        return top();
    }
}
