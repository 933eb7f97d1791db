package unnamed;

import java.util.Vector;

/**
 * 地图: one map, read from /res/map/mN.txt (its first line states the format): 16-pixel tiles
 * drawn as a colour per tile kind, the collision grid those kinds give, entry points, portals,
 * NPCs and the encounter data of its visible monsters. Static flyEnabled is the hero's flight.
 */
public final class GameFlags {
    /** The hero flies: it passes over blocked tiles and monsters leave it alone. */
    public static boolean flyEnabled;
    /** Entry point the next map puts the hero on (a new game starts on 0); -1 keeps it in place. */
    public static int entry;
    /** What a monster's touch starts: monsterIds is null on a map without monsters. */
    public final Encounter encounter = new Encounter();
    /** The map has visible monsters (Audio). */
    public boolean hasMonsters;
    public final Vector npcs = new Vector(4, 4);
    private final Vector portals = new Vector(2, 2);
    private int nameId;
    private int columns;
    private int rows;
    private byte[][] tiles;
    private boolean[][] blocked;
    private int[] colors = new int[0];
    private int[] entries = new int[0];
    private Portal inside;
    private Actor hero;
    private Camera camera;

    public static final class Encounter {
        public int[] monsterIds;
        public int battleScene;
        public int minLevel;
        public int maxLevel;
    }

    /** Map mapId; the camera is given its size and shows it. */
    public static GameFlags create(int mapId, Camera camera) {
        GameFlags map = new GameFlags();
        map.camera = camera;
        // Each record is one line of numbers, and r[0] is its kind.
        int[][] records = readMap(mapId);
        int[] blockedKinds = new int[0];
        int row = 0;
        for (int i = 0; i < records.length; i++) {
            int[] r = records[i];
            switch (r[0]) {
                // Record 0 allocates the grids, so it must come before any tile row (3).
                case 0:
                    map.nameId = r[1];
                    map.columns = r[2];
                    map.rows = r[3];
                    map.tiles = new byte[map.rows][map.columns];
                    map.blocked = new boolean[map.rows][map.columns];
                    break;
                case 1:
                    map.colors = tail(r, 1);
                    break;
                case 2:
                    blockedKinds = tail(r, 1);
                    break;
                case 3:
                    // A row record holds one tile kind per column after its kind number. Rows fill
                    // from the top in file order.
                    for (int c = 0; c < map.columns; c++) {
                        map.tiles[row][c] = (byte) r[c + 1];
                    }
                    row++;
                    break;
                case 4:
                    // Each entry record adds an x, y pair, so entry n sits at 2n and 2n + 1.
                    map.entries = ScreenUtil.resize(map.entries, 2);
                    map.entries[map.entries.length - 2] = r[1];
                    map.entries[map.entries.length - 1] = r[2];
                    break;
                case 5:
                    Portal p = new Portal();
                    p.bounds.x = r[1];
                    p.bounds.y = r[2];
                    p.bounds.width = r[3];
                    p.bounds.height = r[4];
                    p.targetMap = (byte) r[5];
                    p.targetEntry = (byte) r[6];
                    p.chapter = (short) r[7];
                    // Any nonzero value unlocks.
                    p.unlocked = r[8] != 0;
                    map.portals.addElement(p);
                    break;
                case 6:
                    Npc npc = new Npc(r[1], r[4], r[5], r[6]);
                    npc.setPosition(r[2], r[3]);
                    // Options come in triples after r[6]; one or two leftover numbers are ignored.
                    for (int k = 7; k + 2 < r.length; k += 3) {
                        npc.getItems().addElement(new ListEntry(r[k], r[k + 1], r[k + 2]));
                    }
                    map.npcs.addElement(npc);
                    break;
                case 7:
                    map.encounter.battleScene = r[1];
                    map.encounter.minLevel = r[2];
                    map.encounter.maxLevel = r[3];
                    // Every number after the levels is a monster id.
                    map.encounter.monsterIds = tail(r, 4);
                    break;
                case 8:
                    map.hasMonsters = true;
                    break;
            }
        }
        // Blocking is worked out after all records, so the blocked-kinds record may stand before
        // or after the tiles.
        for (int y = 0; y < map.rows; y++) {
            for (int x = 0; x < map.columns; x++) {
                for (int k = 0; k < blockedKinds.length; k++) {
                    if (map.tiles[y][x] == blockedKinds[k]) {
                        map.blocked[y][x] = true;
                    }
                }
            }
        }
        // The camera gets the size in pixels.
        camera.setMapSize(map.getWidth(), map.getHeight());
        return map;
    }

    /** The records of /res/map/mN.txt, numbers of a line apart by spaces (0x for hex); null when missing. */
    static int[][] readMap(int mapId) {
        return Catalog.readRows(ScreenUtil.resourcePath((byte) 2, "m" + mapId, (byte) 2));
    }

    /**
     * from must not exceed r.length.
     */
    private static int[] tail(int[] r, int from) {
        int[] t = new int[r.length - from];
        System.arraycopy(r, from, t, 0, t.length);
        return t;
    }

    public final String getName() {
        return Config.nameOf(nameId);
    }

    public final int getWidth() {
        // A shift by 4 multiplies by the tile size of 16, so 20 columns are 320 pixels.
        return columns << 4;
    }

    public final int getHeight() {
        return rows << 4;
    }

    public final int getColumns() {
        return columns;
    }

    public final int getRows() {
        return rows;
    }

    /** blocked[row][column]. */
    public final boolean[][] collisionMap() {
        return blocked;
    }

    /** Puts the hero on the pending entry point, walking. */
    public final void placeHero(Actor hero) {
        placeHero(hero, false);
    }

    /** Puts the hero on the pending entry point; a hero on foot wears its own sprite again. */
    public final void placeHero(Actor hero, boolean flying) {
        // An entry out of range leaves the hero where it stands. The pending entry is always
        // cleared.
        if (entry >= 0 && entry * 2 < entries.length) {
            hero.setPosition(entries[entry * 2], entries[entry * 2 + 1]);
        }
        entry = -1;
        hero.stopMoving();
        if (!flying) {
            hero.restoreAnimation();
        }
        setHero(hero);
        // A portal the hero arrives on takes it only once it has stepped off and on again.
        inside = portalAt(hero.getSheet());
    }

    public final void setHero(Actor hero) {
        this.hero = hero;
    }

    /**
     * True when a walking sheet (walking set) or a landing one (walking clear) covers a blocked
     * tile or the outside of the map with its lower half; in flight nothing blocks a walk.
     */
    public final boolean isBlocked(Layout sheet, boolean walking) {
        // Flight only frees walking; landing is always checked.
        if (walking && flyEnabled) {
            return false;
        }
        int left = sheet.getX(0);
        // Only the lower half counts. A sheet at y 32 with height 32 is tested over y 48..63, tile
        // row 3.
        int top = sheet.getY(0) + sheet.getHeight(0) / 2;
        int right = sheet.getX(0) + sheet.getWidth(0) - 1;
        int bottom = sheet.getY(0) + sheet.getHeight(0) - 1;
        // Leaving the map counts as blocked, which also keeps the grid indices in range.
        if (left < 0 || top < 0 || right >= getWidth() || bottom >= getHeight()) {
            return true;
        }
        for (int y = top >> 4; y <= bottom >> 4; y++) {
            for (int x = left >> 4; x <= right >> 4; x++) {
                if (blocked[y][x]) {
                    return true;
                }
            }
        }
        return false;
    }

    private Portal portalAt(Layout sheet) {
        for (int i = 0; i < portals.size(); i++) {
            Rect b = ((Portal) portals.elementAt(i)).bounds;
            // The first portal in file order that overlaps wins.
            if (ScreenUtil.overlaps(sheet.getX(0), sheet.getY(0), sheet.getWidth(0), sheet.getHeight(0),
                    b.x, b.y, b.width, b.height)) {
                return (Portal) portals.elementAt(i);
            }
        }
        return null;
    }

    /** A frame of the map: the hero's walk, then the portals; true when the hero stepped into one. */
    public final boolean update(Layout sheet) {
        hero.update();
        Portal at = portalAt(sheet);
        // A portal fires only on the frame the hero comes onto it. Standing on it does not repeat,
        // and moving straight onto another portal fires that one.
        boolean entered = at != null && at != inside;
        inside = at;
        if (entered) {
            at.enter();
        }
        return entered;
    }

    /** The tiles in view, the NPCs, then the hero. */
    public final void render(Graphics2 g) {
        int cx = camera.getX();
        int cy = camera.getY();
        // The last tile column and row may be partly visible; they are clamped to the map.
        int lastColumn = Math.min(columns - 1, (cx + camera.getWidth()) >> 4);
        int lastRow = Math.min(rows - 1, (cy + camera.getHeight()) >> 4);
        // A negative camera offset starts at tile 0.
        for (int y = Math.max(0, cy >> 4); y <= lastRow; y++) {
            for (int x = Math.max(0, cx >> 4); x <= lastColumn; x++) {
                // A tile kind must be a valid index into the colour list from record 1.
                g.setColor(colors[tiles[y][x]]);
                g.fillRect((x << 4) - cx, (y << 4) - cy, 16, 16);
            }
        }
        for (int i = 0; i < npcs.size(); i++) {
            ((Npc) npcs.elementAt(i)).draw(g, camera);
        }
        hero.draw(g, camera);
    }

    /** Lets go of the map's tiles, portals and NPCs once its screen is left. */
    public final void dispose() {
        // After this, render and isBlocked cannot be used, because the grids are gone.
        tiles = null;
        blocked = null;
        portals.removeAllElements();
        npcs.removeAllElements();
        hero = null;
    }
}
