package com;

import java.util.Vector;

import unnamed.Graphics2;
import unnamed.MessageDialog;

/**
 * 场景: the stack of screens GameCanvas drives, and the state of the game being played.
 */
public final class Game {
    /** Bottom first; the last element is the top screen. */
    private final Vector stack = new Vector(4, 4);

    /**
     * Every screen reaches the stack through this static, so a second Game would take it over.
     */
    Game() {
        Screen.game = this;
    }

    public final void start() {
        pushScreen(new SplashScreen());
    }

    /** Updates the running screens from the bottom up; a screen pushed or popped meanwhile takes effect at once. */
    public final void update() {
        // The loop walks a copy, so a screen may push or pop during its update. The contains check
        // skips a screen that an earlier screen in the same pass has popped.
        Screen[] screens = snapshot();
        for (int i = 0; i < screens.length; i++) {
            if (screens[i].isRunning() && stack.contains(screens[i])) {
                screens[i].update();
            }
        }
    }

    /** Draws the visible screens from the bottom up, so a dialog draws over its parent. */
    public final void render(Graphics2 g) {
        Screen[] screens = snapshot();
        for (int i = 0; i < screens.length; i++) {
            if (screens[i].isVisible()) {
                screens[i].render(g);
            }
        }
    }

    private Screen[] snapshot() {
        Screen[] screens = new Screen[stack.size()];
        stack.copyInto(screens);
        return screens;
    }

    public final void pushScreen(Screen s) {
        // The old top loses focus before the new screen is entered and stacked.
        Screen top = currentScreen();
        if (top != null) {
            top.onFocusChanged(false);
        }
        // Entered before it joins the stack, so it is never updated or drawn half set up.
        s.onEnter();
        stack.addElement(s);
        s.onFocusChanged(true);
    }

    /** With clear set, every screen on the stack is closed first and s stands alone. */
    public final void pushScreen(Screen s, boolean clear) {
        if (clear) {
            // Screens close top first. Each one leaves the stack before its onExit runs, so that
            // onExit already sees it gone.
            while (!stack.isEmpty()) {
                Screen top = (Screen) stack.lastElement();
                stack.removeElement(top);
                top.onExit();
            }
        }
        pushScreen(s);
    }

    public final void popScreen(Screen s) {
        // This has to be read before the removal. Only a popped top hands focus to the screen
        // beneath it. Popping a lower screen keeps focus where it is, and popping a screen that is
        // not stacked does nothing.
        boolean wasTop = s == currentScreen();
        if (stack.removeElement(s)) {
            s.onExit();
            Screen top = currentScreen();
            if (wasTop && top != null) {
                top.onFocusChanged(true);
            }
        }
    }

    public final void replaceScreen(Screen old, Screen s) {
        // The screen under old takes focus for a moment and then loses it again to s.
        popScreen(old);
        pushScreen(s);
    }

    /** The top screen, or null when the stack is empty. */
    public final Screen currentScreen() {
        return stack.isEmpty() ? null : (Screen) stack.lastElement();
    }

    /** The screen under the top one, or null. */
    public final Screen previousScreen() {
        int n = stack.size();
        return n < 2 ? null : (Screen) stack.elementAt(n - 2);
    }

    /** Shows a message box over s; it closes on a key and resumes s. */
    public static final void showMessage(Screen s, String text) {
        new MessageDialog(text).open(s);
    }

    // 地图
    /** The hero walking the map, the follower that keeps the view on it, and the view. */
    public static unnamed.Actor hero = new unnamed.Actor(0);
    public static unnamed.Player player = new unnamed.Player();
    public static unnamed.Camera camera = new unnamed.Camera();
    /** While a battle is on, the visible monsters of the map stand still and are not drawn. */
    public static boolean battleMode;
    /** The map being played (null between two maps); Enemy reads its collision grid. */
    public unnamed.GameFlags map;

    /** The map screen's map, whose NPCs join the sprites the hero can touch. */
    public final void setWorld(unnamed.GameFlags map, Vector sprites) {
        this.map = map;
        // NPCs are appended, and sprites is not emptied first. map must not be null.
        for (int i = 0; i < map.npcs.size(); i++) {
            sprites.addElement(map.npcs.elementAt(i));
        }
    }

    /** Leaves the map being played (a portal, before the next map is loaded). */
    public final void unload() {
        map = null;
    }

    /** The map the next map screen opens, and the entry point it puts the hero on. */
    public final void load(int mapId, int entry) {
        // This only records the choice; the next map screen reads it.
        unnamed.Config.mapId = mapId;
        unnamed.GameFlags.entry = entry;
    }
    // 队伍与物品
    /** The party, the bag and the quest log of the game being played. */
    public static unnamed.Party party;
    public static unnamed.Inventory inventory;
    public static unnamed.Room[] quests;
    /** The unit pack (Hero.loadState records by unit id: heroes 1-3, monsters 101 on). */
    public static unnamed.Formation units;

    /** The passive of this id (Hero.buffData), from /res/data/buffs.txt. */
    public static final unnamed.Buff createBuff(int id) {
        return new unnamed.Buff(id);
    }

    /** A new game: the three heroes from the unit pack, a few potions, gold, the first map. */
    public final void startGame() {
        // This relies on reset having already built inventory and units.
        party = new unnamed.Party(new unnamed.Hero[]{units.loadDetail(1), units.loadDetail(2), units.loadDetail(3)});
        inventory.addById(10, 5);
        inventory.addById(11, 3);
        // a sword and a gem, which the menu guide sets into the sword and equips
        inventory.addById(1, 1);
        inventory.addById(9, 1);
        unnamed.Config.gold = 500;
        unnamed.Config.chapter = 0;
        unnamed.Config.mapId = unnamed.Config.readInt("startmap");
        // The stack is cleared, so the menu that started the game closes.
        pushScreen(new unnamed.Globals(), true);
        // the menu guide plays the bag, the equipment and the skills over the new map
        new unnamed.Context().open(currentScreen());
    }

    /** As the main menu shows: forgets the game played, so that a new game or a load starts clean. */
    public final void reset() {
        party = null;
        slot = 0;
        inventory = new unnamed.Inventory();
        quests = unnamed.Room.loadAll();
        units = unnamed.Formation.fromString(unnamed.Config.readText("/res/fight/units.txt"));
        unnamed.Config.gold = 0;
        unnamed.Config.chapter = 0;
        unnamed.Config.values.clear();
        unnamed.GameFlags.entry = 0;
        unnamed.GameFlags.flyEnabled = false;
        unnamed.Config.pendingNpcId = 0;
        unnamed.Audio.monstersMapId = 0;
    }
    // 存档与商城
    /** The 商城 mailbox id opened at a folder (2: the draft to send), for SendScreen. */
    public static final unnamed.MailBox openMailBox(int id, int folder) {
        return new unnamed.MailBox(id, folder);
    }
    /** The save slot in use (1 or 2): the one last saved or loaded, 0 before either. */
    public static int slot;

    /**
     * Saves the game into slot n (RecordStore "saveN"): map, the hero's place and flight, the
     * party (unit id, then Hero.save), the bag, gold, chapter and the flags and values.
     */
    public static final void saveGame(int n) {
        // The slot is set even when the write below fails.
        slot = n;
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            // The field order is the record format. loadGame reads it in the same order, so any
            // change must be made to both at once.
            out.writeInt(unnamed.Config.mapId);
            out.writeInt(hero.getX());
            out.writeInt(hero.getY());
            out.writeBoolean(unnamed.GameFlags.flyEnabled);
            unnamed.Hero[] heroes = party.getHeroes();
            // The party size takes one byte, and loadGame reads it back as a signed byte, so at
            // most 127 heroes round-trip.
            out.writeByte(heroes.length);
            for (int i = 0; i < heroes.length; i++) {
                // Only the id is stored as a base; loadGame rebuilds the hero from the unit pack
                // and then lays the saved state over it.
                out.writeShort(heroes[i].id);
                heroes[i].save(out);
            }
            inventory.save(out);
            out.writeInt(unnamed.Config.gold);
            out.writeInt(unnamed.Config.chapter);
            // The count takes a short. Keys and values must both be Strings.
            out.writeShort(unnamed.Config.values.size());
            for (java.util.Enumeration e = unnamed.Config.values.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                out.writeUTF(key);
                out.writeUTF((String) unnamed.Config.values.get(key));
            }
            writeRecord("save" + n, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads slot n as saveGame wrote it; the map screen calling it then opens the saved map with the hero in place. */
    public static final void loadGame(int n) {
        slot = n;
        try {
            java.io.DataInputStream in = readRecord("save" + n);
            unnamed.Config.mapId = in.readInt();
            hero.setPosition(in.readInt(), in.readInt());
            unnamed.GameFlags.flyEnabled = in.readBoolean();
            // -1 stands for no entry point: the hero keeps the position read just above.
            unnamed.GameFlags.entry = -1;
            // units must already be loaded (reset does that), or loadDetail cannot rebuild the
            // heroes.
            unnamed.Hero[] heroes = new unnamed.Hero[in.readByte()];
            for (int i = 0; i < heroes.length; i++) {
                heroes[i] = units.loadDetail(in.readShort());
                heroes[i].load(in);
            }
            party = new unnamed.Party(heroes);
            inventory = new unnamed.Inventory();
            inventory.load(in);
            unnamed.Config.gold = in.readInt();
            unnamed.Config.chapter = in.readInt();
            // This is cleared first, so keys from the game played before do not survive the load.
            unnamed.Config.values.clear();
            for (int i = in.readShort(); i > 0; i--) {
                unnamed.Config.values.put(in.readUTF(), in.readUTF());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The names of the two save slots, "无存档" for an empty one. */
    public static final String[] loadSaves() {
        // These defaults stay when the "saves" store has no record.
        String[] names = {"无存档", "无存档"};
        try {
            java.io.DataInputStream in = readRecord("saves");
            // A null stream ends the loop at once and keeps both defaults. Otherwise exactly two
            // names are read.
            for (int i = 0; in != null && i < names.length; i++) {
                names[i] = in.readUTF();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * All names are written; loadSaves reads back only the first two.
     */
    public static final void saveSlots(String[] names) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            for (int i = 0; i < names.length; i++) {
                out.writeUTF(names[i]);
            }
            writeRecord("saves", bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A RecordStore of one record. */
    private static void writeRecord(String name, byte[] data) throws javax.microedition.rms.RecordStoreException {
        // create is true, so the first save makes the store. The first record added to a new store
        // gets id 1.
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            // Record 1 is overwritten, so the store never holds more than one record.
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    /** The one record of a RecordStore, null when it has none. */
    private static java.io.DataInputStream readRecord(String name) throws javax.microedition.rms.RecordStoreException {
        // create is true here too, so an unknown name gives an empty store and a null result
        // rather than an exception.
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
        byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
        store.closeRecordStore();
        return data == null ? null : new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
    }
    // 引导
    /** Scripted guide scenes: set by the bag guide's gem screen (WaitTask) once the gem is set. */
    public static boolean waiting;
    /** Scripted guide scenes: the guide's transition is on; the scene closes during it (Context). */
    public static boolean transitioning;
}
