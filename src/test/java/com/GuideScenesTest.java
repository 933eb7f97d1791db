package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import unnamed.ActorManager;
import unnamed.CarouselMenu;
import unnamed.Config;
import unnamed.Globals;
import unnamed.Item2;
import unnamed.MessageDialog;

/** The scripted guides: the menu guide of a new game and the battle guide of its first battle. */
public class GuideScenesTest {
    private static Class scene(String name) {
        try {
            // A missing class becomes a test failure rather than a checked exception.
            return Class.forName("unnamed." + name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A new game as the main menu's first entry starts it; the guide's menu slides in on 背包. */
    private static void newGameWithGuide() {
        Phone.start();
        GameCanvas.scene.pushScreen(new MainMenu(), true);
        Phone.waitFor(MainMenu.class);
        Phone.press(Phone.FIRE);
        // The guide's menu opens on entry 2.
        assertEquals(2, ((CarouselMenu) Phone.waitFor(scene("TimedCarouselMenu"))).selectedIndex);
    }

    @Test
    public void newGameGuideSetsGemEquipsWeaponAndUsesSkill() {
        newGameWithGuide();
        // the menu closes by itself; the bag's item menu steps to 镶嵌 and opens the gems
        Phone.waitFor(scene("IntroScene"));
        Phone.waitFor(scene("StepSequence"));
        Phone.waitFor(scene("WaitTask"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(MessageDialog.class);
        Phone.press(Phone.RIGHT_SOFT);
        // the bag closes in the transition, the menu slides in on 装备
        Phone.waitFor(scene("EquipmentScene"));
        // fire before the ticker has filled the grid is not taken (it used to fail on the empty cell)
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log));
        try {
            Phone.press(Phone.FIRE);
            Phone.waitFor(scene("FastTicker"));
        } finally {
            System.setErr(err);
        }
        assertEquals("", log.toString());
        Phone.waitFor(scene("EquipmentScene"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(scene("TimedCarouselMenu"));
        Phone.waitFor(scene("SlowTicker"));
        Phone.waitFor(MessageDialog.class);
        assertEquals("the ticker used the first barrier", "0", Config.getValue("barrier"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(scene("TaskFactory"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Globals.class);
        // With no previous screen, the map is the only one left.
        assertNull("the guide has closed", GameCanvas.scene.previousScreen());
        Item2 weapon = Game.party.getHeroes()[0].getSlots()[0].item;
        assertEquals(1, weapon.id());
        assertEquals(9, weapon.notch.id());
        assertNull("the bag kept no equipment", Game.inventory.findByKind(2));
        assertNull("the bag kept no gem", Game.inventory.findByKind(8));
        assertFalse(Game.transitioning || Game.waiting);
    }

    @Test
    public void firstBattleGuideShowsShopThenBagOnceAndGivesBackTheCommands() {
        newGameWithGuide();
        // The guide must show only in the first battle. The second must hand the commands straight
        // to the player.
        for (int battle = 0; battle < 2; battle++) {
            // Background and monster are set before each battle screen is built.
            ActorManager.setBackground(1);
            ActorManager.addMonster(101, 1);
            ActorManager fight = new ActorManager();
            GameCanvas.scene.pushScreen(fight, true);
            if (battle == 0) {
                Phone.waitFor(scene("WaitScene"));
                Phone.press(Phone.RIGHT_SOFT);
                unnamed.InventoryScreen bag = (unnamed.InventoryScreen) Phone.waitFor(scene("ConfirmScene"));
                assertEquals("the bag opens on the potions", 1, bag.selected);
                // fire uses the first potion as the battle's item command does
                Phone.press(Phone.FIRE);
                // Using one potion leaves 4 in the first stack.
                assertEquals(4, Game.inventory.findByKind(4)[0].item.count);
            }
            Phone.frames(30);
            assertSame("the commands are the player's", fight, Phone.top());
        }
    }
}
