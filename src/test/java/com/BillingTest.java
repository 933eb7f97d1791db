/*
 * Drives the map's shop screen end to end against a local BillingServer, which is started once for
 * the whole class on a free port. Before each test a new game is begun, the game's "billing"
 * setting is pointed at that server, and the next grant is reset to an empty answer, so every test
 * starts unpaid. Each test sends the request and waits for the SendTask. It then checks what the
 * answer set in Config, what went into the saved game, and the effect on flight, portals and
 * battle experience.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import billing.BillingServer;
import unnamed.Config;
import unnamed.GameFlags;
import unnamed.Globals;
import unnamed.MessageDialog;
import unnamed.Portal;
import unnamed.RewardScreen;
import unnamed.SendScreen;
import unnamed.SendTask;

/** The 商城 on the map: the paid request to the billing stand-in and the flags its answer sets. */
public class BillingTest {
    /**
     * Shared by all tests: it is started before the first test and stopped after the last.
     */
    private static BillingServer server;
    private static int port;

    @BeforeClass
    public static void startStandIn() throws Exception {
        port = freePort();
        server = BillingServer.start(port);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    /**
     * Binding port 0 lets the OS pick a free port, and closing the socket releases it again. A
     * later bind can then take the port, and until one does, a connection to it finds no listener.
     */
    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int free = socket.getLocalPort();
        socket.close();
        return free;
    }

    /** Points the game's "billing" setting at a port of this machine. */
    private static void billingAt(int to) throws Exception {
        // Config keeps its settings in a private static Hashtable, so the field is reached by
        // reflection. The put replaces any earlier "billing" entry, which lets a test redirect the
        // URL even after setUp has run.
        Field f = Config.class.getDeclaredField("settings");
        f.setAccessible(true);
        ((Hashtable) f.get(null)).put("billing", "http://localhost:" + to + "/");
    }

    @Before
    public void onTheMap() throws Exception {
        Phone.newGame();
        billingAt(port);
        // An empty grant is the default each test starts from; with it the send leaves
        // Config.values empty, as the first test checks.
        BillingServer.grantNext("");
    }

    /** Left soft key on the map opens the 商城, left soft key there sends its request. */
    private static void send() {
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(SendScreen.class);
        Phone.press(Phone.LEFT_SOFT);
    }

    @Test
    public void unpaidAnswerChangesNoFlag() {
        send();
        Phone.waitFor(SendTask.class);
        assertEquals("box 1, serial 0", "1 0\n", BillingServer.lastRequest());
        assertTrue("no flag or value set", Config.values.isEmpty());
        Phone.press(Phone.FIRE);
        Phone.waitFor(Globals.class);
        Phone.press('9');
        assertFalse("fly stays locked", GameFlags.flyEnabled);
    }

    @Test
    public void grantOf503OpensFlyAndIsSaved() {
        // The game is saved to slot 1 before the grant, so a flag found in slot 1 later can only
        // have been written by the send.
        Game.saveGame(1);
        BillingServer.grantNext("503");
        send();
        Phone.waitFor(SendTask.class);
        assertTrue(Config.hasFlag("openfly"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(Globals.class);
        // The live values are cleared first, so the flag seen after loadGame comes from slot 1 and
        // not from memory.
        Config.values.clear();
        Game.loadGame(1);
        assertTrue("the send saved the game with the flag", Config.hasFlag("openfly"));
        Phone.press('9');
        assertTrue("B flies", GameFlags.flyEnabled);
    }

    /** The stand-in's answer to a send, then back to the map. */
    private static void granted(String answer) {
        BillingServer.grantNext(answer);
        send();
        Phone.waitFor(SendTask.class);
        Phone.press(Phone.FIRE);
        Phone.waitFor(Globals.class);
    }

    @Test
    public void grantOf500LetsTheHeroThroughALockedPortal() {
        // Unlike "503", the answer "500" sets no openfly value, yet it still opens the
        // forced-locked portal below.
        granted("500");
        assertNull(Config.getValue("openfly"));
        // map 1's portal, in chapter 69 where the portal asks, marked locked
        Game.hero.setPosition(240, 96);
        Config.chapter = 69;
        Phone.hold(Phone.UP, 15);
        SendTask ask = (SendTask) Phone.waitFor(SendTask.class);
        ((Portal) Phone.read(ask, ask.getClass(), "callback")).unlocked = false;
        Phone.press(Phone.FIRE);
        Phone.frames(5);
        assertEquals(2, Config.mapId);
    }

    /** The 经验 of a won battle's summary against a level 3 monster 101 (45 without the bonus). */
    private static int wonExp() {
        BattleTest battle = new BattleTest();
        battle.fight(new int[] {101, 3}, null)[0].hero.setHp(1);
        battle.playOut();
        Phone.frames(4);
        // A dialog can come up before the summary; the right soft key closes it so the wait for
        // RewardScreen can succeed.
        if (Phone.top() instanceof MessageDialog) {
            Phone.press(Phone.RIGHT_SOFT);
        }
        Screen summary = Phone.waitFor(RewardScreen.class);
        // The summary's private exp field, read by reflection, holds the 经验 that was awarded.
        int exp = ((Integer) Phone.read(summary, RewardScreen.class, "exp")).intValue();
        Phone.press(Phone.FIRE);
        Phone.waitFor(Globals.class);
        return exp;
    }

    @Test
    public void grantOf502DoublesAWonBattlesExperienceUntilItsTimeEnds() {
        // A large exp duration is still running at the next battle, doubling 45 to 90. After
        // "exp:0" the bonus has already ended, so the same battle gives 45 again.
        granted("502 exp:3600000");
        assertEquals(90, wonExp());
        granted("502 exp:0");
        assertEquals("the time has ended", 45, wonExp());
    }

    @Test
    public void unreachableServerShowsFailureThenDraftThatBackCloses() throws Exception {
        // The port was just freed and nothing listens on it, so the request cannot connect.
        billingAt(freePort());
        send();
        // Right after the send the shop is still on top and nothing was set. The 40 frames give
        // the failure time to show before the right soft key closes it back to the map.
        assertTrue("still on the 商城", Phone.top() instanceof SendScreen);
        assertTrue(Config.values.isEmpty());
        Phone.frames(40);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Globals.class);
    }
}
