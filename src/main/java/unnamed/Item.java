package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 物品格: one cell of an item grid, or one equipment slot of a hero (ItemSlot). It holds at most
 * one Item2.
 */
public class Item {
    /** Side of a cell, in pixels. */
    public static final int SLOT_SIZE = 22;
    /** What an empty cell shows. */
    public static final Image emptyIcon = Config.loadImage("cell");

    /** The item in the cell, or null. */
    public Item2 item;
    /** A slot's equipment type bits: it takes the items whose categoryMask meets them; 0 takes none. */
    public short id;
    /** The cell's kind: a bag cell 0, a hero's slot the kind its record gives (ItemSlot). */
    public byte kind;

    /**
     * A new cell is empty; item starts null.
     */
    public Item(byte kind) {
        this.kind = kind;
    }

    /** Swaps the items of the two cells (a bag cell and a slot when equipping, unloading). */
    public final void replace(Item other) {
        // Either side may be empty, so putting on into an empty slot and taking off both work.
        Item2 held = this.item;
        this.item = other.item;
        other.item = held;
    }

    /** The cell at x, y (top left): its quality background and the item's icon, or the empty cell. */
    public final void draw(Graphics2 g, int x, int y) {
        if (this.item == null) {
            // Anchor 0 is top-left in MIDP.
            g.drawImage(emptyIcon, x, y, 0);
        } else {
            // The background image is looked up by quality on each draw.
            g.drawImage(Config.loadImage("notch" + this.item.notchId), x, y, 0);
            this.item.paint(g, x, y, SLOT_SIZE);
        }
    }

    /**
     * A gem was set into the held item. A bag cell wears nothing, so nothing changes here; a
     * hero's slot (ItemSlot) gives the gem's effects to its hero.
     */
    public void equip(Item2 gem) {
    }

    /** A gem is taken out of the held item; a hero's slot takes its effects back. */
    public void unequip(Item2 gem) {
    }
}
