/*
 * JUnit tests that play battles through the Phone harness: each starts a new game (or sets barrier
 * values first), queues monsters on ActorManager's statics, pushes an ActorManager screen and
 * fetches its command ring. The tests then press keys and step frames, checking the ring's state,
 * the battle's phase, gold, bag counts, stats and the screen on top. The fields battle and ring
 * are shared by the helpers and are only valid after start or fight has run. Game.party,
 * Game.inventory and Config are static, so each test relies on Phone.newGame to reset them.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import unnamed.ActorManager;
import unnamed.BattleScreen;
import unnamed.Config;
import unnamed.ConfirmDialog;
import unnamed.Globals;
import unnamed.Hero;
import unnamed.InventoryScreen;
import unnamed.Item;
import unnamed.MessageDialog;
import unnamed.Player2;
import unnamed.RewardScreen;
import unnamed.StatModifier;

/** Issue 5: a battle started as the map starts one, played by its commands to victory or defeat. */
public class BattleTest {
    /**
     * Set by fight; waitRing, playOut and the tests read them, so start or fight must come first.
     */
    private ActorManager battle;
    private BattleScreen ring;

    /** A new game, then a battle. */
    private Player2[] start(int[] monsters, int[] partyHp) {
        Phone.newGame();
        return fight(monsters, partyHp);
    }

    /** A battle against monsters {id, level, ...} set up as Globals does. */
    Player2[] fight(int[] monsters, int[] partyHp) {
        // the first battle's guide counts as shown
        unnamed.Config.setValue("battleguide", "true");
        Hero[] heroes = Game.party.getHeroes();
        // A null partyHp keeps the new game's hp; otherwise entry i sets hero i.
        for (int i = 0; partyHp != null && i < heroes.length; i++) {
            heroes[i].setHp(partyHp[i]);
        }
        ActorManager.setBackground(1);
        // Monsters come as pairs {id, level}, so the array must have even length: {101, 1, 102, 1}
        // queues two level-1 monsters.
        for (int i = 0; i < monsters.length; i += 2) {
            ActorManager.addMonster(monsters[i], monsters[i + 1]);
        }
        GameCanvas.scene.pushScreen(new ActorManager(), true);
        battle = (ActorManager) Phone.waitFor(ActorManager.class);
        // The command ring is fetched from the battle by its member name, commands.
        ring = (BattleScreen) Phone.read(battle, battle.getClass(), "commands");
        waitRing();
        // Type 2 is the monster side here: the tests use the result as the foes.
        return ActorManager.formation.getByType(2);
    }

    /** Waits for a party member's command ring (BattleScreen state 1). */
    private void waitRing() {
        // Gives up after 400 frames; the assertion then fails with the ring's actual state.
        for (int i = 0; i < 400 && !(ring.state == 1 && Phone.top() == battle); i++) {
            Phone.frames(1);
        }
        assertEquals("command ring", 1, ring.state);
    }

    /** The text of the message on top, which the back key then closes. */
    private static String message() {
        // The text is read before the back key, which closes the message.
        String text = Phone.message();
        Phone.press(Phone.RIGHT_SOFT);
        return text;
    }

    /** Answers every command ring and target with fire until the battle ends. */
    void playOut() {
        for (int i = 0; i < 800 && Phone.top() == battle; i++) {
            // Fire is pressed only in the choosing phase on the ring (state 1) or a target (state
            // 4), so each member takes its current command and target.
            if (battle.phase == 1 && (ring.state == 1 || ring.state == 4)) {
                Phone.press(Phone.FIRE);
            }
            Phone.frames(1);
        }
    }

    private static int count(int id) {
        Item[] cells = Game.inventory.findByKind(30);
        // Sums every matching cell, so an id split over stacks counts whole; a null result counts
        // as 0.
        int n = 0;
        for (int i = 0; cells != null && i < cells.length; i++) {
            n += cells[i].item.id() == id ? cells[i].item.count : 0;
        }
        return n;
    }

    private static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            Phone.press(key);
        }
    }

    @Test
    public void attackTargetsWithLeftRightAndBackUndoesAcrossMembers() {
        Player2[] foes = start(new int[] {101, 1, 102, 1}, null);
        Player2 first = ring.currentUnit;
        assertTrue("party at slots 3-5, monsters at 0-2", first.slot >= 3 && foes[1].slot <= 2);
        // Fire on the ring's first command asks for a target; back returns to the ring.
        Phone.press(Phone.FIRE);
        assertEquals("a target", 4, ring.state);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, ring.state);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        // Right moved the target from the first foe to the second.
        assertSame(foes[1], first.target);
        assertNotSame(first, ring.currentUnit);
        // Back from the next member undoes the previous member's choice and clears its chosen
        // flag.
        Phone.press(Phone.RIGHT_SOFT);
        assertSame("back returns to the member before", first, ring.currentUnit);
        assertFalse(first.chosen);
        // Two presses per member, a command and a target, for three members.
        press(Phone.FIRE, 6);
        Phone.frames(8);
        assertEquals("all have chosen: the turn plays", 2, battle.phase);
    }

    @Test
    public void skillRefusedWhenSilencedThenTakesItsTarget() {
        start(new int[] {101, 1}, null);
        Player2 unit = ring.currentUnit;
        // Left moves the ring to the skill command; silence is set afterwards so only the use is
        // refused.
        Phone.press(Phone.LEFT);
        unit.hero.silence = 1;
        Phone.press(Phone.FIRE);
        assertEquals("skill grid", 2, ring.state);
        Phone.press(Phone.FIRE);
        assertEquals("已被禁止使用魔法技能", message());
        unit.hero.silence = 0;
        // The first fire picks the first skill, the second its target, handing over to the next
        // member.
        press(Phone.FIRE, 2);
        assertSame(unit.skills.get(0), unit.getAction());
        assertNotSame(unit, ring.currentUnit);
    }

    @Test
    public void battleBagRefusesNoBattleUseAndTakesTheUsedPotion() {
        start(new int[] {101, 1}, null);
        // Item id 1 is the one expected to be refused in battle; id 10 is the potion counted.
        Game.inventory.addById(1, 1);
        int potions = count(10);
        // Two steps left open the bag in battle mode, unlike three steps in the test below.
        press(Phone.LEFT, 2);
        Phone.press(Phone.FIRE);
        InventoryScreen bag = (InventoryScreen) Phone.waitFor(InventoryScreen.class);
        assertSame("battle mode", ring, bag.battle);
        press(Phone.FIRE, 2);
        assertEquals("此物品无法在战斗中使用!", message());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT);
        press(Phone.FIRE, 2);
        // Choosing the potion already takes one from the bag before the target is picked.
        assertEquals("an own-side target", 4, ring.state);
        assertEquals(potions - 1, count(10));
        // Backing out of the target must return the potion.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("back gives the potion back", potions, count(10));
        Phone.waitFor(InventoryScreen.class);
        Phone.press(Phone.RIGHT);
        press(Phone.FIRE, 3);
        assertEquals("the potion left the bag", potions - 1, count(10));
        assertEquals(1, count(1));
    }

    @Test
    public void bagCommandOpensTheBagAndGoesBackToTheRing() {
        start(new int[] {101, 1}, null);
        Player2 unit = ring.currentUnit;
        press(Phone.LEFT, 3);
        Phone.press(Phone.FIRE);
        // This command opens the bag with no battle set, and back returns to the same member.
        assertNull(((InventoryScreen) Phone.waitFor(InventoryScreen.class)).battle);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(battle, Phone.top());
        assertSame(unit, ring.currentUnit);
    }

    @Test
    public void fleeOnlyWhereAllowedAndMayFail() {
        start(new int[] {101, 1}, null);
        // Flags 0 refuse fleeing, 6 allow it; two steps right select flee.
        battle.battleFlags = 0;
        press(Phone.RIGHT, 2);
        Phone.press(Phone.FIRE);
        assertEquals("不能使用逃!", message());
        battle.battleFlags = 6;
        boolean failed = false;
        // Fleeing may succeed at once, so up to 40 tries restart the battle until a failure is
        // seen and then continue until a flee succeeds.
        for (int i = 0; i < 40 && !(failed && Phone.top() instanceof Globals); i++) {
            if (Phone.top() instanceof Globals) {
                // fled at the first try: another battle, to see a try fail
                start(new int[] {101, 1}, null);
                press(Phone.RIGHT, 2);
            }
            Player2 unit = ring.currentUnit;
            Phone.press(Phone.FIRE);
            if (Phone.top() instanceof MessageDialog) {
                assertEquals("逃跑失败!", message());
                // A failed flee uses up the member's command for the turn.
                assertTrue("the unit lost its command", unit.done);
                failed = true;
                waitRing();
                press(Phone.RIGHT, 2);
            }
        }
        assertTrue(failed);
        Phone.waitFor(Globals.class);
    }

    @Test
    public void wipeOutAsksForTwoThousandGold() {
        start(new int[] {101, 1}, null);
        // Flags 2 refuse 灭 (one step right) and 6 allow it.
        battle.battleFlags = 2;
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals("不能使用灭", message());
        battle.battleFlags = 6;
        Phone.press(Phone.FIRE);
        Phone.waitFor(ConfirmDialog.class);
        Phone.press(Phone.FIRE);
        // The new game's gold falls short of the price.
        assertEquals("余额不足!", message());
        Config.gold = 2500;
        // One fire on the ring opens the confirmation, the second accepts; 2500 - 2000 leaves 500.
        press(Phone.FIRE, 2);
        Phone.waitFor(RewardScreen.class);
        assertEquals(500, Config.gold);
    }

    @Test
    public void turnActsFastestFirstWithDamageFromTheStats() {
        Player2 foe = start(new int[] {101, 5}, null)[0];
        // All three members choose an attack, then the turn plays.
        press(Phone.FIRE, 6);
        Phone.frames(8);
        Player2 last = null;
        int hp = foe.hero.getHp();
        int acted = 0;
        for (int i = 0; i < 600 && battle.phase == 2; i++) {
            // The acting unit is read each frame; a change means the previous actor's turn ended.
            Player2 actor = (Player2) Phone.read(battle, battle.getClass(), "actor");
            if (actor != last) {
                // Damage is the foe's hp drop since the previous actor started; check only judges
                // party members' blows.
                check(last, foe, hp - foe.hero.getHp());
                assertFalse("the fallen do not act", actor.isDead());
                assertTrue("fastest first", last == null || actor.getPriority() <= last.getPriority());
                // Priority is half the speed base, so speed 30 gives 15, and priorities never rise
                // within the turn.
                assertEquals(actor.hero.speedBase / 2, actor.getPriority());
                acted++;
                last = actor;
                hp = foe.hero.getHp();
            }
            Phone.frames(1);
        }
        check(last, foe, hp - foe.hero.getHp());
        assertEquals("three members and the monster acted", 4, acted);
        waitRing();
        assertFalse("the next turn", ring.currentUnit.chosen);
    }

    /** A member's blow, 攻 against 防: missed (准 against 闪), plain, or doubled when critical (暴). */
    private static void check(Player2 by, Player2 foe, int damage) {
        if (by != null && by.getType() == 1) {
            // With act 100 and def 30: low is max(1, 90 - 30) = 60, high 110 - 30 = 80, a critical
            // 120-160, and 0 for a miss.
            int low = Math.max(1, by.hero.getStat("act") * 90 / 100 - foe.hero.getStat("def"));
            int high = by.hero.getStat("act") * 110 / 100 - foe.hero.getStat("def");
            assertTrue("damage " + damage, damage == 0 || damage >= low && damage <= high || damage >= 2 * low && damage <= 2 * high);
        }
    }

    @Test
    public void victoryGivesGoldExpItemsAndLevels() {
        // The monster at 1 hp falls to the first blow, so the party wins.
        start(new int[] {101, 3}, null)[0].hero.setHp(1);
        int items = count(13);
        playOut();
        String levels = message();
        assertTrue(levels, levels.indexOf(Config.nameOf(1) + "升至2级") >= 0);
        // The rewards screen's items are read by name; null means no drops.
        Object[] drops = (Object[]) Phone.read(Phone.waitFor(RewardScreen.class), Phone.waitFor(RewardScreen.class).getClass(), "items");
        Phone.press(Phone.FIRE);
        Phone.waitFor(Globals.class);
        assertEquals("20 gold a level", 560, Config.gold);
        assertEquals(items + (drops == null ? 0 : drops.length), count(13));
        assertEquals(2, Game.party.getHeroes()[0].getLevel());
        // The win gives 45 experience; 40 go to reaching level 2, leaving 5.
        assertEquals("45 exp, 40 spent", 5, Game.party.getHeroes()[0].getCurrentExp());
    }

    @Test
    public void summaryTappedAtABottomCornerLeavesForTheMapWithTheGoldOnce() {
        start(new int[] {101, 3}, null)[0].hero.setHp(1);
        playOut();
        message();
        Phone.waitFor(RewardScreen.class);
        // A tap at the bottom-left corner leaves the rewards screen; the gold must still be
        // counted only once.
        Phone.tap(5, 635);
        Phone.waitFor(Globals.class);
        Phone.frames(4);
        assertEquals("the battle gone", 0, Phone.count(ActorManager.class));
        assertEquals("20 gold a level, once", 560, Config.gold);
    }

    @Test
    public void aPickOfTwoWithoutItsChoiceTakesTwoAndAnEndedBattleHasNoTargets() {
        Player2[] foes = start(new int[] {101, 1, 101, 1, 101, 1}, null);
        // Arguments -1 and 2 ask for two targets with no choice given; both must be distinct foes.
        Player2[] two = ActorManager.formation.pickTargets(ring.currentUnit, 0, (byte) -1, (byte) 2);
        assertEquals(2, two.length);
        assertTrue("two foes", two[0] != null && two[1] != null && two[0] != two[1]);
        // Ending the battle this way must empty the monster side so target selection returns null.
        battle.setWipeOut(true);
        Phone.waitFor(RewardScreen.class);
        Phone.press(Phone.FIRE);
        Phone.waitFor(Globals.class);
        assertTrue(ActorManager.formation.isTypeEmpty((byte) 2));
        assertNull(ActorManager.formation.selectTargets(0, foes[0]));
    }

    @Test
    public void passiveEffectsComeOffAsTheyWentOn() {
        Phone.newGame();
        Hero hero = Game.party.getHeroes()[0];
        // Each row is {type, amount, sign}; with magnitude 5, the asserts expect types 8, 9 and 13
        // to raise two bonuses by 1, two by 2 and barrierCount by 1.
        int[][] effects = {{8, -1, 0}, {9, -1, -1}, {13, 0, 0}};
        StatModifier[] on = new StatModifier[effects.length];
        for (int i = 0; i < on.length; i++) {
            on[i] = new StatModifier();
            on[i].type = (byte) effects[i][0];
            on[i].amount = effects[i][1];
            on[i].sign = effects[i][2];
            on[i].magnitude = 5;
            hero.addEffect(on[i]);
        }
        assertEquals("amount -1 counts", 1, hero.strengthBonus + hero.agilityBonus);
        assertEquals(2, hero.intelligenceBonus + hero.spiritBonus);
        assertEquals(1, hero.barrierCount);
        for (int i = 0; i < on.length; i++) {
            // Removing each effect must undo exactly what adding it did, bringing every total back
            // to 0.
            hero.removeEffect(on[i]);
        }
        assertEquals(0, hero.strengthBonus + hero.agilityBonus + hero.intelligenceBonus + hero.spiritBonus + hero.barrierCount);
    }

    /** A new game with barrier row in use at a level, as the skills screen's 使用 and 升级 leave it. */
    private static void barrier(int row, int level) {
        Phone.newGame();
        // These are the values SkillBook reads for a barrier's level and for the barrier in use.
        Config.setValue("barrierLevel" + row, String.valueOf(level));
        Config.setValue("barrier", String.valueOf(row));
    }

    @Test
    public void barrierZeroKeepsSilenceOffAndHealsItsPercentAtTheTurnsEnd() throws Exception {
        barrier(0, 1);
        fight(new int[] {101, 1}, null);
        Player2 member = ring.currentUnit;
        // addState is private, so it is called by reflection; kind 1 is 封魔 and kind 2 is 晕眩.
        java.lang.reflect.Method addState = Player2.class.getDeclaredMethod("addState", int.class, int.class);
        addState.setAccessible(true);
        addState.invoke(member, 1, 2);
        // Barrier 0 is immune to 封魔 but not to 晕眩, which sets two disabled turns.
        assertEquals("immune to 封魔", 0, member.hero.silence);
        addState.invoke(member, 2, 2);
        assertEquals("not to 晕眩", 2, member.hero.disabledTurns);
        member.hero.setHp(10);
        member.process();
        // Level 1 heals 3 percent: with max hp 500, hp 10 becomes 25.
        assertEquals("3% of its hp", 10 + member.hero.getMaxHp() * 3 / 100, member.hero.getHp());
    }

    @Test
    public void barrierOneRaisesResistanceForTheBattleOnly() {
        barrier(1, 2);
        Hero hero = Game.party.getHeroes()[0];
        int outside = hero.getStat("dikang");
        fight(new int[] {101, 3}, null)[0].hero.setHp(1);
        // Barrier 1 adds 2 per level to dikang, so level 2 gives +4 during the battle.
        assertEquals("+4 at level 2", outside + 4, hero.getStat("dikang"));
        playOut();
        message();
        Phone.waitFor(RewardScreen.class);
        Phone.press(Phone.FIRE);
        Phone.waitFor(Globals.class);
        // After the battle the bonus is taken back.
        assertEquals(outside, hero.getStat("dikang"));
    }

    @Test
    public void defeatEndsTheGame() {
        // Hp {0, 0, 1} leaves only the third hero standing, so it is the first to choose.
        start(new int[] {101, 3, 101, 3, 101, 3}, new int[] {0, 0, 1});
        assertSame("only the living choose", Game.party.getHeroes()[2], ring.currentUnit.hero);
        // Cleared first so the final assertion shows the defeat set it.
        Globals.gameOver = false;
        playOut();
        Phone.waitFor(MainMenu.class);
        assertTrue(Globals.gameOver);
    }
}
