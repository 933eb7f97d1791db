/*
 * Holds a unit's level, exp, hp, mp, energy, equipment slots, buffs and stat modifiers. Named
 * stats live as SkillEntry objects that Catalog.init puts in skills, and are read as base plus
 * bonus through Catalog.idOf, except five names kept in fields. loadState reads a unit definition
 * in one of three layouts and builds buffData and, outside layout 2, slots. setLevel then unlocks
 * buffs, recomputes the exp requirement, applies the level to each entry and refills. load and
 * save persist level, exp, energy and items, and load re-applies item bonuses. loadState must come
 * before setLevel, load, save and dispose, which read buffData or slots.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Hero {
    /**
     * Equipment slots: loadState makes one per record plus a final ItemSlot(this, 1, 0). load,
     * save and dispose skip that final slot, while getEffectsWithItem includes it.
     */
    private Item[] slots;
    private int currentExp;
    /**
     * Exp required for the next level, set by setLevel and returned by getStat("exp").
     */
    private int expNeeded;
    private int hp;
    private int mp;
    private int energy;
    /**
     * Stored as a byte, so setLevel and setStat keep only the low 8 bits of the value given.
     */
    private byte level = 1;
    /**
     * Stat entries created by Catalog.init; findSkillById searches them in order.
     */
    private final Request skills = new Request();
    /**
     * Buff objects created by setLevel, whether active or not.
     */
    private final Request buffs = new Request();
    /**
     * StatModifier objects added through addEffect and removed through removeEffect.
     */
    private final Request modifiers = new Request();
    /**
     * One row per unlockable buff from loadState: buff id, required level, and a flag that is 0
     * until setLevel creates the buff and 1 after.
     */
    private short[][] buffData;
    public byte strength;
    public byte agility;
    public byte wisdom;
    public byte vitality;
    public byte luck;
    public byte charm;
    public byte endurance;
    public byte focus;
    public byte faith;
    public byte morale;
    public byte fatigue;
    public short attackBase;
    public short nameId;
    public short spiritBase;
    public short speedBase;
    public byte flag;
    public int tileX;
    public int tileY;
    public int bonus;
    public int penalty;
    public int tileZ;
    public byte profession;
    public boolean leveledUp = false;
    private int expStreak;
    /**
     * Filled only for layout 2 by loadState. Each row starts with its tag; tag 0 is followed by
     * three shorts, tag 4 by a counted id list plus one short, and any other tag by two shorts.
     */
    public short[][] skillEntries;
    /** Unit id in the unit pack: heroes 1-3 (4-6 once advanced), monsters 101 and on. */
    public short id;
    /** Counts of the passives' effects in force (StatModifier types 5, 7-13) and their amounts. */
    public int extraTurns;
    public int attackBonus;
    public int defenseBonus;
    public int strengthBonus;
    public int agilityBonus;
    public int intelligenceBonus;
    public int spiritBonus;
    public int luckBonus;
    public int counterTurns;
    public int regenCount;
    public int regenAmount;
    public int barrierCount;
    public int barrierAmount;
    /** Battle states: turns the hero may not use magic, turns the hero may not act. */
    public int silence;
    public int disabledTurns;

    public final int getMp() {
        return this.mp;
    }

    public final int getEnergy() {
        return this.energy;
    }

    /**
     * Every name lookup through findSkill depends on the entries created here; buffData and slots
     * stay null until loadState.
     */
    public Hero() {
        Catalog.init(this.skills);
    }

    /**
     * The format must mirror save: level, exp, energy, then per slot a flag and an optional item.
     * slots and buffData must already exist from loadState.
     */
    public final void load(DataInputStream dataInputStream) throws IOException {
        this.level = dataInputStream.readByte();
        this.currentExp = dataInputStream.readInt();
        this.energy = dataInputStream.readInt();
        // Rebuilds the level-derived state (buffs, exp requirement, per-entry level values) before
        // items add their bonuses, and leaves currentExp as it was read.
        setLevel(this.level);
        // Reads one presence flag per slot except the last, matching save, so the two loops must
        // change together.
        for (int i = 0; i < this.slots.length - 1; i++) {
            if (dataInputStream.readBoolean()) {
                Item2 item = Item2.load(dataInputStream);
                this.slots[i].item = item;
                // Attaches the item and adds each effect's value to the bonus of the entry with
                // that effect id.
                apply(item);
            }
        }
        // Refills again because item bonuses may have raised max hp and mp after setLevel's own
        // refill.
        refill();
    }

    /**
     * Energy is written but hp and mp are not; load restores those by refilling.
     */
    public final void save(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(this.level);
        dataOutputStream.writeInt(this.currentExp);
        dataOutputStream.writeInt(this.energy);
        for (int i = 0; i < this.slots.length - 1; i++) {
            if (this.slots[i].item != null) {
                // The flag tells load whether an Item2 record follows for this slot.
                dataOutputStream.writeBoolean(true);
                Item2.save(this.slots[i].item, dataOutputStream);
            } else {
                dataOutputStream.writeBoolean(false);
            }
        }
    }

    public final void loadState(DataInputStream dataInputStream, boolean advanced) throws IOException {
        // The layout byte decides which fields follow and whether the records below become
        // skillEntries (layout 2) or slots. Any other layout value reads no layout-specific
        // fields.
        byte layout = dataInputStream.readByte();
        this.flag = dataInputStream.readByte();
        switch (layout) {
            case 0:
                this.spiritBase = dataInputStream.readShort();
                this.speedBase = dataInputStream.readShort();
                // These two bytes are read and dropped only to keep the stream aligned with the
                // next field.
                dataInputStream.readByte();
                dataInputStream.readByte();
                break;
            case 1:
                this.speedBase = dataInputStream.readShort();
                dataInputStream.readByte();
                dataInputStream.readByte();
                this.nameId = dataInputStream.readShort();
                break;
            case 2:
                this.speedBase = dataInputStream.readShort();
                this.nameId = dataInputStream.readShort();
                break;
        }
        this.profession = dataInputStream.readByte();
        byte statCount = dataInputStream.readByte();
        // Each record is id byte, start int and step byte. The id must match an entry created by
        // Catalog.init, because findSkillById returns null otherwise.
        if (statCount > 0) {
            for (int i = 0; i < statCount; i++) {
                byte statId = dataInputStream.readByte();
                SkillEntry entry = findSkillById(statId);
                entry.reset();
                entry.setStart(dataInputStream.readInt());
                entry.setStep(dataInputStream.readByte());
            }
        }
        byte recordCount = dataInputStream.readByte();
        // A record count of zero or less leaves both skillEntries and slots as they were.
        if (recordCount > 0) {
            if (layout == 2) {
                this.skillEntries = new short[recordCount][];
                for (int i = 0; i < recordCount; i++) {
                    byte tag = dataInputStream.readByte();
                    switch (tag) {
                        case 0:
                            this.skillEntries[i] = new short[4];
                            this.skillEntries[i][0] = tag;
                            this.skillEntries[i][1] = dataInputStream.readShort();
                            this.skillEntries[i][2] = dataInputStream.readShort();
                            this.skillEntries[i][3] = dataInputStream.readShort();
                            break;
                        case 4:
                            // Example: idCount 2 gives a row of length 4, holding the tag, two
                            // ids, then the final short.
                            int idCount = dataInputStream.readInt();
                            this.skillEntries[i] = new short[idCount + 2];
                            this.skillEntries[i][0] = tag;
                            if (idCount > 0) {
                                for (int j = 1; j <= idCount; j++) {
                                    this.skillEntries[i][j] = dataInputStream.readShort();
                                }
                            }
                            this.skillEntries[i][idCount + 1] = dataInputStream.readShort();
                            break;
                        default:
                            this.skillEntries[i] = new short[3];
                            this.skillEntries[i][0] = tag;
                            this.skillEntries[i][1] = dataInputStream.readShort();
                            this.skillEntries[i][2] = dataInputStream.readShort();
                            break;
                    }
                }
            } else {
                // The array has one element more than there are records, for the extra slot built
                // after the loop.
                this.slots = new Item[recordCount + 1];
                for (int i = 0; i < recordCount; i++) {
                    // Java evaluates arguments left to right, so the short is read before the
                    // byte.
                    this.slots[i] = new ItemSlot(this, dataInputStream.readShort(), dataInputStream.readByte());
                }
                this.slots[recordCount] = new ItemSlot(this, 1, 0);
            }
        }
        // When advanced is set, level is forced to 30 and exp restarts at zero.
        if (advanced) {
            this.level = 30;
            this.currentExp = 0;
        }
        byte buffCount = dataInputStream.readByte();
        // A fresh buffData resets every unlocked flag to 0, so setLevel below creates the buffs up
        // to the current level again.
        this.buffData = new short[buffCount][];
        if (buffCount > 0) {
            for (int i = 0; i < buffCount; i++) {
                this.buffData[i] = new short[]{dataInputStream.readShort(), dataInputStream.readByte(), 0};
            }
        }
        // Uses the level in the field: 1 on a new hero, the value from an earlier load, or 30 when
        // advanced.
        setLevel(this.level);
    }

    /**
     * Collects the modifiers whose type is 8.
     */
    public final Request getItemsOfType(byte type) {
        // The returned list is new, but the modifiers in it are the hero's own objects.
        int size = this.modifiers.size();
        Request request = new Request(3, 1);
        for (int i = 0; i < size; i++) {
            StatModifier statModifier = (StatModifier) this.modifiers.get(i);
            if (statModifier.type == 8) {
                request.add(statModifier);
            }
        }
        return request;
    }

    public final void addEffect(StatModifier statModifier) {
        // Binds the modifier to this hero and fires event 1 before adding it. It is therefore not
        // in the list while event 1 runs, but later notifyModifiers calls reach it.
        statModifier.setStats(this);
        statModifier.trigger((byte) 1);
        this.modifiers.add(statModifier);
    }

    public final void removeEffect(StatModifier statModifier) {
        // Binds first so removeEffect undoes the effect on this hero, then drops the modifier from
        // the list and clears its target.
        statModifier.setStats(this);
        statModifier.removeEffect();
        this.modifiers.remove(statModifier);
        statModifier.setTarget(null);
    }

    public final void notifyModifiers(byte event, Skill skill) {
        // The size is read once, so modifiers added by a trigger during this pass are not reached.
        int size = this.modifiers.size();
        for (int i = 0; i < size; i++) {
            StatModifier statModifier = (StatModifier) this.modifiers.get(i);
            // Every modifier gets this skill as its target before it sees the event.
            statModifier.setTarget(skill);
            statModifier.trigger(event);
        }
    }

    public final Request getModifiers() {
        // Returns the live list, not a copy.
        return this.modifiers;
    }

    public final int getStat(String name) {
        // chp and cmp are the current hp and mp. The names hp and mp fall through to their entries
        // and give the maxima.
        if ("level".equals(name)) {
            return this.level;
        }
        if ("chp".equals(name)) {
            return this.hp;
        }
        if ("cmp".equals(name)) {
            return getResource(0);
        }
        if ("cexp".equals(name)) {
            return this.currentExp;
        }
        if ("exp".equals(name)) {
            return this.expNeeded;
        }
        // Any other name goes to the entry whose id Catalog.idOf returns. When none matches, entry
        // is null and this line throws a NullPointerException.
        SkillEntry entry = findSkill(name);
        return entry.getBase() + entry.getBonus();
    }

    /**
     * level is stored directly without setLevel, so buffs and the exp requirement are not
     * refreshed. chp is clamped by setHp. cmp and cexp add the value rather than set it, and cexp
     * allows level-ups.
     */
    public final void setStat(String name, int value) {
        if ("level".equals(name)) {
            this.level = (byte) value;
        } else if ("chp".equals(name)) {
            setHp(value);
        } else if ("cmp".equals(name)) {
            addResource(value, (byte) 0);
        } else if ("cexp".equals(name)) {
            gainExp(value, true);
        }
        // Every name reaches this line, the special ones included, so they need a catalog entry as
        // well.
        findSkill(name).setBase(value);
    }

    /**
     * Appends the skill name and a signed amount plus two spaces: value = -5 gives "name-5  ". Sets
     * the bonus, not the base.
     */
    public final void setStatDescribed(String name, int value, StringBuffer stringBuffer) {
        // Same special-name handling as setStat, done before the text is built.
        if ("level".equals(name)) {
            this.level = (byte) value;
        } else if ("chp".equals(name)) {
            setHp(value);
        } else if ("cmp".equals(name)) {
            addResource(value, (byte) 0);
        } else if ("cexp".equals(name)) {
            gainExp(value, true);
        }
        // Catalog.nameOf gives the label from the entry's skillId.
        stringBuffer.append(Catalog.nameOf(findSkill(name).skillId));
        if (value >= 0) {
            stringBuffer.append("+");
            stringBuffer.append(value);
        } else {
            stringBuffer.append("-");
            stringBuffer.append(-value);
        }
        stringBuffer.append("  ");
        findSkill(name).setBonus(value);
    }

    /**
     * Maps the name to an id with Catalog.idOf, then searches skills.
     */
    private SkillEntry findSkill(String name) {
        return findSkillById(Catalog.idOf(name));
    }

    /**
     * Linear search in creation order: the first entry with the id wins, and null means none
     * matched.
     */
    public final SkillEntry findSkillById(int id) {
        for (int i = 0; i < this.skills.size(); i++) {
            SkillEntry entry = (SkillEntry) this.skills.get(i);
            if (entry.skillId == id) {
                return entry;
            }
        }
        return null;
    }

    public final int getHp() {
        return this.hp;
    }

    public final int getCurrentExp() {
        return this.currentExp;
    }

    public final int getExp() {
        // This is the requirement for the next level, not the exp held; getCurrentExp gives that.
        return getStat("exp");
    }

    public final void addHp(int amount) {
        // Clamping happens in setHp, so a large heal stops at max hp and damage stops at 0.
        this.hp += amount;
        setHp(this.hp);
    }

    public final void setHp(int value) {
        this.hp = value;
        // Example: with max hp 100, 130 becomes 100 and -5 becomes 0. The max is read from the hp
        // entry on each call, so it follows item and level changes.
        if (this.hp >= getStat("hp")) {
            this.hp = getStat("hp");
        } else if (this.hp <= 0) {
            this.hp = 0;
        }
    }

    public final void addResource(int amount, byte type) {
        // Type 0 is mp, capped by the mp entry; type 1 is energy, capped by the benneng entry.
        // Both floor at 0, and other types change nothing. Example: mp 20, max 50 and amount 40
        // give 60, which is cut to 50.
        switch (type) {
            case 0:
                this.mp += amount;
                if (this.mp > getStat("mp")) {
                    this.mp = getStat("mp");
                    return;
                } else if (this.mp < 0) {
                    this.mp = 0;
                    return;
                } else {
                    return;
                }
            case 1:
                this.energy += amount;
                if (this.energy > getStat("benneng")) {
                    this.energy = getStat("benneng");
                    return;
                } else if (this.energy < 0) {
                    this.energy = 0;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public final int getResource(int type) {
        // Any type other than 0 returns energy.
        if (type == 0) {
            return this.mp;
        }
        return this.energy;
    }

    public final void applyResource(int amount, byte type) {
        // Same effect as addResource.
        addResource(amount, type);
    }

    public final void refill() {
        // mp gets its full max added, and the cap in addResource cuts that to the max, so mp ends
        // full; energy is left alone.
        this.hp = getStat("hp");
        addResource(getStat("mp"), (byte) 0);
    }

    public final int getMaxHp() {
        return getStat("hp");
    }

    public final int getMaxMp() {
        return getStat("mp");
    }

    public final void setLevel(int level) {
        // A row's flag is set to 1 once its buff is added, so each buff is created once per
        // loadState, and lowering the level later does not remove it.
        this.level = (byte) level;
        // unlock buffs whose required level has been reached
        for (int i = 0; i < this.buffData.length; i++) {
            if (this.buffData[i][1] <= level && this.buffData[i][2] == 0) {
                // com.Game.createBuff builds the buff from its id; it is activated here only if
                // attachTo left it inactive.
                Buff buff = com.Game.createBuff(this.buffData[i][0]);
                buff.attachTo(this);
                if (!buff.isActive()) {
                    buff.activate();
                }
                this.buffs.add(buff);
                this.buffData[i][2] = 1;
            }
        }
        // Example: level 3 needs ScreenUtil.power(3, 2) * 10 + 90 exp.
        this.expNeeded = ScreenUtil.power(level, 2) * 10 + (level * 30);
        // Entries must take the new level before refill, because refill reads the hp and mp
        // entries.
        for (int i = 0; i < this.skills.size(); i++) {
            ((SkillEntry) this.skills.get(i)).applyLevel(level);
        }
        refill();
    }

    /**
     * Without levelUp, exp is only added. With levelUp, each pass spends the current requirement and raises
     * the level, so the next pass uses the new level's requirement. Returns the number of passes.
     */
    public final int gainExp(int amount, boolean levelUp) {
        // Example: requirement 40, currentExp 30 and amount 50 give 80. One pass spends 40,
        // leaving 40, and setLevel raises the requirement, so the loop stops unless 40 still meets
        // it, and 1 is returned.
        this.currentExp += amount;
        int passes = 0;
        if (levelUp) {
            while (this.currentExp >= getStat("exp")) {
                if (this.expStreak <= 0) {
                    this.expStreak++;
                }
                // leveledUp is set here and never cleared by Hero.
                this.leveledUp = true;
                this.currentExp -= getStat("exp");
                passes++;
                // At the cap the pass is still counted, but the level stays and exp is pinned at
                // the full requirement, so further gains do not carry over.
                if (this.level >= Config.readInt("maxlevel")) {
                    this.currentExp = getStat("exp");
                    break;
                }
                // setLevel also refills hp and mp, so each level gained restores them.
                setLevel(this.level + 1);
            }
            this.expStreak = 0;
        }
        return passes;
    }

    public final int gainExpAll(int amount) {
        // Always allows level-ups, like gainExp with true.
        return gainExp(amount, true);
    }

    public final int getLevel() {
        return this.level;
    }

    /** The portrait and name-image frame (1-3) of the hero's line: units 1-3 and their advanced jobs 4-6 (Job). */
    public final int getPortrait() {
        // Example: id 5 gives (4 % 3) + 1 = 2, the same frame as id 2.
        return (this.id - 1) % 3 + 1;
    }

    /** Ends the battle states (silence, lost turns) when a battle is set up or closed. */
    public final void refresh() {
        this.silence = 0;
        this.disabledTurns = 0;
    }

    /**
     * Removes item bonuses and deactivates buffs. Afterwards slots and buffData are null, so
     * load, save and setLevel need loadState first.
     */
    public final void dispose() {
        // The final extra slot is skipped here, as in load and save.
        for (int i = 0; i < this.slots.length - 1; i++) {
            if (this.slots[i].item != null) {
                unapply(this.slots[i].item);
            }
        }
        for (int i = 0; i < this.buffs.size(); i++) {
            ((Buff) this.buffs.get(i)).deactivate();
        }
        // Clearing buffs after deactivation lets a later loadState and setLevel rebuild them.
        this.buffs.clear();
        this.buffData = null;
        this.slots = null;
        // Only asks the VM to collect garbage; the VM may ignore the request.
        System.gc();
    }

    public final Request getActiveBuffs() {
        // A new list holding only buffs whose isActive is true; getBuffs returns all of them.
        Request request = new Request();
        for (int i = 0; i < this.buffs.size(); i++) {
            Buff buff = (Buff) this.buffs.get(i);
            if (buff.isActive()) {
                request.add(buff);
            }
        }
        return request;
    }

    public final Request getBuffs() {
        return this.buffs;
    }

    public final Request getEffectsWithItem() {
        // Tolerates null slots, unlike the methods that read slots.length directly. The extra
        // last slot is included here.
        int length = this.slots != null ? this.slots.length : 0;
        Request request = new Request();
        for (int i = 0; i < length; i++) {
            Item2 item = this.slots[i].item;
            // Items without an icon are left out.
            if (item != null && item.icon != null) {
                request.add(item);
            }
        }
        request.trim();
        return request;
    }

    public final Item[] getSlots() {
        return this.slots;
    }

    private void unapply(Item2 item) {
        // Mirror of apply: it detaches the item, then subtracts each effect value from the entry
        // that apply added it to. A null item does nothing.
        if (item == null) {
            return;
        }
        item.detach();
        if (item.effects != null) {
            for (int i = 0; i < item.effects.length; i++) {
                findSkillById(Item2.getEffectId(item.effects[i])).addBonus(-Item2.getEffectValue(item.effects[i]));
            }
        }
    }

    public final void apply(Item2 item) {
        if (item == null) {
            return;
        }
        item.attach(this);
        // Item2.getEffectId and getEffectValue split each effect into an entry id and the amount
        // added to that entry's bonus. An id with no entry throws a NullPointerException.
        if (item.effects != null) {
            for (int i = 0; i < item.effects.length; i++) {
                findSkillById(Item2.getEffectId(item.effects[i])).addBonus(Item2.getEffectValue(item.effects[i]));
            }
        }
    }

    /**
     * Takes the item's bonuses off the hero.
     */
    static void unapply(Hero hero, Item2 item) {
        hero.unapply(item);
    }
}
