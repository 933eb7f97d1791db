package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗单位: one unit of a battle. Its hero is a party member's own Hero or a monster's from the
 * unit pack; slot 0-2 are the monsters' places, 3-5 the party's; type (Actor's) is its side, 1
 * the party and 2 the monsters. It keeps its skills, its states (Equip), the action it chose for
 * the turn and the record of the choices that led there (queue, for undo).
 * <p>
 * Its state (Actor's) is the stage of its move while it acts: -1 standing, 0 running to its
 * target, 4 striking, 2 going back, 3 back in its place. It is drawn at its pointer, which its
 * InputController moves while it acts and which is otherwise its place.
 */
public final class Player2 extends Actor {
    /** Pixels a frame a unit goes back to its place. */
    private static final int RETURN_SPEED = 25;

    public Hero hero;
    public byte slot;
    /** Its index in the formation's slot array. */
    public byte index;
    /** It has had its command this turn, or cannot take one. */
    public boolean done;
    /** Its action for the turn is chosen. */
    public boolean chosen;
    /** Its skills (Action). */
    public Request skills;
    /** Its states (Equip). */
    public final Request equips = new Request(3, 1);
    /** Its records of the turn's choices, {state, value, slot, unit index} as BattleScreen keeps them. */
    public Vector queue;
    /** The item taken from the bag for its action; undo gives it back. */
    public Item2 usedItem;
    public Player2 target;
    /** The side of the target of its chosen action, until its controller turns to that side. */
    public byte pending;
    /**
     * The unit's plain attack, kept apart from the action chosen for the turn.
     */
    private final Action attack = new Action();
    private Action action;
    private int priority;
    /** A party member, whose hero stays with the party after the battle. */
    private boolean member;
    private InputController controller;
    /** The barrier in use (SkillBook) a party member takes into the battle, until restore. */
    private SkillBook barrier;
    private int pointerX;
    private int pointerY;
    /** The last blow or heal it took, shown over it while numberTicks runs. */
    private int number;
    private boolean critical;
    private boolean missed;
    private int numberTicks;

    public final void init(Layout sprite, Hero hero) {
        this.sheet.copyFrom(sprite);
        this.hero = hero;
        // Skills follow the profession, so a hero that changed job brings its new job's skills.
        this.skills = Action.skillsOf(hero.profession);
        this.active = false;
        hero.refresh();
    }

    public final void setMember(boolean member) {
        this.member = member;
        // Only a party member takes a barrier, and only if one is in use. The +1 here is undone by
        // the -1 in restore, so the two must stay paired.
        barrier = member ? SkillBook.inUse() : null;
        if (barrier != null) {
            barrier.apply(hero, 1);
        }
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isDead() {
        return hero.getHp() <= 0;
    }

    /** 3 for the fallen, otherwise its side. */
    public final int getGroup() {
        // A fallen unit counts as group 3 whatever its side; getType gives its side alone.
        return isDead() ? 3 : type;
    }

    public final byte state() {
        return state;
    }

    public final int getPriority() {
        return priority;
    }

    public final Action getAttack() {
        return attack;
    }

    public final Action getAction() {
        return action;
    }

    /** Chooses the action of the turn against the unit in slot targetSlot. */
    public final void useAction(int targetSlot, Action action) {
        this.action = action;
        // An empty slot leaves target null and pending 0.
        this.target = ActorManager.formation.findBySlot(targetSlot);
        this.pending = target == null ? 0 : target.getType();
        // The priority is read from Action when the action is chosen, not when the turn runs.
        this.priority = Action.priority;
        this.chosen = true;
    }

    /** Keeps its own records of the turn's choices. */
    public final void applyQueue(Vector records) {
        // Each call makes a new vector, so records from an earlier call are dropped.
        queue = new Vector(3, 1);
        for (int i = 0; i < records.size(); i++) {
            byte[] record = (byte[]) records.elementAt(i);
            // Entry 2 of a record is a slot; only the records for this unit's slot are kept.
            if (record[2] == slot) {
                queue.addElement(record);
            }
        }
    }

    /** A bound unit may not use close blows. */
    public final boolean isBanned(int range) {
        // Range 1 means close blows; state kind 3 is the binding.
        return range == 1 && stateTurns(3) > 0;
    }

    /** Puts a state (Equip kind) on it for some turns, or lengthens the one it has. */
    final void addState(int kind, int turns) {
        // A barrier immune to this kind stops the state from being set at all.
        if (barrier != null && barrier.immunity() == kind) {
            return;
        }
        for (int i = 0; i < equips.size(); i++) {
            Equip e = (Equip) equips.get(i);
            if (e.data[1] == kind) {
                // A state already present is only lengthened; a shorter new one never shortens it.
                if (e.data[0] < turns) {
                    e.data[0] = (short) turns;
                }
                // The hero's figures are synced on every change, even a mere lengthening.
                syncStates();
                return;
            }
        }
        equips.add(new Equip(kind, turns));
        syncStates();
    }

    private int stateTurns(int kind) {
        for (int i = 0; i < equips.size(); i++) {
            Equip e = (Equip) equips.get(i);
            if (e.data[1] == kind) {
                return e.data[0];
            }
        }
        return 0;
    }

    /** The hero's battle figures follow the states: turns silenced, turns it may not act. */
    private void syncStates() {
        hero.silence = stateTurns(1);
        hero.disabledTurns = stateTurns(2);
    }

    /** The end of a turn: a regenerating passive heals, states run down. */
    public final void process() {
        if (!isDead() && hero.regenCount > 0) {
            // Max hp 480 at 5 percent heals 24. Integer division gives 0 for a small max hp, and
            // that 0 is still shown.
            int heal = hero.getMaxHp() * hero.regenAmount / 100;
            hero.addHp(heal);
            showNumber(heal, false);
        }
        // The loop walks backwards so remove(i) does not skip the next state. The turn count drops
        // before the test, so a 1-turn state ends here; a fallen unit loses every state.
        for (int i = equips.size() - 1; i >= 0; i--) {
            Equip e = (Equip) equips.get(i);
            if (--e.data[0] <= 0 || isDead()) {
                equips.remove(i);
            }
        }
        syncStates();
        // The next turn starts with no choice made and a new command due.
        chosen = false;
        done = false;
    }

    /** The end of the battle: states and the barrier's bonus go, and a fallen party member gets up with 1 hp. */
    public final void restore() {
        equips.clear();
        if (barrier != null) {
            barrier.apply(hero, -1);
            barrier = null;
        }
        // Only a party member gets up; a fallen monster stays at its hp.
        if (member && isDead()) {
            hero.setHp(1);
        }
    }

    /** A part of a monster's reward, from its record's entry 0 {0, gold, exp, 本能}. */
    final int reward(int which) {
        short[][] entries = hero.skillEntries;
        for (int i = 0; entries != null && i < entries.length; i++) {
            // which is 1 for gold, 2 for exp and 3 for 本能. A monster without entry 0 gives 0.
            if (entries[i][0] == 0) {
                return entries[i][which];
            }
        }
        return 0;
    }

    /** A monster's drops, from its record's entries 4 {4, item ids..., chance %}: one of the ids on a chance each. */
    final void drops(Request into) {
        short[][] entries = hero.skillEntries;
        for (int i = 0; entries != null && i < entries.length; i++) {
            short[] e = entries[i];
            // An entry needs at least one id plus the chance, and each such entry rolls on its
            // own. With {4, 101, 102, 30}, a 30 percent chance drops one of 101 and 102.
            if (e[0] == 4 && e.length > 2 && ScreenUtil.chance(e[e.length - 1])) {
                into.add(new Item2(e[ScreenUtil.random(1, e.length - 2)]));
            }
        }
    }

    final void showNumber(int value, boolean critical) {
        this.number = value;
        this.critical = critical;
        this.missed = false;
        // The number shows for 20 frames.
        this.numberTicks = 20;
    }

    final void showMiss() {
        // The last number stays set but is not drawn while missed is set.
        this.missed = true;
        this.numberTicks = 20;
    }

    // ---- its box, its place and its drawing ----

    /** Cell 0 of its standing frame, at its place. */
    public final int boxX() {
        // These four set the sheet to frame 0 as a side effect. The box is measured at the unit's
        // place, not at its pointer.
        sheet.setFrame(0);
        return getX() + sheet.getX(0) - sheet.getX();
    }

    public final int boxY() {
        sheet.setFrame(0);
        return getY() + sheet.getY(0) - sheet.getY();
    }

    public final int boxW() {
        sheet.setFrame(0);
        return sheet.getWidth(0);
    }

    public final int boxH() {
        sheet.setFrame(0);
        return sheet.getHeight(0);
    }

    /** Becomes the view of a controller that moves it: it starts from its place. */
    public final void attach(InputController controller) {
        this.controller = controller;
        // The pointer starts at the unit's place.
        this.pointerX = getX();
        this.pointerY = getY();
    }

    public final void setPointer(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
    }

    public final int getPointerX() {
        return pointerX;
    }

    public final int getPointerY() {
        return pointerY;
    }

    /** Once its controller is done it stands in its place again. */
    public final void setFrozen(boolean frozen) {
        // Passing false changes nothing.
        if (frozen) {
            pointerX = getX();
            pointerY = getY();
            setState((byte) -1);
        }
    }

    /** A unit whose input is off takes no command this turn. */
    public final void setInputEnabled(boolean enabled) {
        this.done = !enabled;
    }

    public final void clearPending() {
        this.pending = 0;
    }

    /** Its blow is over: it is no longer the unit acting. */
    public void onExit() {
        setActive(false);
    }

    /** Going back (state 2) it walks to its place and then is back (state 3). */
    public void update() {
        if (state == 2) {
            // The step points from the pointer back to the place. With the place at x 100 and the
            // pointer at 200, dx is -100; the pointer moves 25 px left a frame and snaps home once
            // within 25 px.
            int dx = getX() - pointerX;
            int dy = getY() - pointerY;
            int dist = Math.max(Math.abs(dx), Math.abs(dy));
            if (dist <= RETURN_SPEED) {
                pointerX = getX();
                pointerY = getY();
                setState((byte) 3);
            } else {
                pointerX += dx * RETURN_SPEED / dist;
                pointerY += dy * RETURN_SPEED / dist;
            }
        }
    }

    /** Once a frame for every unit: the shown number fades. */
    public final void tick() {
        if (numberTicks > 0) {
            numberTicks--;
        }
    }

    /** Drawn with the formation, except while its controller draws it. */
    public final void draw(Graphics2 g) {
        // While a controller is still at work, that controller draws the unit through paint
        // instead.
        if (controller == null || controller.isDone()) {
            paint(g);
        }
    }

    /** Its sprite at its pointer, frame by pose: 0 standing, 1 running, 2 striking, 3 hit, 4 fallen. */
    public final void paint(Graphics2 g) {
        // Without a working controller, the pointer is pinned to the place every time the unit is
        // drawn.
        if (controller == null || controller.isDone()) {
            pointerX = getX();
            pointerY = getY();
        }
        int pose = 0;
        // A fallen unit always shows pose 4. The hit pose shows only while a negative number is
        // shown, never for a miss or a heal.
        if (isDead()) {
            pose = 4;
        } else if (state == 0 || state == 2) {
            pose = 1;
        } else if (state == 4) {
            pose = 2;
        } else if (numberTicks > 0 && !missed && number < 0) {
            pose = 3;
        }
        sheet.setPosition(pointerX, pointerY);
        sheet.setFrame(pose);
        sheet.draw(g);
        if (active) {
            g.setColor(0xFFFF00);
            // drawRect covers width + 1 pixels, so w + 3 starting 2 px to the left leaves a 2 px
            // margin on each side.
            g.drawRect(sheet.getX(0) - 2, sheet.getY(0) - 2, sheet.getWidth(0) + 3, sheet.getHeight(0) + 3);
        }
        if (numberTicks > 0) {
            // The number rises as it fades: at 20 ticks it sits on the top of cell 0, and at 1
            // tick it is 19 px above it.
            int y = sheet.getY(0) - 20 + numberTicks;
            if (missed) {
                g.drawString("闪避", pointerX, y, Graphics.HCENTER | Graphics.BOTTOM, 0xFFFFFF, true, 0);
            } else {
                // A heal shows in green with a plus, a blow in red, or orange when critical. A 0
                // shows without a plus.
                g.drawString(number > 0 ? "+" + number : String.valueOf(number), pointerX, y, Graphics.HCENTER | Graphics.BOTTOM,
                        number > 0 ? 0x00FF00 : critical ? 0xFF8000 : 0xFF0000, true, 0);
            }
        }
    }
}
