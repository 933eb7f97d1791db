/*
 * Exercises the carousel game menu that the right soft key opens from the map, along with its
 * equipment and bag screens, using key presses only. openMenu starts a new game, adds each given
 * item id to the bag once, and waits for the menu to slide in; equipScreen and openBag build on it
 * by firing entry 0 or picking entry 2. choose opens a ChoiceMenu with fire and moves down n
 * times, so the action numbers in the tests are positions in that choice list. Assertions check
 * hero stats, bag contents, dialog messages and private screen fields read by reflection.
 */
package com;

import static com.Phone.*;
import static org.junit.Assert.*;


import org.junit.Test;

import unnamed.*;

/** The map's game menu, its equipment entry and its bag entry. */
public class GameMenuTest {
    /** A new game whose bag also holds the given items, with the menu open and slid in. */
    private static CarouselMenu openMenu(int... ids) {
        newGame();
        for (int i = 0; i < ids.length; i++) {
            Game.inventory.addById(ids[i], 1);
        }
        press(RIGHT_SOFT);
        CarouselMenu menu = (CarouselMenu) waitFor(CarouselMenu.class);
        // Thirty frames let the slide-in finish, so the following keys reach the menu and not the
        // animation.
        frames(30);
        return menu;
    }

    private static String tip(Item2 item) {
        // The tooltip text lives in a private Draft field of Item2 and is read by reflection.
        return ((Draft) Phone.read(item, Item2.class, "text")).getText();
    }

    /**
     * Each DOWN moves the cursor one entry from the current position; n downs then fire confirm
     * entry n counted from where the cursor stands.
     */
    private static void pick(int n) {
        for (int i = 0; i < n; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Entry n of the menu fire opens. */
    private static void choose(int n) {
        press(FIRE);
        waitFor(ChoiceMenu.class);
        pick(n);
    }

    @Test
    public void menuOpensEntriesWithItselfHiddenUntilTheyCloseThenSlidesOut() {
        CarouselMenu menu = openMenu();
        press(FIRE);
        waitFor(EquipScreen.class);
        assertFalse(menu.isVisible());
        press(RIGHT_SOFT);
        assertSame(menu, top());
        assertTrue(menu.isVisible());
        // The menu is back on entry 0, so two downs and fire open entry 2, the bag.
        pick(2);
        waitFor(InventoryScreen.class);
        assertFalse(menu.isVisible());
        press(RIGHT_SOFT);
        assertTrue(menu.isVisible());
        // Closing the bag keeps the selection at 2. Three ups then go 1, 0 and wrap to 5, so the
        // menu has six entries.
        assertEquals(2, menu.selectedIndex);
        press(UP);
        press(UP);
        press(UP);
        assertEquals("wraps to the last", 5, menu.selectedIndex);
        press(RIGHT_SOFT);
        waitFor(Globals.class);
    }

    /** The equipment screen of openMenu(ids). */
    private static EquipScreen equipScreen(int... ids) {
        openMenu(ids);
        press(FIRE);
        return (EquipScreen) waitFor(EquipScreen.class);
    }

    @Test
    public void equipSwitchesHeroesShowsStatsAndPutsAFittingBagItemInTheSlot() {
        EquipScreen screen = equipScreen(1);
        Hero[] heroes = Game.party.getHeroes();
        int act = heroes[0].getStat("act");
        press(LEFT);
        // Left from hero 0 wraps to the last of the three heroes, and screen.slots becomes that
        // hero's own slot array, not a copy.
        assertSame("wraps to the last hero", heroes[2].getSlots(), screen.slots);
        assertEquals(heroes[2].getStat("benneng"), Phone.read(screen, EquipScreen.class, "bennengStat"));
        press(RIGHT);
        // Right returns to hero 0, fire enters the slot list, and up from slot 0 wraps to slot 2.
        press(FIRE);
        press(UP);
        assertEquals("wraps over the three worn slots", 2, screen.selected);
        choose(0);
        assertEquals("没有找到对应的物品！", Phone.message());
        press(RIGHT_SOFT);
        // Down from slot 2 wraps to slot 0, which item 1, added by equipScreen(1), fits.
        press(DOWN);
        choose(0);
        assertFalse("the grid of fitting items has the keys", screen.isActive());
        // Fire in the grid moves the chosen item into slot 0. Afterwards the bag holds no kind-2
        // item, and act rises by 6 both on the hero and in the screen's shown stat.
        press(FIRE);
        assertTrue(screen.isActive());
        assertEquals(1, screen.slots[0].item.id());
        assertNull(Game.inventory.findByKind(2));
        assertEquals(act + 6, heroes[0].getStat("act"));
        assertEquals(act + 6, Phone.read(screen, EquipScreen.class, "actStat"));
    }

    /** The first hero wears the bag's 木剑 (act +6) in his first slot, as equipping does. */
    private static Hero wearSword() {
        Hero hero = Game.party.getHeroes()[0];
        // replace moves the first bag entry of kind 16 into slot 0, and ItemUtil.apply brings the
        // hero's stats up to date with it; act gains 6, as the unload test's act - 6 shows.
        Game.inventory.findItems(16)[0].replace(hero.getSlots()[0]);
        ItemUtil.apply(hero);
        return hero;
    }

    @Test
    public void insertSetsABagGemIntoTheWornItemWithItsEffect() {
        EquipScreen screen = equipScreen(1);
        Hero hero = wearSword();
        int act = hero.getStat("act");
        press(FIRE);
        choose(1);
        assertEquals("没有找到可镶嵌的材料！", Phone.message());
        press(RIGHT_SOFT);
        // Item 9 is the gem: once it is in the bag, the insert entry opens the NotchScreen instead
        // of the message.
        Game.inventory.addById(9, 1);
        choose(1);
        waitFor(NotchScreen.class);
        press(FIRE);
        press(FIRE);
        assertEquals("镶嵌成功", Phone.message());
        assertEquals(9, screen.slots[0].item.notch.id());
        assertNull("the gem left the bag", Game.inventory.findByKind(8));
        // Setting the gem in a worn item adds its effect at once: act + 3 on top of the sword's +
        // 6.
        assertEquals(act + 3, hero.getStat("act"));
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertTrue(tip(screen.slots[0].item).indexOf("力量宝石") > 0);
    }

    @Test
    public void unloadPutsTheItemBackInTheBagUnlessTheBagIsFull() {
        EquipScreen screen = equipScreen(1);
        Hero hero = wearSword();
        int act = hero.getStat("act");
        // Adding 99 of item 2 leaves no room, so unloading is refused and slot 0 keeps item 1.
        Game.inventory.addById(2, 99);
        press(FIRE);
        choose(2);
        assertEquals("背包已满，不能卸载，请清洗背包", Phone.message());
        assertEquals(1, screen.slots[0].item.id());
        press(RIGHT_SOFT);
        // Removing the first entry of kind 32 frees a cell, so the second unload succeeds.
        Game.inventory.remove(Game.inventory.findItems(32)[0].item);
        choose(2);
        assertNull(screen.slots[0].item);
        assertNull("the tooltip follows", screen.tooltip.getItem());
        assertEquals(1, Game.inventory.findItems(16)[0].item.id());
        // The sword is back in the bag and its + 6 act has been taken off the hero.
        assertEquals(act - 6, hero.getStat("act"));
    }

    /** The bag of openMenu(ids) on tab n, its grid given the keys. */
    private static InventoryScreen openBag(int tab, int... ids) {
        openMenu(ids);
        pick(2);
        InventoryScreen bag = (InventoryScreen) waitFor(InventoryScreen.class);
        for (int i = 0; i < tab; i++) {
            press(RIGHT);
        }
        press(FIRE);
        // Fire gives the grid the keys, which leaves the bag screen itself inactive; the right
        // soft key gives them back.
        assertFalse(bag.isActive());
        return bag;
    }

    @Test
    public void bagTabsListEachKindAndTheTooltipFollowsTheCursor() {
        InventoryScreen bag = openBag(0, 13);
        press(RIGHT_SOFT);
        assertTrue(bag.isActive());
        press(LEFT);
        // From tab 0, left wraps to the last tab, which holds item 13. Two rights then come to tab
        // 1, whose first cell holds item 10.
        assertEquals("wraps to the last tab, other things", 13, bag.slots[0].item.id());
        press(RIGHT);
        press(RIGHT);
        assertEquals("potions", 10, bag.slots[0].item.id());
        // The tooltip is a private Button field, read from the grid by reflection.
        Tooltip tip = (Tooltip) Phone.read(bag.grid, Button.class, "tooltip");
        assertSame(bag.slots[0].item, tip.getItem());
        press(FIRE);
        press(DOWN);
        // Fire then down moves the cursor to an empty cell in the next row. The tooltip follows
        // below it and shows no item.
        assertTrue("under the cell", tip.getTop() >= bag.grid.getY() + 2 * Item.SLOT_SIZE);
        assertNull(tip.getItem());
    }

    @Test
    public void bagEquipGivesTheItemToTheHeroWithAFittingSlot() {
        // Item 2 fits the second hero's first slot, so equipping from the bag gives it to him and
        // adds 4 act.
        openBag(0, 2);
        Hero hero = Game.party.getHeroes()[1];
        int act = hero.getStat("act");
        choose(0);
        assertEquals(2, hero.getSlots()[0].item.id());
        assertEquals(act + 4, hero.getStat("act"));
        assertNull(Game.inventory.findByKind(2));
    }

    @Test
    public void bagSellGivesATenthOfThePriceForEachOneSold() {
        InventoryScreen bag = openBag(1);
        int gold = Config.gold;
        choose(0);
        // In the sell prompt each right raises the count by one, so three are sold at 2 gold each
        // and the stack is left at 2.
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertEquals(gold + 3 * 2, Config.gold);
        assertEquals(2, bag.slots[0].item.count);
    }

    @Test
    public void bagDropEmptiesTheCell() {
        InventoryScreen bag = openBag(1);
        choose(1);
        assertNull(bag.slots[0].item);
        // With the first potion cell emptied, the first kind-4 entry found is now item 11.
        assertEquals(11, Game.inventory.findByKind(4)[0].item.id());
    }

    @Test
    public void bagInsertSetsTheGemWithoutItsEffect() {
        InventoryScreen bag = openBag(0, 1, 9);
        Hero hero = Game.party.getHeroes()[0];
        int act = hero.getStat("act");
        choose(2);
        waitFor(NotchScreen.class);
        press(FIRE);
        press(FIRE);
        assertEquals("镶嵌成功", Phone.message());
        assertEquals(9, bag.slots[0].item.notch.id());
        // The gem goes into the bag's item 1, which no hero wears, so the first hero's act is
        // unchanged.
        assertEquals(act, hero.getStat("act"));
        assertTrue(tip(bag.slots[0].item).indexOf("力量宝石") > 0);
    }

    @Test
    public void bagUseRestoresTheChosenHero() {
        InventoryScreen bag = openBag(3, 15);
        Hero hero = Game.party.getHeroes()[1];
        hero.setHp(1);
        // Adding the negative of resource 0 empties it, so the potion's restore can be measured
        // from zero.
        hero.addResource(-hero.getResource(0), (byte) 0);
        choose(0);
        // pick(1) chooses the second entry of the target list, the hero set up above.
        pick(1);
        assertEquals("使用成功", Phone.message());
        // From 1 hp the potion brings hp to 61 and resource 0 to 20; it was the last one, so its
        // cell empties.
        assertEquals(61, hero.getHp());
        assertEquals(20, hero.getResource(0));
        assertNull(bag.slots[0].item);
    }
}
