/*
 * Keeps the combatants of two sides in a seven-cell array and serves them for layout, drawing,
 * targeting and turn order. Hero records come from packed data that fromString decodes and loads,
 * and openEntry then reads them by id. addEntry places a Player2 in its side's three cells, sets
 * screen positions through slotPosition and renumbers every index. collectType builds and caches
 * per-type arrays that selectTargets, pickTargets and isTypeEmpty filter for targeting. sortByRank
 * fills sortedSlots in priority order, and clearAll releases every entry and resets the caches and
 * count.
 */
package unnamed;

import com.Game;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Formation — 编队系统.
 *
 * Holds up to six combatants in a seven-entry slot array; slot 6 temporarily
 * holds an entry moved aside by stashEntry().
 */
public final class Formation extends DataPack {

    /**
     * Screen x of the two columns; slotPosition uses column 0 for slots 0-2 and column 1 for slots
     * 3-5.
     */
    private static final int[] columnX = {35, 325};
    private static final int anchorY      = Config.centerY + 105;
    /**
     * Row y values are 75 above, 15 above and 50 below anchorY, indexed by slot % 3.
     */
    private static final int[] rowY = {anchorY-75, anchorY-15, anchorY+75-25};

    /**
     * Indices 0-2 hold non-type-1 entries and 3-5 hold type 1 entries; index 6 is the stash cell
     * used by stashEntry and restoreStashed.
     */
    private final Player2[] slots = new Player2[7];
    /**
     * Counts the entries added since the last clearAll; stashing does not change it, and
     * sortByRank sizes its array from it.
     */
    private byte count;

    /**
     * Per-type arrays built by collectType for types 1 and 2 only; they are reused until addEntry
     * forces a rebuild or clearAll drops them, so stashing leaves them unchanged.
     */
    private Player2[] cachedTypeOne;
    private Player2[] cachedTypeTwo;
    /**
     * Turn-order copy of the occupied cells, rebuilt by sortByRank and nulled by clearAll.
     */
    public  Player2[] sortedSlots;

    private Formation() {}

    /**
     * Decodes the string to bytes and hands them to the inherited load, after which openEntry can
     * read records by id.
     */
    public static final Formation fromString(String encoded) {
        byte[] data = ScreenUtil.decode(encoded, false);
        Formation form = new Formation();
        form.load(data);
        return form;
    }

    /**
     * Maps a grid slot to screen coordinates; e.g. slot 4 gives row 4 % 3 = 1 and column 4 / 3 =
     * 1, so (325, anchorY - 15). Slot 6 and negatives throw.
     */
    private static int[] slotPosition(int slotIndex) {
        if (slotIndex < 0 || slotIndex > 5) {
            throw new ArrayIndexOutOfBoundsException("越界" + slotIndex);
        }
        int row = slotIndex % 3, col = slotIndex / 3;
        int x = columnX[col], y = rowY[row];
        return new int[]{x, y};
    }

    /**
     * Skips the first 4 bytes of the record and reads a short that Config.nameOf turns into the
     * name; on an IOException the trace is printed and an empty string returned.
     */
    public final String readName(int id) {
        DataInputStream dis = openEntry(id);
        try {
            dis.skip(4L);
            return Config.nameOf(dis.readShort());
        } catch (IOException e) { e.printStackTrace(); }
        return "";
    }

    /**
     * Builds a Hero with this id and fills it from the record through loadState with false;
     * returns null if reading fails.
     */
    public final Hero loadDetail(int id) {
        Hero hero = new Hero();
        hero.id = (short) id;
        try {
            DataInputStream dis = openEntry(id);
            hero.loadState(dis, false);
            dis.close();
            return hero;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Disposes the hero's current state before refilling it from the record through loadState with
     * true, then requests a garbage collection.
     */
    public final void reload(Hero hero, int id, boolean full) {
        try {
            hero.dispose();
            DataInputStream dis = openEntry(id);
            hero.loadState(dis, true);
            dis.close();
            System.gc();
        } catch (IOException e) { e.printStackTrace(); }
    }

    // ═══════════════════════════════════════════════════════
    //  Bulk loading
    // ═══════════════════════════════════════════════════════

    public final void loadAll() {
        // Each party hero is added as a type 1 member; addEntry refuses a fourth entry of a type,
        // so at most three are placed.
        Hero[] heroes = Game.party.getHeroes();
        for (int i = 0; i < heroes.length; i++) {
            addEntry((byte)1, heroes[i], true);
        }
    }

    /**
     * Creates a Player2 for the hero in the type's three cells and returns it, or returns null
     * when the type already holds three.
     */
    private Player2 addEntry(byte type, Hero hero, boolean member) {
        Player2[] group = collectType(type, false);
        // The group comes from the cache, so the existing count is taken from the last collectType
        // build.
        int slotOffset = group == null ? 0 : group.length;
        if (slotOffset > 2) return null;

        // Type 1 gets slot ids 3-5 and every other type gets 0-2.
        int typeBase = type == 1 ? 3 : 0;
        byte slotId = (byte)(typeBase + slotOffset);
        Layout display = new Layout(ScreenUtil.resourcePath((byte) 5, String.valueOf(hero.id), (byte) 1), ScreenUtil.resourcePath((byte) 5, String.valueOf(hero.id), (byte) 0));

        Player2 player = new Player2();
        player.type = type;
        player.init(display, hero);
        player.slot = slotId;
        player.setMember(member);

        // Place in slot grid with an offset based on the group size
        int offset = slotOffset == 1 ? -1 : (slotOffset == 0 ? 1 : 0);
        // Fills the middle cell first, then the top, then the bottom: for type 1, slot id 3 goes
        // to slots[4], id 4 to slots[3] and id 5 to slots[5], so slot id and array index can
        // differ.
        slots[slotId + offset] = player;
        count++;

        // Recompute positions for this type group
        group = collectType(type, true);
        // The forced rebuild also refreshes the cache for types 1 and 2, so later lookups include
        // the new entry.
        int groupSize = group == null ? 0 : group.length;
        int base = type == 1 ? 3 : 0, pos = base + 1;
        int[] coords = slotPosition(pos);
        // A lone entry stands in the middle row; otherwise entries take rows 0, 1, 2 in array
        // order, so with two type 1 entries the second one added (slots[3]) is drawn at the top.
        if (groupSize == 1) {
            group[0].setPosition(coords[0], coords[1]);
        } else {
            for (int i = 0; i < groupSize; i++) {
                coords = slotPosition(i + base);
                group[i].setPosition(coords[0], coords[1]);
            }
        }

        // Re-number slot indices
        for (byte i = 0; i < slots.length; i++) {
            // index records each entry's array position, and stashEntry and restoreStashed use it
            // to move an entry out and back.
            if (slots[i] != null) slots[i].index = i;
        }
        return player;
    }

    /** Add a hero from stored data */
    public final Player2 addFromDb(byte type, int heroId, int rank, boolean member) {
        // Loads the hero's record, sets its level to rank and places it like any other entry.
        Hero hero = Game.units.loadDetail(heroId);
        hero.setLevel(rank);
        return addEntry(type, hero, member);
    }

    /** Move a player sprite into the bench slot (stash it) */
    public final void stashEntry(Player2 player) {
        // Only one entry can be stashed, because a second call overwrites slots[6]; index stays
        // unchanged so restoreStashed can put the entry back.
        byte from = player.index;
        slots[6] = player;
        slots[from] = null;
    }

    /** Put the stashed player back into their slot */
    public final void restoreStashed() {
        Player2 stashed = slots[6];
        if (stashed != null) {
            // Returns the entry to the cell recorded in its index; when the stash is empty nothing
            // happens.
            slots[stashed.index] = stashed;
            slots[6] = null;
        }
    }

    /** Find the entry whose slot id matches */
    public final Player2 findBySlot(int slotId) {
        // Matches on the slot id set by addEntry, not the array index, and also checks the stash
        // cell.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].slot == slotId) return slots[i];
        }
        return null;
    }

    public final void drawAll(Graphics2 g) {
        // Draws in array order, so later cells, and a stashed entry last, are drawn over earlier
        // ones.
        for (int i = 0; i < slots.length; i++) {
            Player2 p = slots[i];
            if (p != null) p.draw(g);
        }
    }

    public final Player2[] getByType(int type) {
        return collectType(type, false);
    }

    /**
     * Returns the entries of one type in array order, or null when there are none or nothing has
     * been added; a cached array is returned as is unless forceRefresh is set.
     */
    private final Player2[] collectType(int type, boolean forceRefresh) {
        if (count == 0) return null;
        if (!forceRefresh) {
            if (type == 1 && cachedTypeOne != null) return cachedTypeOne;
            if (type == 2 && cachedTypeTwo != null) return cachedTypeTwo;
        }
        byte[] indices = null;
        // Scans all seven cells, the stash cell included, growing the index list by one element
        // per match.
        for (byte i = 0; i < slots.length; i++) {
            Player2 p = slots[i];
            if (p != null && p.type == type) {
                if (indices == null) indices = new byte[]{i};
                else {
                    indices = ScreenUtil.resize(indices, 1);
                    indices[indices.length - 1] = i;
                }
            }
        }
        if (indices == null) return null;
        Player2[] result = new Player2[indices.length];
        for (byte i = 0; i < indices.length; i++) result[i] = slots[indices[i]];
        if (type == 1) cachedTypeOne = result;
        if (type == 2) cachedTypeTwo = result;
        return result;
    }

    /** Collects candidate targets for the given flags */
    public final Player2[] selectTargets(int targetFlags, Player2 caster) {
        // Bit 0x02 or 0x04 selects the caster's own side and bit 0x10 keeps only group 3 entries;
        // a type 1 caster's side is type 1, and any other caster's side is type 2.
        boolean ownSide  = (targetFlags & 0x02) != 0 || (targetFlags & 0x04) != 0;
        boolean deadOnly = (targetFlags & 0x10) != 0;

        byte casterType = caster.type;
        Player2[] pool;
        if (ownSide) {
            pool = casterType != 1 ? collectType(2, false) : collectType(1, false);
        } else {
            pool = casterType == 1 ? collectType(2, false) : collectType(1, false);
        }

        // A null pool from collectType (no entries of that type) gives null.
        pool = filterByFlag(pool, deadOnly);
        if (pool == null) return null;

        // Without bit 0x04 the caster is dropped by moving the last entry into its place; pool is
        // the new array from filterByFlag, so the cache is untouched. E.g. [A, B, C] with caster A
        // becomes [C, B].
        if ((targetFlags & 0x04) == 0) {
            int len = pool.length;
            Player2[] buf = pool;
            for (int i = 0; i < len; i++) {
                if (buf[i].equals(caster)) {
                    buf[i] = null;
                    if (i != --len) {
                        buf[i] = buf[len];
                        buf[len] = null;
                    }
                    break;
                }
            }
            // Returns null when removing the caster leaves nothing.
            if (len == 0) return null;
            pool = new Player2[len];
            System.arraycopy(buf, 0, pool, 0, len);
        }
        return pool;
    }

    public final boolean isTypeEmpty(byte type) {
        Player2[] group = collectType(type, false);
        // True when the type has no entries or all of them are in group 3.
        return filterByFlag(group, false) == null;
    }

    /**
     * Keeps entries with group 3 when deadOnly is true and all the others when it is false.
     * Returns null when nothing matches.
     */
    private static Player2[] filterByFlag(Player2[] pool, boolean deadOnly) {
        Player2[] result = null;
        int[] kept = null;
        if (pool == null) return null;
        for (int i = 0; i < pool.length; i++) {
            // Example: with groups [1, 3, 2], deadOnly false keeps indices 0 and 2, while deadOnly
            // true keeps only index 1.
            boolean match = deadOnly ? pool[i].getGroup() == 3 : pool[i].getGroup() != 3;
            if (match) {
                if (kept == null) kept = new int[]{i};
                else {
                    kept = ScreenUtil.resize(kept, 1);
                    kept[kept.length - 1] = i;
                }
            }
        }
        if (kept != null) {
            result = new Player2[kept.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = pool[kept[i]];
            }
        }
        return result;
    }

    /** Full targeting with random/ordered selection logic */
    public final Player2[] pickTargets(Player2 caster, int targetFlags, byte prefSlot, byte targetMode) {
        Player2[] pool = selectTargets(targetFlags, caster);
        if(pool==null) return null;

        // When targeting the other side, the first entry whose hero bonus is positive replaces
        // prefSlot, which draws the single and paired picks to it.
        if ((targetFlags & 0x02) == 0 && (targetFlags & 0x04) == 0 && pool.length > 0) {
            for (int i = 0; i < pool.length; i++) {
                if (pool[i].hero.bonus > 0) {
                    prefSlot = pool[i].slot;
                    break;
                }
            }
        }

        // Mode 1 returns one entry, mode 2 up to two, mode 3 the whole pool with the preferred
        // entry first; any other mode gives null.
        switch (targetMode) {
            case 1:
                Player2[] single = new Player2[1];
                for (int i = 0; i < pool.length; i++) {
                    // If several entries share prefSlot the last one wins; if none does, an index
                    // from 0 to pool.length - 1 is drawn at random.
                    if (pool[i].slot == prefSlot) single[0] = pool[i];
                }
                if (single[0] == null) {
                    single[0] = pool[ScreenUtil.random(0, pool.length - 1)];
                    return single;
                }
                return single;

            case 2:
                // Two targets are chosen only when more than two are available; the random second
                // pick looks only at indices 0-2. With prefSlot absent, two[0] is a random one too.
                if (pool.length > 2) {
                    Player2[] two = new Player2[2];
                    for (int i = 0; i < pool.length; i++) {
                        if (pool[i].slot == prefSlot) two[0] = pool[i];
                    }
                    if (two[0] == null) prefSlot = (two[0] = pool[ScreenUtil.random(0, 2)]).slot;
                    int pick;
                    // Redraws among indices 0-2 until the entry's slot differs from prefSlot,
                    // which by now is two[0]'s slot.
                    do { pick = ScreenUtil.random(0, 2); } while (pool[pick].slot == prefSlot);
                    two[1] = pool[pick];
                    return two;
                }
                return pool;

            case 3:
                int chosen = -1;
                for (int i = 0; i < pool.length; i++) {
                    if (pool[i].slot == prefSlot) chosen = i;
                }
                // Swaps the preferred entry to index 0; if it is already first or absent, the
                // order stays as it is.
                if (chosen > 0 && pool.length > 1) {
                    Player2 tmp = pool[0];
                    pool[0] = pool[chosen];
                    pool[chosen] = tmp;
                }
                return pool;

            default:
                return null;
        }
    }

    /**
     * Releases each entry's sheet, restores the entry and refreshes its hero before emptying the
     * cell, then drops the caches and sortedSlots so the next addEntry starts from nothing.
     */
    public final void clearAll() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].getSheet().dispose();
                slots[i].restore();
                slots[i].hero.refresh();
            }
            slots[i] = null;
        }
        cachedTypeOne = null;
        cachedTypeTwo = null;
        sortedSlots = null;
        count = 0;
    }

    public final void updateAll() {
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null) slots[i].hero.refresh();
    }

    public final void tickAll() {
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null) slots[i].tick();
    }

    public final void processAll() {
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null) slots[i].process();
    }

    public final void sortByRank() {
        // Copies the occupied cells in array order, then sorts by descending getPriority; equal
        // priorities swap on a 50% chance, so ties end in random order.
        sortedSlots = new Player2[count];
        int idx = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) sortedSlots[idx++] = slots[i];
        }
        for (int i = 0; i < count; i++) {
            // Example: priorities [2, 5, 3]; for i = 0, j = 2 swaps to [3, 5, 2] and j = 1 swaps
            // to [5, 3, 2]; for i = 1 nothing changes.
            for (int j = sortedSlots.length - 1; j > i; j--) {
                if (sortedSlots[i].getPriority() < sortedSlots[j].getPriority()) {
                    Player2 tmp = sortedSlots[i];
                    sortedSlots[i] = sortedSlots[j];
                    sortedSlots[j] = tmp;
                } else if (sortedSlots[i].getPriority() == sortedSlots[j].getPriority()) {
                    if (ScreenUtil.chance(50)) {
                        Player2 tmp = sortedSlots[i];
                        sortedSlots[i] = sortedSlots[j];
                        sortedSlots[j] = tmp;
                    }
                }
            }
        }
    }
}
