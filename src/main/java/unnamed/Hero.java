package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Player character: level, experience, hp/mp/energy, skill entries, item slots and level-unlocked
 * buffs. Stats are looked up by name through Catalog.
 */
public class Hero {
    private Item[] effects;
    private int currentExp;
    private int expNeeded;
    private int hp;
    private int mp;
    private int energy;
    private byte level = 1;
    private final Request skills = new Request();
    private final Request activeItems = new Request();
    private final Request equipment = new Request();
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
    public short defenseBase;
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

    public Hero() {
        Catalog.init(this.skills);
    }

    /**
     * The format must mirror save: level, exp, energy, then per slot a flag and an optional item.
     * effects and buffData must already exist from loadState.
     */
    public final void load(DataInputStream dataInputStream) throws IOException {
        this.level = dataInputStream.readByte();
        this.currentExp = dataInputStream.readInt();
        this.energy = dataInputStream.readInt();
        setLevel(this.level);
        // The last slot is the extra ItemSlot(this, 1, 0) appended in loadState. It is never saved
        // or loaded.
        for (int i = 0; i < this.effects.length - 1; i++) {
            if (dataInputStream.readBoolean()) {
                Item2 item = Item2.load(dataInputStream);
                this.effects[i].item = item;
                apply(item);
            }
        }
        // Refill after the items are applied, so hp and mp reach maxima that include item bonuses.
        refill();
    }

    public final void save(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(this.level);
        dataOutputStream.writeInt(this.currentExp);
        dataOutputStream.writeInt(this.energy);
        for (int i = 0; i < this.effects.length - 1; i++) {
            if (this.effects[i].item != null) {
                dataOutputStream.writeBoolean(true);
                Item2.save(this.effects[i].item, dataOutputStream);
            } else {
                dataOutputStream.writeBoolean(false);
            }
        }
    }

    /**
     * The first byte selects the record layout. Skipped bytes are still read, so later fields stay
     * aligned. An unknown layout reads no base stats.
     */
    public final void loadState(DataInputStream dataInputStream, boolean z) throws IOException {
        byte b = dataInputStream.readByte();
        this.flag = dataInputStream.readByte();
        switch (b) {
            case 0:
                this.spiritBase = dataInputStream.readShort();
                this.speedBase = dataInputStream.readShort();
                dataInputStream.readByte();
                dataInputStream.readByte();
                break;
            case 1:
                this.speedBase = dataInputStream.readShort();
                dataInputStream.readByte();
                dataInputStream.readByte();
                this.defenseBase = dataInputStream.readShort();
                break;
            case 2:
                this.speedBase = dataInputStream.readShort();
                this.defenseBase = dataInputStream.readShort();
                break;
        }
        this.profession = dataInputStream.readByte();
        byte readByte = dataInputStream.readByte();
        // Each record is id byte, exp int and level byte. The id must match an entry created by
        // Catalog.init, because findSkillById returns null otherwise.
        if (readByte > 0) {
            for (int i = 0; i < readByte; i++) {
                byte readByte2 = dataInputStream.readByte();
                SkillEntry entry = findSkillById(readByte2);
                entry.reset();
                entry.setExp(dataInputStream.readInt());
                entry.setLevel(dataInputStream.readByte());
            }
        }
        byte readByte3 = dataInputStream.readByte();
        if (readByte3 > 0) {
            // For layout 2 the count gives skillEntries records. For the other layouts it gives
            // item slots.
            if (b == 2) {
                this.skillEntries = new short[readByte3][];
                for (int i2 = 0; i2 < readByte3; i2++) {
                    byte readByte4 = dataInputStream.readByte();
                    switch (readByte4) {
                        case 0:
                            this.skillEntries[i2] = new short[4];
                            this.skillEntries[i2][0] = (short) readByte4;
                            this.skillEntries[i2][1] = dataInputStream.readShort();
                            this.skillEntries[i2][2] = dataInputStream.readShort();
                            this.skillEntries[i2][3] = dataInputStream.readShort();
                            break;
                        // Tag 4 is stored as [tag, n shorts, one final short], length n + 2. With
                        // n = 3 the length is 5. Tag 0 takes three shorts and any other tag takes
                        // two.
                        case 4:
                            int readInt = dataInputStream.readInt();
                            this.skillEntries[i2] = new short[readInt + 2];
                            this.skillEntries[i2][0] = (short) readByte4;
                            if (readInt > 0) {
                                for (int i3 = 1; i3 <= readInt; i3++) {
                                    this.skillEntries[i2][i3] = dataInputStream.readShort();
                                }
                            }
                            this.skillEntries[i2][readInt + 1] = dataInputStream.readShort();
                            break;
                        default:
                            this.skillEntries[i2] = new short[3];
                            this.skillEntries[i2][0] = (short) readByte4;
                            this.skillEntries[i2][1] = dataInputStream.readShort();
                            this.skillEntries[i2][2] = dataInputStream.readShort();
                            break;
                    }
                }
            } else {
                // One slot more than stored. save, load and dispose skip it by looping to length -
                // 1.
                this.effects = new Item[readByte3 + 1];
                for (int i4 = 0; i4 < readByte3; i4++) {
                    this.effects[i4] = new ItemSlot(this, dataInputStream.readShort(), dataInputStream.readByte());
                }
                this.effects[readByte3] = new ItemSlot(this, 1, 0);
            }
        }
        // When z is set, level is forced to 30 and exp restarts at zero.
        if (z) {
            this.level = 30;
            this.currentExp = 0;
        }
        // Each buff row is {buff id, required level, unlocked flag}, and every flag starts at 0.
        byte readByte5 = dataInputStream.readByte();
        this.buffData = new short[readByte5][];
        if (readByte5 > 0) {
            for (int i5 = 0; i5 < readByte5; i5++) {
                this.buffData[i5] = new short[]{dataInputStream.readShort(), dataInputStream.readByte(), 0};
            }
        }
        // Runs last because setLevel reads buffData, which must be non-null.
        setLevel(this.level);
    }

    /**
     * Collects the equipment entries whose type is 8.
     */
    public final Request getItemsOfType(byte b) {
        int size = this.equipment.size();
        Request request = new Request(3, 1);
        for (int i = 0; i < size; i++) {
            StatModifier statModifier = (StatModifier) this.equipment.get(i);
            if (statModifier.type == 8) {
                request.add(statModifier);
            }
        }
        return request;
    }

    public final void addEffect(StatModifier statModifier) {
        statModifier.setStats(this);
        statModifier.trigger((byte) 1);
        this.equipment.add(statModifier);
    }

    public final void removeItem(StatModifier statModifier) {
        statModifier.setStats(this);
        statModifier.removeEffect();
        this.equipment.remove(statModifier);
        statModifier.setTarget((Skill) null);
    }

    public final void notifyItems(byte b, Skill skill) {
        int size = this.equipment.size();
        for (int i = 0; i < size; i++) {
            StatModifier statModifier = (StatModifier) this.equipment.get(i);
            statModifier.setTarget(skill);
            statModifier.trigger(b);
        }
    }

    public final Request getSkills() {
        return this.equipment;
    }

    /**
     * Five names are answered from fields. Any other name resolves through Catalog and returns
     * base plus bonus.
     */
    public final int getStat(String str) {
        if ("level".equals(str)) {
            return this.level;
        }
        if ("chp".equals(str)) {
            return this.hp;
        }
        if ("cmp".equals(str)) {
            return getResource(0);
        }
        if ("cexp".equals(str)) {
            return this.currentExp;
        }
        if ("exp".equals(str)) {
            return this.expNeeded;
        }
        SkillEntry findSkill = findSkill(str);
        return findSkill.getBase() + findSkill.getBonus();
    }

    /**
     * The final setBase runs for every name, including the five special ones, so each name passed
     * must also resolve in Catalog.
     */
    public final void setStat(String str, int i) {
        if ("level".equals(str)) {
            this.level = (byte) i;
        } else if ("chp".equals(str)) {
            setHp(i);
        } else if ("cmp".equals(str)) {
            addResource(i, (byte) 0);
        } else if ("cexp".equals(str)) {
            gainExp(i, true);
        }
        findSkill(str).setBase(i);
    }

    /**
     * Appends the skill name and a signed amount plus two spaces: i = -5 gives "name-5  ". Sets
     * the bonus, not the base.
     */
    public final void setStatDescribed(String str, int i, StringBuffer stringBuffer) {
        if ("level".equals(str)) {
            this.level = (byte) i;
        } else if ("chp".equals(str)) {
            setHp(i);
        } else if ("cmp".equals(str)) {
            addResource(i, (byte) 0);
        } else if ("cexp".equals(str)) {
            gainExp(i, true);
        }
        stringBuffer.append(Catalog.nameOf(findSkill(str).skillId));
        if (i >= 0) {
            stringBuffer.append("+");
            stringBuffer.append(i);
        } else {
            stringBuffer.append("-");
            stringBuffer.append(-i);
        }
        stringBuffer.append("  ");
        findSkill(str).setBonus(i);
    }

    private SkillEntry findSkill(String str) {
        return findSkillById(Catalog.idOf(str));
    }

    public final SkillEntry findSkillById(int i) {
        for (int i2 = 0; i2 < this.skills.size(); i2++) {
            SkillEntry entry = (SkillEntry) this.skills.get(i2);
            if (entry.skillId == i) {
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
        return getStat("exp");
    }

    public final void addHp(int i) {
        this.hp += i;
        setHp(this.hp);
    }

    /**
     * Clamps hp to 0..max hp.
     */
    public final void setHp(int i) {
        this.hp = i;
        if (this.hp >= getStat("hp")) {
            this.hp = getStat("hp");
        } else if (this.hp <= 0) {
            this.hp = 0;
        }
    }

    /**
     * Type 0 changes mp, capped by "mp". Type 1 changes energy, capped by "benneng". Both floor at
     * 0, and other types are ignored.
     */
    public final void addResource(int i, byte b) {
        switch (b) {
            case 0:
                this.mp += i;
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
                this.energy += i;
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

    public final int getResource(int i) {
        if (i == 0) {
            return this.mp;
        }
        return this.energy;
    }

    public final void applyResource(int i, byte b) {
        addResource(i, b);
    }

    public final void refill() {
        this.hp = getStat("hp");
        // Adding the full maximum fills mp, because addResource clamps at the cap.
        addResource(getStat("mp"), (byte) 0);
    }

    public final int getMaxHp() {
        return getStat("hp");
    }

    public final int getMaxMp() {
        return getStat("mp");
    }

    /**
     * buffData must be non-null. The unlocked flag makes each buff attach only once across
     * repeated calls.
     */
    public final void setLevel(int i) {
        this.level = (byte) i;
        // unlock buffs whose required level has been reached
        for (int i2 = 0; i2 < this.buffData.length; i2++) {
            if (this.buffData[i2][1] <= i && this.buffData[i2][2] == 0) {
                Buff createBuff = com.Game.createBuff(this.buffData[i2][0]);
                createBuff.attachTo(this);
                if (!createBuff.isActive()) {
                    createBuff.activate();
                }
                this.activeItems.add(createBuff);
                this.buffData[i2][2] = 1;
            }
        }
        // The requirement is 10 × power(level, 2) + 30 × level. getStat("exp") returns this value.
        this.expNeeded = ScreenUtil.power(i, 2) * 10 + (i * 30);
        for (int i3 = 0; i3 < this.skills.size(); i3++) {
            ((SkillEntry) this.skills.get(i3)).applyLevel(i);
        }
        // Refills hp and mp to the new maxima.
        refill();
    }

    /**
     * Without z, exp is only added. With z, each pass spends the current requirement and raises
     * the level, so the next pass uses the new level's requirement. Returns the number of passes.
     */
    public final int gainExp(int i, boolean z) {
        this.currentExp += i;
        int i2 = 0;
        if (z) {
            while (this.currentExp >= getStat("exp")) {
                if (this.expStreak <= 0) {
                    this.expStreak++;
                }
                this.leveledUp = true;
                this.currentExp -= getStat("exp");
                i2++;
                // At the level cap, exp is pinned to a full bar and the loop stops. This pass is
                // still counted in the result.
                if (this.level >= Config.readInt("maxlevel")) {
                    this.currentExp = getStat("exp");
                    break;
                }
                setLevel(this.level + 1);
            }
            this.expStreak = 0;
        }
        return i2;
    }

    public final int gainExpAll(int i) {
        return gainExp(i, true);
    }

    public final int getLevel() {
        return this.level;
    }

    /** The portrait and name-image frame (1-3) of the hero's line: units 1-3 and their advanced jobs 4-6 (Job). */
    public final int getPortrait() {
        return (this.id - 1) % 3 + 1;
    }

    /** Ends the battle states (silence, lost turns) when a battle is set up or closed. */
    public final void refresh() {
        this.silence = 0;
        this.disabledTurns = 0;
    }

    /**
     * Removes item bonuses and deactivates buffs. Afterwards effects and buffData are null, so
     * load, save and setLevel need loadState first.
     */
    public final void dispose() {
        for (int i = 0; i < this.effects.length - 1; i++) {
            if (this.effects[i].item != null) {
                unapply(this.effects[i].item);
            }
        }
        for (int i2 = 0; i2 < this.activeItems.size(); i2++) {
            ((Buff) this.activeItems.get(i2)).deactivate();
        }
        this.activeItems.clear();
        this.buffData = null;
        this.effects = null;
        System.gc();
    }

    public final Request getActiveItems() {
        Request request = new Request();
        for (int i = 0; i < this.activeItems.size(); i++) {
            Buff buff = (Buff) this.activeItems.get(i);
            if (buff.isActive()) {
                request.add(buff);
            }
        }
        return request;
    }

    public final Request getBuffs() {
        return this.activeItems;
    }

    public final Request getEffectsWithItem() {
        // Tolerates null effects, unlike the methods that read effects.length directly. The extra
        // last slot is included here.
        int length = this.effects != null ? this.effects.length : 0;
        Request request = new Request();
        for (int i = 0; i < length; i++) {
            Item2 item = this.effects[i].item;
            if (item != null && item.icon != null) {
                request.add(item);
            }
        }
        request.trim();
        return request;
    }

    public final Item[] getStatuses() {
        return this.effects;
    }

    /**
     * Reverses apply: detaches the item and subtracts each effect value from the bonus of the
     * matching skill.
     */
    private void unapply(Item2 item) {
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

    /**
     * Attaches the item and adds each effect value to a skill bonus. Every effect id must resolve
     * to an entry.
     */
    public final void apply(Item2 item) {
        if (item == null) {
            return;
        }
        item.attach(this);
        if (item.effects != null) {
            for (int i = 0; i < item.effects.length; i++) {
                findSkillById(Item2.getEffectId(item.effects[i])).addBonus(Item2.getEffectValue(item.effects[i]));
            }
        }
    }

    /**
     * Removes the item's bonuses through unapply.
     */
    static void applyEffect(Hero hero, Item2 item) {
        hero.unapply(item);
    }
}
