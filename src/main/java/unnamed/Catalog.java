package unnamed;

/**
 * 属性表: the stats every hero has, by name (as getStat asks for them), id and display name,
 * and the reader of the number tables under /res/data.
 */
public final class Catalog {
    /** Index + 1 is the stat id that the unit pack, items and passives name. */
    private static final String[] KEYS = {"hp", "mp", "act", "def", "miss", "mingzhong", "baoji", "dikang", "benneng"};
    /**
     * Same order as KEYS. nameOf reads NAMES[id - 1], so id must be 1 to 9, and the 0 that idOf
     * gives for an unknown name is out of range.
     */
    private static final String[] NAMES = {"生命", "法力", "攻击", "防御", "闪避", "命中", "暴击", "抗性", "本能"};

    private Catalog() {
    }

    /** Gives a hero one entry per stat. */
    public static final void init(Request skills) {
        for (int i = 0; i < KEYS.length; i++) {
            // The entries get ids 1 to 9 in KEYS order.
            skills.add(new SkillEntry(i + 1));
        }
    }

    /** The id of a stat name, 0 when there is none. */
    public static final int idOf(String key) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return i + 1;
            }
        }
        return 0;
    }

    public static final String nameOf(int id) {
        return NAMES[id - 1];
    }

    /**
     * Rows of whole numbers from a text resource: one row a line, numbers parted by spaces (0x
     * for hex), lines starting with # are comments. A missing file gives null.
     */
    public static final int[][] readRows(String path) {
        String[] lines = Config.readLines(path);
        if (lines == null) {
            return null;
        }
        int[][] table = new int[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int[] row = new int[0];
            int from = 0;
            while (from < line.length()) {
                int to = line.indexOf(' ', from);
                if (to < 0) {
                    to = line.length();
                }
                // A run of spaces leaves empty pieces, which this skips. For example, "3  0x1F 7"
                // gives {3, 31, 7}.
                if (to > from) {
                    String t = line.substring(from, to).trim();
                    row = ScreenUtil.resize(row, 1);
                    // A piece that is not a number throws NumberFormatException, which is not
                    // caught here.
                    row[row.length - 1] = t.startsWith("0x") ? Integer.parseInt(t.substring(2), 16) : Integer.parseInt(t);
                }
                from = to + 1;
            }
            table[i] = row;
        }
        return table;
    }
}
