/*
 * Walks every entry of the main menu. Each test starts the phone, pushes a fresh MainMenu and
 * waits for it, then choose(n) presses DOWN n times and fires. Progress is checked through
 * MainMenu's private static state field and its menuIndex, both read by reflection. Panel entries
 * only change state, while load and help push their own screens and hide the menu until they
 * close.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.Globals;
import unnamed.HelpScreen;
import unnamed.SaveSlotScreen;

/** Every entry of the main menu, as the player reaches it with keys and taps. */
public class MainMenuTest {
    /**
     * Kept so tests can compare it with the top screen and check whether it is visible.
     */
    private MainMenu menu;

    @Before
    public void freshMenu() {
        Phone.start();
        menu = new MainMenu();
        GameCanvas.scene.pushScreen(menu, true);
        Phone.waitFor(MainMenu.class);
    }

    private int state() {
        // state is static, hence the null instance. 1 is the list; the tests expect 5, 8, 3, 9 and
        // 10 for the panels they open.
        return ((Integer) Phone.read(null, MainMenu.class, "state")).intValue();
    }

    /** Moves down to entry n and confirms it. */
    private void choose(int n) {
        for (int i = 0; i < n; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    @Test
    public void movingPlaysTheEffectThenShowsTheHighlightAndWraps() {
        Phone.press(Phone.UP);
        // Up from entry 0 lands on 6, so the list has seven entries, and down from 6 wraps back to
        // 0.
        assertEquals("up from the first entry wraps to the last", 6, ((Integer) Phone.read(menu, MainMenu.class, "menuIndex")).intValue());
        // Ten frames let the move effect play before showEffect is checked.
        Phone.frames(10);
        assertTrue("the highlight shows once the effect has played", MainMenu.showEffect);
        Phone.press(Phone.DOWN);
        assertEquals(0, ((Integer) Phone.read(menu, MainMenu.class, "menuIndex")).intValue());
    }

    @Test
    public void newGameStartsOnceOnTheMap() {
        Phone.press(Phone.FIRE);
        // The second fire comes while the new game is starting; the count of Globals after ten
        // frames shows only one map was made.
        Phone.press(Phone.FIRE);
        Phone.frames(10);
        assertEquals("one map under the new game's guide", 1, Phone.count(Globals.class));
    }

    @Test
    public void loadEntryOpensTheSaveSlotsInLoadModeOverTheHiddenMenu() {
        choose(1);
        Screen slots = Phone.waitFor(SaveSlotScreen.class);
        assertEquals(Boolean.TRUE, Phone.read(slots, SaveSlotScreen.class, "loadMode"));
        assertFalse(menu.isVisible());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(MainMenu.class);
        assertTrue(menu.isVisible());
    }

    @Test
    public void soundPanelTogglesSoundAndReturns() {
        choose(2);
        assertEquals(5, state());
        boolean before = GameCanvas.soundOn;
        Phone.press(Phone.FIRE);
        // Each fire flips soundOn, so the second fire restores the first value.
        assertEquals(!before, GameCanvas.soundOn);
        Phone.press(Phone.FIRE);
        assertEquals(before, GameCanvas.soundOn);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, state());
    }

    @Test
    public void exitAndActivateAsksAndRightSoftKeyReturns() {
        choose(3);
        assertEquals(8, state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, state());
    }

    @Test
    public void helpPagesWrapBothWaysAndBackReturns() {
        choose(4);
        Screen help = Phone.waitFor(HelpScreen.class);
        int pages = ((Integer) Phone.read(help, HelpScreen.class, "pageCount")).intValue();
        assertTrue(pages > 1);
        Phone.press(Phone.UP);
        assertEquals("up from the first page wraps to the last", pages - 1, ((Integer) Phone.read(help, HelpScreen.class, "pageIndex")).intValue());
        Phone.press(Phone.DOWN);
        assertEquals(0, ((Integer) Phone.read(help, HelpScreen.class, "pageIndex")).intValue());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(MainMenu.class);
        assertTrue(menu.isVisible());
    }

    @Test
    public void aboutPanelClosesWithATapBottomRight() {
        choose(5);
        assertEquals(3, state());
        // The tap at (350, 630) lands in the bottom-right corner, where the about panel takes its
        // close tap.
        Phone.tap(350, 630);
        assertEquals(1, state());
    }

    @Test
    public void exitAsksThenNoReturnsAndYesShowsThePromotion() {
        choose(6);
        assertEquals(9, state());
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("否 returns to the list", 1, state());
        Phone.press(Phone.FIRE);
        assertEquals(9, state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("是 shows the promotion page", 10, state());
    }

    @Test
    public void hidingTheGameShowsThePauseScreenUntilTheLeftSoftKey() {
        // The canvas is reached through MicroEmulator's display access so that hideNotify and
        // showNotify can be called as the device would call them.
        GameCanvas canvas = (GameCanvas) org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        canvas.hideNotify();
        canvas.showNotify();
        assertEquals(Boolean.TRUE, Phone.read(null, GameCanvas.class, "paused"));
        Phone.press(Phone.DOWN);
        // While paused, DOWN is swallowed, so menuIndex stays at 0.
        assertEquals("no input reaches the menu while paused", 0, ((Integer) Phone.read(menu, MainMenu.class, "menuIndex")).intValue());
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Boolean.FALSE, Phone.read(null, GameCanvas.class, "paused"));
    }
}
