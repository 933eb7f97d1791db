/*
 * Opens NPC services by wrapping a map NPC, found by kind, in an ItemListScreen and firing its
 * first option, then plays through shop purchases, the priest's job advance and the village head's
 * story with key presses. Each test starts with Phone.newGame and sets gold, levels, jobs or bag
 * contents directly before the keys that depend on them. Results are read from the message box
 * text, Config.gold, hero fields and countInBag, while private screen fields come through
 * Phone.read.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import unnamed.Config;
import unnamed.Globals;
import unnamed.Hero;
import unnamed.Item;
import unnamed.Item2;
import unnamed.ItemListScreen;
import unnamed.ItemUtil;
import unnamed.Job;
import unnamed.JobAdvanceScreen;
import unnamed.LevelScreen;
import unnamed.Npc;
import unnamed.SendTask;
import unnamed.TaskFollowScreen;

/** Issue 9: the NPC services (shop, job advance, story) as the NPCs' talk lists open them. */
public class NpcServicesTest {
    @Test
    public void shopTabsGridAndBuyingTheChosenQuantity() throws Exception {
        Phone.newGame();
        Config.gold = 2500;
        LevelScreen shop = openShop();
        Phone.press(Phone.RIGHT);
        assertEquals("the gem tab's first good", 9, tooltipItem(shop).id());
        Phone.press(Phone.FIRE);
        // The tabs give up input to the grid here; the assert after the backs checks they get it
        // back.
        assertFalse("fire hands input to the grid", shop.isActive());
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SendTask.class);
        // Holding RIGHT for 20 frames raises the quantity until it stops at the stock of 10.
        Phone.hold(Phone.RIGHT, 20);
        Phone.press(Phone.FIRE);
        assertEquals("购买成功!", Phone.message());
        // 2500 minus 500 leaves 2000 paid for ten, so each of these gems costs 200.
        assertEquals("ten gems (the stock)", 500, Config.gold);
        assertEquals(10, countInBag(12));
        // Two backs leave the message and the grid; the third closes the shop and returns to the
        // map.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue("back returns input to the tabs", shop.isActive());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Globals.class);
    }

    @Test
    public void shopRefusesShortGoldFullBagAndUnfinishedQuest() throws Exception {
        Phone.newGame();
        Config.gold = 300;
        openShop();
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SendTask.class);
        Phone.hold(Phone.RIGHT, 20);
        // Same steps as the buying test, but 300 is below the 2000 for ten, so nothing is paid or
        // added.
        Phone.press(Phone.FIRE);
        assertEquals("余额不足!", Phone.message());
        assertEquals(300, Config.gold);
        assertEquals(0, countInBag(12));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals("任务完成度不足,如需购买，请提高任务完成度!", Phone.message());
        Phone.press(Phone.RIGHT_SOFT);
        // Fills every empty cell with id 1 items until emptyIndex reports none with a negative
        // value.
        while (Game.inventory.emptyIndex() >= 0) {
            Game.inventory.add(new Item2(1));
        }
        // The third good, refused above for its quest, now gets the full-bag message, so a full
        // bag is reported ahead of the quest requirement.
        Phone.press(Phone.FIRE);
        assertEquals("背包已满!", Phone.message());
        assertEquals(300, Config.gold);
    }

    @Test
    public void priestAdvancesHeroAndReturnsItsEquipment() throws Exception {
        Phone.newGame();
        Hero hero = Game.party.getHeroes()[0];
        hero.setLevel(30);
        Item[] slots = hero.getSlots();
        Item2 sword = new Item2(1);
        slots[0].item = sword;
        // The sword goes straight into slot 0 and is then applied, skipping the equip screens.
        ItemUtil.apply(hero);
        Config.gold = 2500;
        openPriest();
        assertEquals("莱恩", ((Job) Game.party.jobs().get(0)).getName());
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SendTask.class);
        Phone.press(Phone.FIRE);
        assertEquals("进阶成功,请重新穿戴装备", Phone.message());
        // 2500 minus 2000: the advance costs 2000, which is why the refusal test's 1999 falls
        // short.
        assertEquals(500, Config.gold);
        assertEquals(4, hero.id);
        assertEquals(4, hero.profession);
        // The advance empties the weapon slot and puts the sword back in the bag, where
        // countInBag(1) finds exactly one.
        assertNull(hero.getSlots()[0].item);
        assertEquals(1, countInBag(1));
    }

    @Test
    public void priestRefusesLowLevelOtherLineAdvancedAndShortGold() throws Exception {
        Phone.newGame();
        ((Job) Game.party.jobs().get(0)).changeJob(3);
        Hero mage = Game.party.getHeroes()[2];
        mage.setLevel(30);
        Config.gold = 1999;
        openPriest();
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        // changeJob(3) on the first job is what makes it count as already advanced.
        assertEquals("已经进阶过了", Phone.message());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals("the archer on the warrior's line", "不是同一职业，不能进阶", Phone.message());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("the archer below level 30", "等级不够", Phone.message());
        Phone.press(Phone.RIGHT_SOFT);
        // The presses from here reach the mage given level 30, so gold is the only check left to
        // fail.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(SendTask.class);
        Phone.press(Phone.FIRE);
        assertEquals("金币不足", Phone.message());
        // Profession still 3 and gold still 1999 show the refusal changed nothing.
        assertEquals(3, mage.profession);
        assertEquals(1999, Config.gold);
    }

    @Test
    public void villageHeadStoryPagesOnWhenTypedThenCloses() throws Exception {
        Globals map = Phone.newGame();
        // Unlike talk, no FIRE is pressed: opening this NPC's list leads straight to the story
        // screen.
        new ItemListScreen(npc(1)).open(map);
        TaskFollowScreen story = (TaskFollowScreen) Phone.waitFor(TaskFollowScreen.class);
        Phone.press(Phone.FIRE);
        assertEquals("fire while typing does nothing", 0, field(story, "taskIndex"));
        // Twenty frames let the typing finish, after which FIRE moves taskIndex on.
        Phone.frames(20);
        Phone.press(Phone.FIRE);
        assertEquals("the next task", 1, field(story, "taskIndex"));
        int pages = 0;
        // Capped at 400 presses so a screen that never closes fails the asserts instead of
        // hanging; pages keeps the highest pageIndex seen, and 1 means pages 0 and 1.
        for (int i = 0; i < 400 && Phone.top() == story; i++) {
            Phone.press(Phone.FIRE);
            pages = Math.max(pages, field(story, "pageIndex"));
        }
        assertEquals("two pages of three lines", 1, pages);
        assertSame("closes after the last task", map, Phone.top());
    }

    /** An NPC's talk list over the map, as the map opens it; fire takes its option. */
    private static void talk(int kind) {
        // The list opens over whatever is on top, which is the map in these tests.
        new ItemListScreen(npc(kind)).open(Phone.top());
        Phone.press(Phone.FIRE);
    }

    private static LevelScreen openShop() {
        talk(84);
        return (LevelScreen) Phone.waitFor(LevelScreen.class);
    }

    /** The temple (map 2) as its portal enters it, then the priest's job advance. */
    private static void openPriest() {
        // Swaps the loaded map for map 2 and pushes a fresh Globals, so npc(95) searches that
        // map's NPCs.
        GameCanvas.scene.unload();
        GameCanvas.scene.load(2, 0);
        GameCanvas.scene.pushScreen(new Globals(), true);
        Phone.waitFor(Globals.class);
        talk(95);
        Phone.waitFor(JobAdvanceScreen.class);
    }

    private static Npc npc(int kind) {
        // Returns the first NPC of the kind and throws AssertionError when none matches, so a
        // wrong kind fails the test.
        for (int i = 0; i < GameCanvas.scene.map.npcs.size(); i++) {
            Npc npc = (Npc) GameCanvas.scene.map.npcs.elementAt(i);
            if (npc.getKind() == kind) {
                return npc;
            }
        }
        throw new AssertionError("no NPC of kind " + kind);
    }

    private static int countInBag(int id) {
        // Sums counts over every cell of the four kind bits, so a stack of ten gems counts 10; a
        // null result counts as 0.
        Item[] cells = Game.inventory.findByKind(2 | 4 | 8 | 16);
        int n = 0;
        for (int i = 0; cells != null && i < cells.length; i++) {
            if (cells[i].item.id() == id) {
                n += cells[i].item.count;
            }
        }
        return n;
    }

    private static Item2 tooltipItem(LevelScreen shop) throws Exception {
        // ShopScreen is passed as the declaring class because getDeclaredField only sees fields
        // declared on the exact class given.
        return (Item2) ((unnamed.Tooltip) Phone.read(shop.menu, unnamed.ShopScreen.class, "tooltip")).getItem();
    }

    private static int field(Object o, String name) throws Exception {
        return ((Integer) Phone.read(o, o.getClass(), name)).intValue();
    }

}
