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
import unnamed.SendScreen;
import unnamed.SendTask;

/** The 商城 on the map: the paid request to the billing stand-in and the flags its answer sets. */
public class BillingTest {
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

    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int free = socket.getLocalPort();
        socket.close();
        return free;
    }

    /** Points the game's "billing" setting at a port of this machine. */
    private static void billingAt(int to) throws Exception {
        Field f = Config.class.getDeclaredField("settings");
        f.setAccessible(true);
        ((Hashtable) f.get(null)).put("billing", "http://localhost:" + to + "/");
    }

    @Before
    public void onTheMap() throws Exception {
        Phone.newGame();
        billingAt(port);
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
        Game.saveGame(1);
        BillingServer.grantNext("503");
        send();
        Phone.waitFor(SendTask.class);
        assertTrue(Config.hasFlag("openfly"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(Globals.class);
        Config.values.clear();
        Game.loadGame(1);
        assertTrue("the send saved the game with the flag", Config.hasFlag("openfly"));
        Phone.press('9');
        assertTrue("B flies", GameFlags.flyEnabled);
    }

    @Test
    public void grantOf500And502SetsStoryAndExperienceTime() {
        BillingServer.grantNext("500\n502 exp:3600000");
        send();
        Phone.waitFor(SendTask.class);
        assertTrue(Config.hasFlag("openJuqing"));
        assertEquals("3600000", Config.getValue("exptime"));
        assertNull(Config.getValue("openfly"));
    }

    @Test
    public void unreachableServerShowsFailureThenDraftThatBackCloses() throws Exception {
        billingAt(freePort());
        send();
        assertTrue("still on the 商城", Phone.top() instanceof SendScreen);
        assertTrue(Config.values.isEmpty());
        Phone.frames(40);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Globals.class);
    }
}
