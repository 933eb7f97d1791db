/*
 * Drives the game menu through the Phone helper: each test starts a new game in openEntry, slides
 * the menu in, steps down to an entry and fires it, then checks the screen that opens, mostly
 * through private fields read by reflection. openEntry stores the carousel in the static menu
 * field, and backToMenu compares the top screen against it, so backToMenu is only meaningful after
 * openEntry in the same test. Several tests change Game and Config statics (quests, gold, config
 * values, barrierActive) between key presses, and the assertions that follow depend on those
 * changes.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import unnamed.CarouselMenu;
import unnamed.ChoiceMenu;
import unnamed.Config;
import unnamed.HelpScreen;
import unnamed.Item2;
import unnamed.ItemPanel;
import unnamed.ItemSelectScreen;
import unnamed.Room;
import unnamed.SaveSlotScreen;
import unnamed.SendTask;
import unnamed.SettingsScreen;
import unnamed.SkillLevelScreen;
import unnamed.StatusScreen;
import unnamed.Tooltip;

/** The game menu's entries 1, 3, 4 and 5: tasks, skills, status and settings. */
public class MenuEntriesTest {
    /**
     * Set by the latest openEntry and only read by backToMenu and the hidden-menu assert.
     */
    private static CarouselMenu menu;

    /** A new game with the game menu slid in, entry n chosen: the screen it opens. */
    private static Screen openEntry(int n, Class type) {
        Phone.newGame();
        Phone.press(Phone.RIGHT_SOFT);
        menu = (CarouselMenu) Phone.waitFor(CarouselMenu.class);
        // Polls at most 80 frames for the menu's private state to read 1 and falls through without
        // failing if it never does, leaving waitFor to catch a menu that ignored the keys.
        for (int i = 0; i < 80 && ((Integer) Phone.read(menu, menu.getClass(), "state")).intValue() != 1; i++) {
            Phone.frames(1);
        }
        // n DOWN presses from the first entry select entry n, e.g. openEntry(3, ...) presses DOWN
        // three times for the skills entry.
        for (int i = 0; i < n; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Screen s = Phone.waitFor(type);
        // The menu is hidden, not removed: backToMenu later expects this same instance on top and
        // visible again.
        assertFalse("the menu hides under its entry", menu.isVisible());
        return s;
    }

    /** Back closes the screen on top and shows the game menu again. */
    private static void backToMenu() {
        Phone.press(Phone.RIGHT_SOFT);
        // assertSame rather than a class check proves the menu was kept under its entry, not
        // rebuilt.
        assertSame(menu, Phone.top());
        assertTrue(menu.isVisible());
    }


    @Test
    public void tasksSwitchCategoriesAndOpenAKnownTaskWithItsMergedRewards() {
        ItemSelectScreen log = (ItemSelectScreen) openEntry(1, ItemSelectScreen.class);
        Phone.press(Phone.RIGHT);
        // One RIGHT gives category 2, so the log opens on category 1.
        assertEquals(2, ((Room[]) Phone.read(log, log.getClass(), "shownQuests"))[0].category);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        // 2, then 1, then the second LEFT wraps to 4, so the categories run from 1 to 4.
        assertEquals("left wraps to the last category", 4, ((Room[]) Phone.read(log, log.getClass(), "shownQuests"))[0].category);
        // The first FIRE opens category 4's list and the second picks its first task; the log
        // staying on top means that task has nothing to show.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertSame("an unknown task opens nothing", log, Phone.top());
        // Back closes the list, RIGHT wraps 4 to 1, and the two FIREs open category 1's first
        // task.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        ItemPanel panel = (ItemPanel) Phone.waitFor(ItemPanel.class);
        Item2[] items = (Item2[]) Phone.read(panel, panel.getClass(), "items");
        // Rewards with ids 10, 10, 11 become two entries: id 10 with count 2, then id 11.
        assertEquals("10 10 11: the two red potions merged", 2, items.length);
        assertEquals(2, items[0].count);
        assertEquals(11, items[1].id());
        // The tooltip object is read once; the asserts after FIRE and RIGHT check which item that
        // same object holds as the cursor moves.
        Tooltip tip = (Tooltip) Phone.read(panel, panel.getClass(), "tooltip");
        Phone.press(Phone.FIRE);
        assertSame(items[0], tip.getItem());
        Phone.press(Phone.RIGHT);
        assertSame(items[1], tip.getItem());
        // Two backs take the panel's item focus and the panel away; the back here and backToMenu's
        // back then leave the log for the menu.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(log, Phone.top());
        Phone.press(Phone.RIGHT_SOFT);
        backToMenu();
    }

    @Test
    public void anEmptyCategoryStaysAndRewardsEmptyOrRepeatedApartOpen() {
        ItemSelectScreen log = (ItemSelectScreen) openEntry(1, ItemSelectScreen.class);
        // The quests are edited after the log opened; the asserts rely on the log reading
        // Game.quests when a category or task is shown.
        Game.quests[0].items = new Item2[0];
        // The two id 10 entries are not adjacent, yet the assert at the end expects them merged
        // into one entry with count 2.
        Game.quests[4].items = new Item2[] {new Item2(10), new Item2(11), new Item2(10)};
        // Moving quest 2 into category 1 is what leaves category 3, two RIGHTs from the start,
        // with no tasks.
        Game.quests[2].category = 1;
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals("no tasks: the list stays closed", 0, ((Integer) Phone.read(log, log.getClass(), "state")).intValue());
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        // An empty reward array shows up as a null items field in the panel.
        Screen none = Phone.waitFor(ItemPanel.class);
        assertNull(Phone.read(none, none.getClass(), "items"));
        Phone.press(Phone.RIGHT_SOFT);
        // UP moves off category 1's first task to the one whose rewards are 10, 11, 10.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Screen repeated = Phone.waitFor(ItemPanel.class);
        Item2[] items = (Item2[]) Phone.read(repeated, repeated.getClass(), "items");
        assertEquals(2, items.length);
        assertEquals(2, items[0].count);
    }

    @Test
    public void aTaskTextTallerThanItsBoxScrollsAndAShortOneStays() {
        openEntry(1, ItemSelectScreen.class);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Screen shortText = Phone.waitFor(ItemPanel.class);
        // Five frames give the panel time to scroll; a short text must still sit at offset 0 after
        // them.
        Phone.frames(5);
        assertEquals(0, ((Integer) Phone.read(shortText, shortText.getClass(), "scrollOffset")).intValue());
        Phone.press(Phone.RIGHT_SOFT);
        // The next task's text is taller than its box, so within the same five frames its offset
        // grows above 0.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Screen longText = Phone.waitFor(ItemPanel.class);
        Phone.frames(5);
        assertTrue(((Integer) Phone.read(longText, longText.getClass(), "scrollOffset")).intValue() > 0);
    }

    @Test
    public void skillsLevelUpForFiveHundredGoldALevelAndUseTheBarrier() {
        SkillLevelScreen.barrierActive = true;
        Screen skills = openEntry(3, SkillLevelScreen.class);
        Phone.press(Phone.DOWN);
        assertEquals(1, ((Integer) Phone.read(skills, skills.getClass(), "selectedIndex")).intValue());
        Phone.press(Phone.FIRE);
        Phone.waitFor(ChoiceMenu.class);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SendTask.class);
        Phone.press(Phone.FIRE);
        // The upgrade leaves gold at 0, so the new game's gold all went on raising barrierLevel1
        // to 2.
        assertEquals(0, Config.gold);
        assertEquals("2", Config.getValue("barrierLevel1"));
        // FIRE, DOWN and FIRE take the second choice, whose effect shows as the config value
        // barrier becoming 1.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("使用成功", Phone.message());
        assertEquals("1", Config.getValue("barrier"));
        Phone.press(Phone.RIGHT_SOFT);
        backToMenu();
    }

    @Test
    public void skillsRefuseWhileTheBarrierIsOffAtLevelThreeAndWhenGoldIsShort() {
        SkillLevelScreen.barrierActive = false;
        Screen skills = openEntry(3, SkillLevelScreen.class);
        Phone.press(Phone.DOWN);
        assertEquals("当前结界未激活!", Phone.message());
        // The refused move leaves selectedIndex on 0.
        assertEquals(0, ((Integer) Phone.read(skills, skills.getClass(), "selectedIndex")).intValue());
        Phone.press(Phone.RIGHT_SOFT);
        SkillLevelScreen.barrierActive = true;
        // At level 3 the refusal comes after two FIREs, one fewer than the paid path below, so no
        // payment step is reached.
        Config.setValue("barrierLevel0", "3");
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("不能再进行升级了", Phone.message());
        Phone.press(Phone.RIGHT_SOFT);
        Config.setValue("barrierLevel0", "2");
        Config.gold = 999;
        // Three FIREs: the choice menu, the upgrade option and the SendTask confirmation, as in
        // the previous test.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("金币不足", Phone.message());
        // 999 is below the price at level 2, and the refusal leaves both gold and the level
        // untouched.
        assertEquals(999, Config.gold);
        assertEquals("2", Config.getValue("barrierLevel0"));
    }

    @Test
    public void statusOpensOverTheHiddenMenuAndClosesBackToIt() {
        openEntry(4, StatusScreen.class);
        Phone.frames(3);
        backToMenu();
    }

    @Test
    public void settingsRowsOpenSaveLoadSoundAndHelp() {
        SettingsScreen settings = (SettingsScreen) openEntry(5, SettingsScreen.class);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SaveSlotScreen.class);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SaveSlotScreen.class);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // The sound row takes two FIREs; reading soundOn between them makes the check hold
        // whatever sound state earlier tests left.
        boolean sound = GameCanvas.soundOn;
        Phone.press(Phone.FIRE);
        assertEquals(!sound, GameCanvas.soundOn);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(HelpScreen.class);
        // Like the menu under its entries, settings hide under help and show again once help
        // closes.
        assertFalse(settings.isVisible());
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(settings, Phone.top());
        assertTrue(settings.isVisible());
        backToMenu();
    }

    @Test
    public void settingsReturnToTheMainMenuOnlyAfterYes() {
        SettingsScreen settings = (SettingsScreen) openEntry(5, SettingsScreen.class);
        // UP from the first row wraps to the last row, the return to the main menu.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SendTask.class);
        // DOWN moves the confirmation to its second answer; FIRE on it closes the box and leaves
        // settings on top.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertSame("否 stays in the settings", settings, Phone.top());
        // The first FIRE reopens the confirmation on the same row and the second takes its first
        // answer.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenu.class);
        // A null previous screen means the main menu was pushed with nothing left beneath it.
        assertNull("the main menu stands alone", GameCanvas.scene.previousScreen());
    }
}
