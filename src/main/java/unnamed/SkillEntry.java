package unnamed;

/**
 * 属性: one stat of a hero. The base grows with the level from the unit record's start value and
 * step; the bonus is what equipment, gems and passives add on top.
 */
public final class SkillEntry {
    public final int skillId;
    private int start;
    private int step;
    private int base;
    private int bonus;

    public SkillEntry(int skillId) {
        this.skillId = skillId;
    }

    /**
     * Clears the bonus too, not only the level data.
     */
    public final void reset() {
        this.start = 0;
        this.step = 0;
        this.base = 0;
        this.bonus = 0;
    }

    /** The value at level 1 (the record's int). */
    public final void setStart(int start) {
        this.start = start;
    }

    /** The growth per level (the record's byte). */
    public final void setStep(byte step) {
        // The byte is signed, so a step may be negative.
        this.step = step;
    }

    public final void applyLevel(int level) {
        // For example, start 50 and step 5 give 60 at level 3. The bonus is left untouched.
        this.base = this.start + this.step * (level - 1);
    }

    public final int getBase() {
        return this.base;
    }

    public final void setBase(int base) {
        this.base = base;
    }

    public final int getBonus() {
        return this.bonus;
    }

    public final void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public final void addBonus(int amount) {
        this.bonus += amount;
    }
}
