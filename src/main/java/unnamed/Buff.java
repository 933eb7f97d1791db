/*
 * Builds one passive's modifiers from a table that all Buff objects share, then adds those same
 * modifier objects to the owner's effects on activate and removes them on deactivate. attachTo
 * must come first, because both calls go through the owner.
 */
package unnamed;

/**
 * 被动: a passive a hero unlocks at a level (Hero.buffData). Its modifiers come from
 * /res/data/buffs.txt; while active they are in the hero's effects.
 */
public final class Buff extends Skill {
    private static int[][] table;
    private final Request modifiers = new Request();
    private boolean active;

    public Buff(int id) {
        // The table is read on the first construction and reused by every later Buff.
        if (table == null) {
            table = Catalog.readRows("/res/data/buffs.txt");
        }
        for (int i = 0; i < table.length; i++) {
            int[] row = table[i];
            // A row is id, type, amount, sign, duration, magnitude. Every row with this id becomes
            // one modifier, so an id with no rows yields a passive with no modifiers.
            if (row[0] == id) {
                StatModifier modifier = new StatModifier();
                modifier.type = (byte) row[1];
                modifier.amount = row[2];
                modifier.sign = row[3];
                modifier.duration = (short) row[4];
                modifier.magnitude = row[5];
                this.modifiers.add(modifier);
            }
        }
    }

    public final void attachTo(Hero hero) {
        this.owner = hero;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void activate() {
        for (int i = 0; i < this.modifiers.size(); i++) {
            this.owner.addEffect((StatModifier) this.modifiers.get(i));
        }
        this.active = true;
    }

    public final void deactivate() {
        for (int i = 0; i < this.modifiers.size(); i++) {
            this.owner.removeEffect((StatModifier) this.modifiers.get(i));
        }
        this.active = false;
    }
}
