package unnamed;

import java.io.IOException;

/**
 * 明怪: the visible monsters (Enemy) of a map, one at each "8" record of its file. The static flag
 * is raised when one of them touches the hero; the map screen turns it into a battle.
 */
public final class Audio {
    /** The map whose monsters are out: coming back to it from a battle keeps them as they were. */
    public static int monstersMapId;
    private static boolean touched;
    private final Enemy[] enemies;

    public Audio(int mapId) throws IOException {
        int[][] records = GameFlags.readMap(mapId);
        if (records == null) {
            throw new IOException("no map " + mapId);
        }
        // Two passes over the records: the first counts the "8" records so the array has exactly
        // that size, the second fills it in file order.
        int count = 0;
        for (int i = 0; i < records.length; i++) {
            if (records[i][0] == 8) {
                count++;
            }
        }
        enemies = new Enemy[count];
        count = 0;
        for (int i = 0; i < records.length; i++) {
            if (records[i][0] == 8) {
                enemies[count++] = new Enemy(records[i][1], records[i][2]);
            }
        }
        // This is set only after the map has loaded, so a missing map (which throws above) leaves
        // the earlier map's monsters marked as the ones out.
        monstersMapId = mapId;
    }

    /** True when the monsters of mapId are not the ones out, so they must be set out anew. */
    public static boolean isNewMap(int mapId) {
        return mapId != monstersMapId;
    }

    public static boolean isTouched() {
        return touched;
    }

    public static void setTouched(boolean on) {
        touched = on;
    }

    /** One frame of every monster: patrol, chase, the way home. */
    public final void update() {
        // Monsters update in file order, once per frame.
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].update();
        }
    }

    public final void render(Graphics2 g) {
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].render(g);
        }
    }
}
