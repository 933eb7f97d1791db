/*
 * Checks save and load through the real screens and RecordStore. One test changes position, hero
 * stats, equipment, bag, gold, chapter and a flag, saves into slot 2 from the settings, disturbs
 * the state, loads from the main menu and compares every value; the other deletes the "saves"
 * store and checks that an empty slot cannot be loaded. names reaches SaveSlotScreen's static
 * saveNames, and clearing it makes the next slot screen read the names again.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.CarouselMenu;
import unnamed.Config;
import unnamed.Globals;
import unnamed.Hero;
import unnamed.Item;
import unnamed.Item2;
import unnamed.MessageDialog;
import unnamed.SaveSlotScreen;
import unnamed.ScreenUtil;
import unnamed.SettingsScreen;

/** Saving from the settings into a slot and loading it from the main menu; an empty slot. */
public class SaveTest {
    /** The slot names the screens show, read once a program run; null forgets them, as a restart does. */
    private static String[] names(boolean forget) throws Exception {
        // saveNames is static, so get and set take null as the owner.
        java.lang.reflect.Field names = SaveSlotScreen.class.getDeclaredField("saveNames");
        names.setAccessible(true);
        if (forget) {
            names.set(null, null);
        }
        return (String[]) names.get(null);
    }

    @Test
    public void saveInSecondSlotThenLoadFromMainMenuRestoresTheGame() throws Exception {
        Globals map = Phone.newGame();
        // Moving the hero up makes the saved position differ from the (0, 0) set before loading.
        Phone.hold(Phone.UP, 6);
        int x = Game.hero.getX();
        int y = Game.hero.getY();
        Hero hero = Game.party.getHeroes()[0];
        hero.gainExp(150, true);
        hero.addResource(5, (byte) 1);
        Item weapon = hero.getSlots()[0];
        weapon.item = new Item2(1);
        weapon.equip(weapon.item);
        Game.inventory.addById(12, 1);
        Config.gold = 1234;
        Config.chapter = 2;
        Config.setValue("openfly", "true");
        int level = hero.getLevel();
        int exp = hero.getCurrentExp();
        int energy = hero.getEnergy();

        // The menu, its last entry (settings), the first row (save), the second slot.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(CarouselMenu.class);
        // Thirty frames let the menu settle; UP then wraps from the first entry to settings, the
        // last.
        Phone.frames(30);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SettingsScreen.class);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SaveSlotScreen.class);
        // Holding DOWN reaches the second slot, which Game.slot being 2 confirms.
        Phone.hold(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MessageDialog.class);
        assertEquals(2, Game.slot);
        String stamp = names(false)[1];
        // Only the first 10 characters are compared, so later characters may differ between the
        // save and this check.
        assertEquals(ScreenUtil.timestamp().substring(0, 10), stamp.substring(0, 10));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(SaveSlotScreen.class);

        // The main menu forgets the game; the hero stands elsewhere; the names are read anew.
        names(true);
        // Position (0, 0) and map 2 differ from the saved values, so the asserts after loading can
        // only pass if the save restored them.
        Game.hero.setPosition(0, 0);
        Config.mapId = 2;
        GameCanvas.scene.pushScreen(new MainMenu(), true);
        Phone.waitFor(MainMenu.class);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SaveSlotScreen.class);
        assertEquals(stamp, names(false)[1]);
        Phone.hold(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        // Loading builds a new map screen instead of showing the old one again.
        assertNotSame(map, Phone.waitFor(Globals.class));

        assertEquals(2, Game.slot);
        assertEquals(1, Config.mapId);
        assertEquals(x, Game.hero.getX());
        assertEquals(y, Game.hero.getY());
        hero = Game.party.getHeroes()[0];
        assertEquals(level, hero.getLevel());
        assertEquals(exp, hero.getCurrentExp());
        assertEquals(energy, hero.getEnergy());
        assertEquals(1, hero.getSlots()[0].item.id());
        assertEquals(12, Game.inventory.findByKind(8)[0].item.id());
        assertEquals(1234, Config.gold);
        assertEquals(2, Config.chapter);
        assertTrue(Config.hasFlag("openfly"));
        assertTrue("the map shows its menu icon", Globals.showMenuIcon);
    }

    @Test
    public void emptySlotShowsNoSaveAndCannotBeLoaded() throws Exception {
        Phone.start();
        // Opening with create first makes sure the store exists, so deleteRecordStore does not
        // throw RecordStoreNotFoundException.
        RecordStore.openRecordStore("saves", true).closeRecordStore();
        RecordStore.deleteRecordStore("saves");
        names(true);
        GameCanvas.scene.pushScreen(new MainMenu(), true);
        Phone.waitFor(MainMenu.class);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Screen slots = Phone.waitFor(SaveSlotScreen.class);
        assertEquals("无存档", names(false)[0]);
        // Fire on the empty slot leaves the slot screen on top and Game.slot at 0.
        Phone.press(Phone.FIRE);
        Phone.frames(10);
        assertSame(slots, Phone.top());
        assertEquals(0, Game.slot);
    }
}
