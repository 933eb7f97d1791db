package unnamed;

import com.Game;
import com.Screen;
import javax.microedition.lcdui.Image;

/**
 * 战斗: the battle screen. The map screen names the background (setBackground) and the monsters
 * (addMonster) and pushes it; it stands the party at slots 3-5 and the monsters at 0-2, lets
 * BattleScreen take the party's commands (phase 1), then plays the turn (phase 2): every
 * unit that chose an action acts, fastest first (Formation.sortByRank), running up to its target
 * and back (InputController). When every monster is down the party wins its reward
 * (RewardScreen); when the whole party is down the game is over (Globals.gameOver).
 */
public final class ActorManager extends Screen {
    public static Formation formation;
    public static ActorManager instance;
    /** The background of the next battle, /res/fight/bgN.png. */
    private static int backgroundId;
    /** The monsters of the next battle: {unit id, level} each. */
    private static final Request monsters = new Request(3, 1);

    /** What the battle allows: bit 2 fleeing (逃), bit 4 灭; a monster's touch on the map allows both. */
    public int battleFlags = 6;
    /** 1 while the party chooses its commands, 2 while the turn plays. */
    public byte phase = 1;
    private final BattleScreen commands;
    private final Image background;
    /** 灭 was paid for: every monster falls. */
    private boolean wipeOut;

    // the turn being played
    private Player2[] order;
    private int orderIndex;
    private Player2 actor;
    private Action action;
    private Player2[] struck;
    private InputController controller;
    private boolean hit;
    private int strikeTicks;

    public static final void setBackground(int backgroundId) {
        ActorManager.backgroundId = backgroundId;
    }

    public static final void addMonster(int id, int level) {
        monsters.add(new int[] {id, level});
    }

    public ActorManager() {
        instance = this;
        background = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte) 5, "bg" + backgroundId, (byte) 0));
        // Each battle builds a new formation from the unit pack file, separate from Game.units.
        formation = Formation.fromString(Config.readText("/res/fight/units.txt"));
        formation.loadAll();
        for (int i = 0; i < monsters.size(); i++) {
            int[] m = (int[]) monsters.get(i);
            formation.addFromDb((byte) 2, m[0], m[1], false);
        }
        // Emptied so the next battle starts with no monsters left over.
        monsters.clear();
        commands = new BattleScreen(this);
        commands.beginTurn((byte) 0);
    }

    protected final void onEnter() {
        Game.battleMode = true;
    }

    protected final void onExit() {
        Game.battleMode = false;
        // The formation is cleared but stays set until the next battle replaces it; instance goes
        // back to null.
        formation.clearAll();
        instance = null;
    }

    /** Pays for 灭: at the next frame every monster falls. */
    public final void setWipeOut(boolean wipeOut) {
        this.wipeOut = wipeOut;
    }

    protected final void update() {
        formation.tickAll();
        // The flag is cleared first, so 灭 fires once. Victory follows at once, whatever the phase.
        if (wipeOut) {
            wipeOut = false;
            Player2[] foes = formation.getByType(2);
            for (int i = 0; i < foes.length; i++) {
                foes[i].hero.setHp(0);
            }
            victory();
            return;
        }
        if (phase == 2) {
            playTurn();
        } else if (commands.isRunning()) {
            commands.update();
            // A game's first battle: once the command ring is up, the battle guide plays over it.
            if (commands.state == 1 && !Config.hasFlag("battleguide")) {
                Config.setValue("battleguide", "true");
                new BattleScreen2().open(commands);
            }
        }
    }

    protected final void render(Graphics2 g) {
        g.drawImage(background, 0, 0, 0);
        formation.drawAll(g);
        if (controller != null) {
            controller.render(g);
        }
        commands.render(g);
    }

    /** The units whose boxes lie within range pixels of the unit's box (the unit among them). */
    public final Player2[] findNear(int range, Player2 unit) {
        Request near = new Request(6, 1);
        Player2[] all = formation.getByType(1);
        // The loop runs twice, first over the party and then over the monsters. A side that comes
        // back null is passed over.
        for (int side = 1; side <= 2; side++, all = formation.getByType(2)) {
            for (int i = 0; all != null && i < all.length; i++) {
                // The box grows by range on every side. For example, range 10 turns a 20x30 box
                // into 40x50.
                if (ScreenUtil.overlaps(unit.boxX() - range, unit.boxY() - range, unit.boxW() + 2 * range, unit.boxH() + 2 * range,
                        all[i].boxX(), all[i].boxY(), all[i].boxW(), all[i].boxH())) {
                    near.add(all[i]);
                }
            }
        }
        Player2[] result = new Player2[near.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Player2) near.get(i);
        }
        return result;
    }

    /** One frame of the turn: the acting unit's move, or the next unit, or the turn's end. */
    private void playTurn() {
        // The order is built once per turn and cleared again by endTurn.
        if (order == null) {
            chooseForMonsters();
            formation.sortByRank();
            order = formation.sortedSlots;
            orderIndex = 0;
        }
        if (controller == null) {
            // orderIndex moves past each unit before it tries to act, so a unit that cannot act is
            // skipped for this turn and not tried again.
            while (orderIndex < order.length) {
                Player2 u = order[orderIndex++];
                if (u.chosen && !u.isDead() && u.hero.disabledTurns <= 0 && beginAction(u)) {
                    return;
                }
            }
            endTurn();
            return;
        }
        controller.update();
        // State 4 is when the blow lands. The blow is applied once, and eight frames later the
        // unit heads back.
        if (!hit && actor.state() == 4) {
            strike();
            hit = true;
            strikeTicks = 8;
        } else if (hit && strikeTicks > 0 && --strikeTicks == 0) {
            // the blow is over: the unit goes back to its place
            controller.setTarget(actor);
            controller.onExit();
        }
        // Victory is checked first, so a turn that empties both sides counts as a win.
        if (controller.isDone()) {
            actor.setFrozen(true);
            controller = null;
            if (formation.isTypeEmpty((byte) 2)) {
                victory();
            } else if (formation.isTypeEmpty((byte) 1)) {
                defeat();
            }
        }
    }

    /** Each monster able to act picks an action and a target; a skill now and then, when it has the 法力. */
    private void chooseForMonsters() {
        Player2[] foes = formation.getByType(2);
        for (int i = 0; i < foes.length; i++) {
            Player2 m = foes[i];
            if (m.isDead() || m.hero.disabledTurns > 0) {
                continue;
            }
            Action a = m.getAttack();
            // There is a 40% chance to try one random skill. It is kept only if the monster can
            // pay for it, is not silenced, and the skill's range is not banned.
            if (m.skills.size() > 0 && ScreenUtil.chance(40)) {
                Action s = (Action) m.skills.get(ScreenUtil.random(0, m.skills.size() - 1));
                if (m.hero.getMp() >= s.cost && m.hero.silence <= 0 && !m.isBanned(s.range())) {
                    a = s;
                }
            }
            // A monster whose chosen range is banned does not act in this turn.
            if (m.isBanned(a.range())) {
                continue;
            }
            Player2[] pool = formation.selectTargets(a.targetFlags, m);
            if (pool != null) {
                // priority is static and read when the action is chosen, so it has to be set for
                // each monster just before useAction.
                Action.priority = m.hero.speedBase / 2;
                m.useAction(pool[ScreenUtil.random(0, pool.length - 1)].slot, a);
            }
        }
    }

    /** Starts the unit's action; false when it has nobody left to act on. */
    private boolean beginAction(Player2 u) {
        Action a = u.getAction();
        // a skill it can no longer pay for, or may no longer use, falls back to the plain attack
        if (a != u.getAttack() && a.cost > 0 && (u.hero.getMp() < a.cost || u.hero.silence > 0)) {
            a = u.getAttack();
        }
        if (u.isBanned(a.range())) {
            return false;
        }
        // The slot of the chosen target is passed as a preference, or -1 when there is none.
        Player2[] targets = formation.pickTargets(u, a.targetFlags, (byte) (u.target == null ? -1 : u.target.slot), a.targetMode());
        if (targets == null) {
            return false;
        }
        Player2 first = targets[0];
        actor = u;
        action = a;
        struck = targets;
        hit = false;
        u.setActive(true);
        controller = new InputController();
        controller.setView(u);
        // A close blow runs up to the target unless the unit targets itself. Any other action goes
        // straight to state 4 and strikes on the next frame.
        if (a.range() == 1 && first != u) {
            controller.setTracking(true);
            controller.getTracker().placeAt(u.getX(), u.getY());
            controller.setTarget(first);
        } else {
            controller.setTarget(first);
            u.setState((byte) 4);
        }
        return true;
    }

    /** The blow lands: it costs the caster its 法力 and plays on every target. */
    private void strike() {
        // 法力 is paid when the blow lands, not when it is chosen. prepare then applies the passives
        // to this use alone.
        actor.hero.addResource(-action.cost, (byte) 0);
        action.prepare(actor.hero);
        for (int i = 0; i < struck.length; i++) {
            // Targets that have already fallen are skipped.
            if (!struck[i].isDead()) {
                action.perform(actor, struck[i]);
            }
        }
        actor.usedItem = null;
    }

    /** States run down, everyone may choose again, and the party takes its next commands. */
    private void endTurn() {
        order = null;
        formation.processAll();
        phase = 1;
        commands.beginTurn((byte) 0);
    }

    /**
     * The party wins: gold and exp of the fallen monsters (by their level) and their drops; the
     * standing party members share no exp, each gains all of it, doubled while 经验加成 lasts.
     */
    private void victory() {
        int gold = 0;
        int exp = 0;
        Request drops = new Request(3, 1);
        Player2[] foes = formation.getByType(2);
        for (int i = 0; i < foes.length; i++) {
            // Rewards scale with level. For example, reward 5 on a level 3 monster gives 15.
            gold += foes[i].reward(1) * foes[i].hero.getLevel();
            exp += foes[i].reward(2) * foes[i].hero.getLevel();
            foes[i].drops(drops);
        }
        String bonusEnd = Config.getValue("exptime");
        // exptime holds the bonus's end time in milliseconds, as a string.
        if (bonusEnd != null && Long.parseLong(bonusEnd) > System.currentTimeMillis()) {
            exp *= 2; // 经验加成
        }
        Player2[] party = formation.getByType(1);
        for (int i = 0; i < party.length; i++) {
            // The exp is not split: each standing member gains the whole amount.
            if (!party[i].isDead()) {
                party[i].hero.gainExp(exp, true);
            }
        }
        // items stays null when nothing dropped.
        Item2[] items = null;
        if (drops.size() > 0) {
            items = new Item2[drops.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (Item2) drops.get(i);
            }
        }
        new RewardScreen(items, gold, exp, true).open(this);
    }

    /** The party has fallen: the game is over, and the main menu offers a new game or a saved one. */
    private void defeat() {
        Globals.gameOver = true;
        // The stack is cleared, so the main menu stands alone.
        game.pushScreen(new com.MainMenu(), true);
    }
}
