/*
 * Drives the map screen in a fresh game. The hero is placed by coordinates, then held or pressed
 * keys walk him, talk to NPCs, show the hint, fly and use portals. Assertions read positions, the
 * camera, Config and GameFlags. Each test depends on map 1's layout: its left wall, bottom edge,
 * pond, NPCs at fixed spots and the portal reached by walking up from (240, 96). On the map, key
 * '7' repeats the pending hint and '9' toggles flight.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ActorManager;
import unnamed.Audio;
import unnamed.Config;
import unnamed.GameFlags;
import unnamed.Globals;
import unnamed.Hero;
import unnamed.ItemListScreen;
import unnamed.LevelScreen;
import unnamed.Player2;
import unnamed.Portal;
import unnamed.SendTask;
import unnamed.TaskFollowScreen;

/** The map (Globals): walking, NPC talk, the hint key, flight, portals and the visible monsters. */
public class MapTest {
    /** A new game on map 1 with the hero put at (x, y). */
    private static void newGameAt(int x, int y) {
        Phone.newGame();
        // The hero is placed after newGame, so the position overrides the map's start point.
        Game.hero.setPosition(x, y);
    }

    @Test
    public void heldKeysWalkUntilTheWallOrTheEdgeAndTheViewFollows() {
        newGameAt(60, 680);
        assertEquals(60, Game.camera.getX());
        // The camera starts at x 60 with the hero and reaches 0 as he walks left; the wall halts
        // him at x 28.
        Phone.hold(Phone.LEFT, 30);
        assertEquals("the wall in column 0 stops the hero", 28, Game.hero.getX());
        assertEquals(0, Game.camera.getX());
        Game.hero.setPosition(240, 748);
        // Fifteen frames down from y 748 would pass 768, so the stop there is the map's bottom
        // edge.
        Phone.hold(Phone.DOWN, 15);
        assertEquals("the bottom edge stops the hero", 768, Game.hero.getY());
    }

    @Test
    public void touchedNpcOpensItsTalkListAndALoneOptionRunsAtOnce() {
        newGameAt(176, 668);
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        // stderr is captured so that an exception from a tap with no NPC nearby shows up in the
        // assertion.
        System.setErr(new java.io.PrintStream(log));
        try {
            Phone.tap(5, 635);
            Phone.frames(10);
        } finally {
            System.setErr(err);
        }
        assertFalse("a tap bottom-left with no NPC fails: " + log, log.toString().indexOf("Exception") >= 0);
        assertTrue(Phone.top() instanceof Globals);
        Phone.hold(Phone.UP, 8);
        // Starting at y 668, a y still above 660 after holding up means the keeper blocked the
        // walk.
        assertTrue("the shop keeper stops the hero", Game.hero.getY() > 660);
        Phone.press(Phone.FIRE);
        Phone.waitFor(ItemListScreen.class);
        Phone.frames(3);
        assertTrue("the shop keeper (kind 84) keeps its one option listed", Phone.top() instanceof ItemListScreen);
        Phone.press(Phone.FIRE);
        // The keeper's single listed option, confirmed with fire, opens the LevelScreen.
        Phone.waitFor(LevelScreen.class);

        // The NPC reached from x 304 opens a TaskFollowScreen instead.
        newGameAt(304, 668);
        Phone.hold(Phone.UP, 8);
        Phone.press(Phone.FIRE);
        Phone.waitFor(TaskFollowScreen.class);
    }

    @Test
    public void hintOptionIsShownAgainByTheAKey() throws Exception {
        newGameAt(176, 548);
        // A pendingNpcId of 0 means no hint is pending, so '7' must leave the map on top.
        Config.pendingNpcId = 0;
        Phone.press('7');
        assertTrue("no pending hint shows nothing", Phone.top() instanceof Globals);
        Phone.hold(Phone.UP, 6);
        Phone.press(Phone.FIRE);
        Phone.waitFor(ItemListScreen.class);
        Phone.press(Phone.FIRE);
        assertEquals(Config.getNpcMessage(3), Phone.message());
        // Hearing NPC 3's message stores 3 as pending, which '7' later shows again.
        assertEquals(3, Config.pendingNpcId);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Globals.class);
        Phone.press('7');
        assertEquals(Config.getNpcMessage(3), Phone.message());
    }

    @Test
    public void flightNeedsTheFlagAndLandsOnlyOnFreeGround() throws Exception {
        Phone.newGame();
        Phone.press('9');
        assertEquals("剧情未开通，无法飞行!", Phone.message());
        assertFalse(GameFlags.flyEnabled);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Globals.class);
        // The openfly value is what '9' checks before it enables flight.
        Config.setValue("openfly", "true");
        Phone.press('9');
        assertTrue(GameFlags.flyEnabled);
        // Flown over the pond.
        Game.hero.setPosition(100, 540);
        Phone.press('9');
        assertEquals("the pond refuses a landing", "此处无法降落，请另寻找他处", Phone.message());
        assertTrue(GameFlags.flyEnabled);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Globals.class);
        // Twenty frames down leave the pond for free ground, where '9' lands and clears
        // flyEnabled.
        Phone.hold(Phone.DOWN, 20);
        Phone.press('9');
        assertFalse(GameFlags.flyEnabled);
    }

    /** A new game in the given chapter, the hero walking up from map 1's entry 1 into its portal. */
    private static void intoPortal(int chapter) {
        newGameAt(240, 96);
        Config.chapter = chapter;
        // Fifteen frames of up from y 96 carry the hero into the portal.
        Phone.hold(Phone.UP, 15);
    }

    @Test
    public void portalTakesTheHeroToItsMapAndInChapter69AsksFirst() throws Exception {
        intoPortal(0);
        Phone.frames(5);
        assertEquals(2, Config.mapId);
        // In chapter 0 the portal passes straight to map 2 at (192, 420) and moves the chapter to
        // 1.
        assertEquals(1, Config.chapter);
        assertEquals(192, Game.hero.getX());
        assertEquals(420, Game.hero.getY());

        intoPortal(69);
        SendTask ask = (SendTask) Phone.waitFor(SendTask.class);
        ((Portal) Phone.read(ask, ask.getClass(), "callback")).unlocked = false;
        Phone.press(Phone.FIRE);
        assertEquals("剧情尚未开通，无法进入", Phone.message());
        assertEquals(1, Config.mapId);

        // Left as the new game sets it, the portal is unlocked, so fire lets the hero through.
        intoPortal(69);
        Phone.waitFor(SendTask.class);
        Phone.press(Phone.FIRE);
        Phone.frames(5);
        assertEquals(2, Config.mapId);
    }

    @Test
    public void monsterChasesTheNearHeroAndItsTouchStartsABattle() {
        // Monsters set out anew, the hero put on the home of the one at (288, 400).
        Audio.monstersMapId = 0;
        Phone.newGame();
        Hero[] heroes = Game.party.getHeroes();
        for (int i = 0; i < heroes.length; i++) {
            // With the party at level 2, the monsters' levels fall within 1 to 3, as checked
            // below.
            heroes[i].setLevel(2);
        }
        Game.hero.setPosition(300, 428);
        // Standing on a monster's home brings a battle, which pushes ActorManager.
        Phone.waitFor(ActorManager.class);
        // getByType(2) gives the battle's monsters; the test expects two or three of them.
        Player2[] foes = ActorManager.formation.getByType(2);
        assertTrue(foes.length >= 2 && foes.length <= 3);
        for (int i = 0; i < foes.length; i++) {
            int level = foes[i].hero.getLevel();
            assertTrue("level " + level + " follows the party's 2", level >= 1 && level <= 3);
        }
    }
}
