package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 背包: the bag of the game being played (Game.inventory), 100 cells. The screens list and swap
 * the cells themselves, so what they change is changed in the bag. Items other than equipment
 * stack by id.
 */
public final class Inventory {
    /**
     * Cells are never null; an empty cell is one whose item is null.
     */
    private final Item[] cells = new Item[100];

    public Inventory() {
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i] = new Item((byte) 0);
        }
    }

    /** Onto the stack of its id, else into the first empty cell; nothing when the bag is full. */
    public final void add(Item2 item) {
        // Equipment (kind 2) never stacks; each piece takes its own cell.
        if (item.kind() != 2) {
            for (int i = 0; i < this.cells.length; i++) {
                if (item.equals(this.cells[i].item)) {
                    // The count joins the stack that holds the same id, and the given object
                    // itself is not kept.
                    this.cells[i].item.count += item.count;
                    return;
                }
            }
        }
        int i = emptyIndex();
        // When the bag is full, the item is dropped without notice.
        if (i >= 0) {
            this.cells[i].item = item;
        }
    }

    public final void addById(int id, int amount) {
        for (int i = 0; i < amount; i++) {
            // One at a time, so equipment takes amount cells while the rest end up on one stack.
            add(new Item2(id));
        }
    }

    public final void remove(Item2 item) {
        for (int i = 0; i < this.cells.length; i++) {
            // This matches the same object, not the same id, and empties every cell holding it.
            if (this.cells[i].item == item) {
                this.cells[i].item = null;
            }
        }
    }

    /** Empties cell i and gives it, to be filled (an item put away). */
    public final Item removeAt(int i) {
        this.cells[i].item = null;
        return this.cells[i];
    }

    /** The first empty cell, -1 when the bag is full. */
    public final int emptyIndex() {
        for (int i = 0; i < this.cells.length; i++) {
            if (this.cells[i].item == null) {
                return i;
            }
        }
        return -1;
    }

    public final int freeSlots() {
        int n = 0;
        for (int i = 0; i < this.cells.length; i++) {
            if (this.cells[i].item == null) {
                n++;
            }
        }
        return n;
    }

    /** The cells holding items whose kind meets the mask (2, 4, 8, 16), null when none. */
    public final Item[] findByKind(int mask) {
        Item[] found = find(mask, 0);
        // This gives null where findItems gives an empty array, so callers must test for null.
        return found.length == 0 ? null : found;
    }

    /** The cells holding equipment that fits a slot of this id; empty when none. */
    public final Item[] findItems(int slotId) {
        return find(0, slotId);
    }

    private Item[] find(int kindMask, int slotId) {
        Request found = new Request();
        for (int i = 0; i < this.cells.length; i++) {
            Item2 item = this.cells[i].item;
            // One loop serves both: a kind mask of 0 matches only by slot bits, and a slot id of 0
            // only by kind.
            if (item != null && ((item.kind() & kindMask) != 0 || (item.categoryMask & slotId) != 0)) {
                found.add(this.cells[i]);
            }
        }
        Item[] result = new Item[found.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Item) found.get(i);
        }
        return result;
    }

    /** The items in cell order, each as Item2.save writes it. */
    public final void save(DataOutputStream out) throws IOException {
        // The count goes in one byte and the cells are not written. Load refills from cell 0, so
        // gaps close up.
        out.writeByte(this.cells.length - freeSlots());
        for (int i = 0; i < this.cells.length; i++) {
            if (this.cells[i].item != null) {
                Item2.save(this.cells[i].item, out);
            }
        }
    }

    public final void load(DataInputStream in) throws IOException {
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            // This fills cells 0..n-1 in the order saved.
            this.cells[i].item = Item2.load(in);
        }
    }
}
