package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 任务: one quest of the quest log (Game.quests), from /res/data/quests.txt; its name is
 * 2000 + id and its text 2100 + id in the string table.
 */
public final class Room {
    /** 1-4: the page of the quest log. */
    public int category;
    /** 1 not known yet (drawn as a placeholder), 2 and on known, 4 drawn yellow. */
    public int rarity;
    /** Progress; above 3 the quest is done. */
    public int progress;
    /**
     * Gold reward.
     */
    public int gold;
    /** Experience reward. */
    public int exp;
    /**
     * Stays null when the row has no columns past index 5.
     */
    public Item2[] items;
    public String name;
    public Draft text;

    /** Row: id, category, rarity, progress, gold, experience, reward item ids. */
    public Room(int[] row) {
        this.category = row[1];
        this.rarity = row[2];
        this.progress = row[3];
        this.gold = row[4];
        this.exp = row[5];
        // Six fixed columns come first and any beyond are item ids. For example, a row of 8 gives
        // 2 reward items.
        if (row.length > 6) {
            this.items = new Item2[row.length - 6];
            for (int i = 0; i < this.items.length; i++) {
                this.items[i] = new Item2(row[6 + i]);
            }
        }
        // The string keys follow the id. Quest 5 reads strings 2005 and 2105.
        this.name = Config.nameOf(2000 + row[0]);
        this.text = new Draft(Config.nameOf(2100 + row[0]));
    }

    /** The quest log of a new game. */
    public static final Room[] loadAll() {
        int[][] rows = Catalog.readRows("/res/data/quests.txt");
        Room[] quests = new Room[rows.length];
        for (int i = 0; i < rows.length; i++) {
            quests[i] = new Room(rows[i]);
        }
        return quests;
    }

    /** The state line: done or not. */
    public final void render(Graphics2 g, int x, int y) {
        // Progress 3 still shows 未完成 in white; only 4 and above count as done.
        g.drawString(this.progress > 3 ? "已完成" : "未完成", x, y, Graphics.LEFT | Graphics.TOP, this.progress > 3 ? 0x00FF00 : 0xFFFFFF);
    }
}
