package unnamed;

import com.GameCanvas;

/**
 * 行动: what a battle unit does in its turn: the plain attack, a skill of /res/data/skills.txt or
 * the effect of an item from the bag.
 * <p>
 * targetFlags holds the flags Formation.selectTargets reads (0x02 or 0x04 the caster's own
 * side, without 0x04 never the caster itself, 0x10 only the fallen); targetMode how many it
 * strikes (1 one, 2 two, 3 the whole side, chosen at random). Strikes follow the stats as the
 * help text tells them: 攻 (act) against 防 (def), 准 (mingzhong) against 闪 (miss) for the hit,
 * 暴 (baoji) the chance of a double blow, 抗 (dikang) the chance to shake off a state.
 */
public final class Action implements Callback {
    /** Half the speed of the unit choosing: the priority of the action it chooses. */
    public static int priority;

    /** Kinds: a blow, a restore; 2-4 a blow that silences, stuns or binds (states 1-3 of Equip). */
    public static final byte STRIKE = 0;
    public static final byte RESTORE = 1;

    /**
     * Read on the first skillsOf call and then shared by every profession.
     */
    private static int[][] table;

    public final short targetFlags;
    private final byte kind;
    private final byte mode;
    /** 1: a close blow the caster runs up for (refused while bound); 0: cast from its place. */
    private final byte range;
    /** Percent of the caster's 攻 a blow deals or a restore heals. */
    private final int power;
    /** 法力 it costs. */
    public final int cost;
    /** Turns the state of a silencing, stunning or binding blow lasts. */
    private final int turns;
    private final String name;
    /** The item it comes from, whose effects it restores; null for a skill. */
    private final Item2 item;
    /** The caster and the figures of this use, which the caster's passives raise (Hero.notifyModifiers). */
    final Skill skill = new Skill();
    private Draft text;

    /** The plain attack. */
    public Action() {
        // Flags 0 mean the other side. It hits one target, runs up close, deals 100% of 攻 and
        // costs nothing.
        this("攻击", (short) 0, STRIKE, (byte) 1, (byte) 1, 100, 0, 0, null);
    }

    /** An item used in battle: it restores the item's effects to one of the user's side. */
    public Action(Item2 item) {
        // Flags 6 mean the user's own side, the user included. It works from afar on one target;
        // power 0 because the item's effects do the restoring.
        this(item.name, (short) 6, RESTORE, (byte) 1, (byte) 0, 0, 0, 0, item);
    }

    private Action(String name, short targetFlags, byte kind, byte mode, byte range, int power, int cost, int turns, Item2 item) {
        this.name = name;
        this.targetFlags = targetFlags;
        this.kind = kind;
        this.mode = mode;
        this.range = range;
        this.power = power;
        this.cost = cost;
        this.turns = turns;
        this.item = item;
    }

    /**
     * The skills of a profession, from /res/data/skills.txt: one a line, "id profession kind flags
     * mode range power cost turns"; the name is string 3200 + id.
     */
    public static final Request skillsOf(int profession) {
        if (table == null) {
            table = Catalog.readRows("/res/data/skills.txt");
        }
        Request skills = new Request(4, 2);
        for (int i = 0; i < table.length; i++) {
            int[] r = table[i];
            if (r[1] == profession) {
                // The row order is kind then flags, while the constructor takes flags then kind,
                // so columns 2 and 3 are swapped here on purpose.
                skills.add(new Action(Config.nameOf(3200 + r[0]), (short) r[3], (byte) r[2], (byte) r[4], (byte) r[5], r[6], r[7], r[8], null));
            }
        }
        return skills;
    }

    public final byte kind() {
        return kind;
    }

    public final byte targetMode() {
        return mode;
    }

    /** The reach of the skill: 1 a close blow, 0 from afar. */
    public final byte range() {
        return range;
    }

    public final String getName() {
        return name;
    }

    public final void setCaster(Hero hero) {
        skill.owner = hero;
    }

    /** Readies this use: the caster's passives may raise its strength and the turns of its state. */
    final void prepare(Hero caster) {
        // The value and duration are reset from the base figures on every use, so one use's
        // passive raises never carry into the next.
        setCaster(caster);
        skill.value = power;
        skill.duration = (short) turns;
        caster.notifyModifiers((byte) 2, skill);
    }

    /** Restores the item's effects to the hero: hp, 法力 and 本能 (stats 1, 2, 9); gives the hp restored. */
    static int restore(Item2 item, Hero hero) {
        int hp = 0;
        for (int i = 0; i < item.effects.length; i++) {
            // Only effect 1 counts toward the hp returned; 法力 and 本能 are restored without being
            // reported.
            int v = Item2.getEffectValue(item.effects[i]);
            switch (Item2.getEffectId(item.effects[i])) {
                case 1:
                    hero.addHp(v);
                    hp += v;
                    break;
                case 2:
                    hero.addResource(v, (byte) 0);
                    break;
                case 9:
                    hero.addResource(v, (byte) 1);
                    break;
            }
        }
        return hp;
    }

    /** Plays the action of one unit on one target. */
    final void perform(Player2 by, Player2 on) {
        Hero a = by.hero;
        Hero d = on.hero;
        if (kind == RESTORE) {
            if (item != null) {
                int v = restore(item, d);
                if (v != 0) {
                    on.showNumber(v, false);
                }
            } else {
                // A restoring skill heals by the caster's 攻. For example, 攻 80 at power 150 heals
                // 120.
                int v = a.getStat("act") * skill.value / 100;
                d.addHp(v);
                on.showNumber(v, false);
            }
            return;
        }
        // 准 against 闪: 90% at even figures, never below 10%.
        int hit = 90 + a.getStat("mingzhong") - d.getStat("miss");
        if (!ScreenUtil.chance(hit < 10 ? 10 : hit)) {
            on.showMiss();
            return;
        }
        // Integer math runs left to right. For example, 攻 50 at power 120 gives 60. A roll of
        // 90-110 turns that into 54-66, and then 防 is taken off. With 防 20 and a roll of 100, the
        // blow deals 40.
        int damage = a.getStat("act") * skill.value / 100 * ScreenUtil.random(90, 110) / 100 - d.getStat("def");
        // Every blow that hits deals at least 1 before it is doubled.
        if (damage < 1) {
            damage = 1;
        }
        boolean critical = ScreenUtil.chance(a.getStat("baoji"));
        if (critical) {
            // The doubling comes after the floor, so a double blow deals at least 2 before a
            // barrier.
            damage <<= 1;
            GameCanvas.startShake(true, 6);
        }
        // A barrier passive takes up to its amount off each blow.
        if (d.barrierCount > 0) {
            // The barrier takes the smaller of the blow and its amount, so a blow can drop to 0.
            damage -= damage < d.barrierAmount ? damage : d.barrierAmount;
        }
        d.addHp(-damage);
        on.showNumber(-damage, critical);
        if (on.isDead()) {
            // 本能 comes from felling monsters.
            a.addResource(on.reward(3), (byte) 1);
        } else if (kind > RESTORE && !ScreenUtil.chance(d.getStat("dikang"))) {
            // Kinds 2-4 give states 1-3. A state lands only on a target that is still standing and
            // has failed its 抗 roll.
            on.addState(kind - 1, skill.duration);
        }
    }

    public final void update() {
        StringBuffer sb = new StringBuffer(name);
        if (cost > 0) {
            sb.append("\n法力:").append(cost);
        }
        if (power > 0) {
            sb.append(kind == RESTORE ? "\n治疗:" : "\n威力:").append(power).append('%');
        }
        // getItemHeight and drawItem read text, so this must run before they do.
        this.text = new Draft(sb.toString());
    }

    public final int getItemHeight() {
        // The text wraps at 116 pixels, and 8 more pixels give the 4-pixel margin on each side
        // that drawItem uses.
        return ScreenUtil.countLines(this.text, 116) * ScreenUtil.fontHeight + 8;
    }

    public final void drawItem(Graphics2 g, int x, int y, int width, int height) {
        g.drawText(this.text, x + 4, y + 4, width - 8, height - 8, 0, Integer.MAX_VALUE, false, 0);
    }
}
