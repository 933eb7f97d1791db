package unnamed;

/**
 * 技能: what a passive's modifiers act on when the hero uses it (events 2 and 3 of
 * StatModifier): its owner, charges left, duration and strength.
 */
public class Skill {
    public Hero owner;
    public byte charges;
    public short duration;
    public int value;
}
