package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.Game;

/**
 * 物品: one item or one stack of an item, as the bag, a hero's equipment slot, a shop or a quest
 * reward holds it. Its figures come from /res/data/items.txt by id, its name from the string
 * table (1000 + id). Equipment may carry one inserted gem (notch).
 */
public final class Item2 implements Callback {
    /**
     * The table is read once and shared by all items.
     */
    private static int[][] table;

    private short id;
    /** Bag page: 2 equipment, 4 potion, 8 gem, 16 other. */
    private byte kind;
    /** Equipment type bits; a slot takes the items whose bits meet its id. 0 for the rest. */
    public int categoryMask;
    private int price;
    /** 1 may be dropped, 2 may be sold. */
    public int flags;
    /** 1 when it cannot be used in battle. */
    public byte noBattleUse;
    /** Quality: picks the notchN background of its cell. */
    public int notchId;
    /** Quest progress still needed before a shop sells it; 0 or less sells. */
    public int progressLeft;
    public String name;
    public Image icon;
    /** Stat effects, each a stat id and an amount (getEffectId, getEffectValue). */
    public int[] effects;
    /** The inserted gem, or null. */
    public Item2 notch;
    public int count = 1;
    /** The hero wearing it (Hero.apply), or null. */
    Hero owner;
    private Draft text;

    public Item2(int id) {
        if (table == null) {
            table = Catalog.readRows("/res/data/items.txt");
        }
        int[] row = null;
        // There is no break, so a repeated id takes its last row. An id with no row leaves row
        // null, and the reads below throw.
        for (int i = 0; i < table.length; i++) {
            if (table[i][0] == id) {
                row = table[i];
            }
        }
        this.id = (short) id;
        this.kind = (byte) row[1];
        this.categoryMask = row[2];
        this.price = row[3];
        this.flags = row[4];
        this.noBattleUse = (byte) row[5];
        this.notchId = row[6];
        this.icon = Config.loadImage("item" + row[7]);
        this.progressLeft = row[8];
        // Effects are id/amount pairs after column 8; an odd last number is ignored.
        this.effects = new int[(row.length - 9) / 2];
        for (int i = 0; i < this.effects.length; i++) {
            // The id goes in the high 16 bits and the amount, signed, in the low 16. Id 3 with -5
            // gives 0x0003FFFB.
            this.effects[i] = row[9 + 2 * i] << 16 | row[10 + 2 * i] & 0xFFFF;
        }
        this.name = Config.nameOf(1000 + id);
    }

    public final int id() {
        return this.id;
    }

    public final int kind() {
        return this.kind;
    }

    public final int price() {
        return this.price;
    }

    public static final int getEffectId(int effect) {
        return effect >> 16;
    }

    public static final int getEffectValue(int effect) {
        return (short) effect;
    }

    /** Items of one id are one stack. */
    public final boolean equals(Object o) {
        // Only the id counts, not the count or the gem.
        return o instanceof Item2 && ((Item2) o).id == this.id;
    }

    public final Item2 copy() {
        // The figures are rebuilt from the table, so changed flags or progress are not carried.
        // The gem is copied too, but the owner is not.
        Item2 item = new Item2(this.id);
        item.count = this.count;
        item.notch = this.notch == null ? null : this.notch.copy();
        return item;
    }

    /** Worn by a hero: the inserted gem's effects go to the hero with the item's. */
    public final void attach(Hero hero) {
        this.owner = hero;
        if (this.notch != null) {
            hero.apply(this.notch);
        }
    }

    public final void detach() {
        if (this.notch != null) {
            Hero.unapply(this.owner, this.notch);
        }
        this.owner = null;
    }

    /** Whether the hero has a slot for it; tells the player on the screen when not. */
    public final boolean canEquip(BaseScreen screen, Hero hero) {
        Item[] slots = hero.getSlots();
        for (int i = 0; i < slots.length - 1; i++) {
            if ((slots[i].id & this.categoryMask) != 0) {
                return true;
            }
        }
        Game.showMessage(screen, "该角色无法装备此物品");
        return false;
    }

    /** The icon centred in a size x size cell at x, y, with the count when more than one. */
    public final void paint(Graphics2 g, int x, int y, int size) {
        g.drawImage(this.icon, x + size / 2, y + size / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (this.count > 1) {
            g.drawString(String.valueOf(this.count), x + size, y + size, Graphics.RIGHT | Graphics.BOTTOM, 0xFFFFFF, true, 0);
        }
    }

    /** The name, from x, y. */
    public final void draw(Graphics2 g, int x, int y) {
        g.drawString(this.name, x, y, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, true, 0);
    }

    /** Tooltip: name, effects, inserted gem and price. */
    public final void update() {
        StringBuffer sb = new StringBuffer(this.name);
        for (int i = 0; i < this.effects.length; i++) {
            int value = getEffectValue(this.effects[i]);
            // A plus sign only for amounts of 0 and up, since a negative amount brings its own
            // minus.
            sb.append('\n').append(Catalog.nameOf(getEffectId(this.effects[i]))).append(value < 0 ? "" : "+").append(value);
        }
        if (this.notch != null) {
            sb.append("\n镶嵌:").append(this.notch.name);
        }
        sb.append("\n价格:").append(this.price);
        // getItemHeight and drawItem read this text, so update must run before them.
        this.text = new Draft(sb.toString());
    }

    public final int getItemHeight() {
        // 116 is the tooltip width less drawItem's 4-pixel margins, and the 8 is those margins.
        return ScreenUtil.countLines(this.text, 116) * ScreenUtil.fontHeight + 8;
    }

    public final void drawItem(Graphics2 g, int x, int y, int width, int height) {
        // All lines, cut only by the height.
        g.drawText(this.text, x + 4, y + 4, width - 8, height - 8, 0, Integer.MAX_VALUE, false, 0);
    }

    /** id, count and the inserted gem's id (0 for none). */
    public static final void save(Item2 item, DataOutputStream out) throws IOException {
        out.writeShort(item.id);
        out.writeInt(item.count);
        // 0 means no gem, so no gem can have id 0.
        out.writeShort(item.notch == null ? 0 : item.notch.id);
    }

    public static final Item2 load(DataInputStream in) throws IOException {
        // A gem comes back as a fresh item from the table; its count is not saved.
        Item2 item = new Item2(in.readShort());
        item.count = in.readInt();
        int gemId = in.readShort();
        if (gemId != 0) {
            item.notch = new Item2(gemId);
        }
        return item;
    }
}
