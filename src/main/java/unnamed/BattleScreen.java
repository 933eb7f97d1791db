/*
 * Runs the command phase of a turn-based battle: beginTurn picks the first unit able to act,
 * update reads keys and pointer input according to the byte field state, and render draws the
 * acting unit's HUD plus an info panel for the unit in focus. States used here are 5 (short wait
 * before the first unit), 1 (command wheel), 2 (skill menu), 3 (item pick), 4 (target pick), 6
 * (countdown that hands the battle to phase 2) and -1 (animation). Each choice pushes a four-byte
 * record onto actionQueue so popAction can step back to an earlier unit and state. advanceUnit
 * moves to the next eligible unit and, after the last one, clears the queue and enters state 6.
 */
package unnamed;

import com.Game;
import com.GameCanvas;
import com.Screen;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScreen extends Screen {

	ActorManager battle;
	/**
	 * Taken from the static ActorManager.formation when the screen is built, not from the battle
	 * argument.
	 */
	private Formation		battleField;
	/** 本回合行动单位/可选目标 */
	private Player2[]			units, targets;
	/** 当前行动单位 */
	public Player2				currentUnit;
	
	/**
	 * Action being prepared for currentUnit; set by the attack command, the skill menu or an item,
	 * and cleared on every advanceUnit step.
	 */
	private Action			action;
	public byte				state;
	/**
	 * commandIndex is 0 to 5 on the command wheel, targetIndex indexes targets, and unitIndex
	 * indexes units, where -1 means no unit has been stepped to yet.
	 */
	private int commandIndex, targetIndex, unitIndex;
	/**
	 * Starts at -1, so the first state-5 wait lasts five updates (-1 up to 4); state 6 counts it
	 * from 4 back to 0, so every later state-5 wait lasts four updates.
	 */
	private byte waitTicks = -1;
	/**
	 * Unit whose details the lower panel shows in every state except 1; state 4 rewrites it from
	 * targets[targetIndex] on each frame.
	 */
	Player2 selectTarget;
	/** 技能与菜单 */
	private SkillMenu skillMenu;
	private ButtonController menu;
	private Image backgroundImage = ScreenUtil.loadImage("/res/ui/playerUI.png");
	private final Image headImage, angerImage, hpBarImage, exImage;
	/**
	 * fightSprite is the command wheel, drawn only in state 1; panelSprite reuses its data as the
	 * fixed lower info panel.
	 */
	private Layout fightSprite = new BattleSprite(this, "/res/ui/fightUI.sprite", "/res/ui/fightUI.png"), panelSprite=new Layout();
	private int hpx, hpy, flyX, flyY;
	
	private Image hpStateImage = ScreenUtil.loadImage("/res/ui/hpstate.png"), flyImage=ScreenUtil.loadImage("/res/ui/fly.png"), numberImage=ScreenUtil.loadImage("/res/ui/shuzi4.png");
	
	public BattleScreen(final ActorManager battle){
		this.battle = battle;
		battleField = ActorManager.formation;
		skillMenu = new SkillMenu(this, 2, 5);
		menu = new ButtonController(skillMenu);
		headImage = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte)1, "head", (byte)0));
		angerImage = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte)1, "anger", (byte)0));
		hpBarImage = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte)1, "fighthp", (byte)0));
		exImage = ScreenUtil.loadImage(ScreenUtil.resourcePath((byte)1, "fightex", (byte)0));
		
		fightSprite.setPosition(Config.centerX, Config.centerY);
		// Frame 18 anchored at bottom centre; its reference points 0 and 1 are read once here, so
		// the HP strip and fly icon stay at those positions for the life of the screen.
		panelSprite.copyFrom(fightSprite);
		panelSprite.setFrame(18);
		panelSprite.setPosition(Config.centerX, Config.screenHeight);
		hpx = panelSprite.getX(0);
		hpy = panelSprite.getY(0);
		flyX = panelSprite.getX(1);
		flyY = panelSprite.getY(1);
	}
	
	/**
	 * Loads the units of type 1, enters wait state 5 and activates the first unit that is not type
	 * 3, dead, already done or disabled, marking each skipped unit done so later scans pass it
	 * too. unitIndex goes back to -1 so advanceUnit, called when the wait ends, rescans from index
	 * 0.
	 */
	final void beginTurn(final byte which) {
		units = battleField.getByType(1);
		state = 5;
		unitIndex = -1;
		while ( unitIndex <units.length - 1) {
			unitIndex++;
			currentUnit =units[ unitIndex];
			if (currentUnit.getType() == 3 || currentUnit.isDead() || currentUnit.done || currentUnit.hero.disabledTurns >0) {
				currentUnit.done = true;
				continue;
			}
			currentUnit.setActive(true);
			break;
		}
		unitIndex = -1;
	}
	
	protected final void render(final Graphics2 gfx) {
		if (this.battle.isRunning()) {
			frameCounter++;
			// The HUD appears only after 20 frames rendered while the battle runs; clamping at 20
			// keeps the counter from growing without limit.
			if (frameCounter >= 20) {
				frameCounter = 20;
				gfx.drawImage(backgroundImage, 0, 0, 0);
				byte frame = (byte) currentUnit.hero.getPortrait();
				// The portrait sheet is cut into three equal columns and portrait numbers start at
				// 1, hence frame-1.
				gfx.drawFrame(headImage, 0,0, headImage.getWidth() / 3, headImage.getHeight(), 0, frame-1, 0);
				int level = currentUnit.hero.getStat("level");
				Draw.drawNumber(gfx, Config.loadImage("num3"), level, 17, 39, Graphics.HCENTER | Graphics.VCENTER, 0);
				// 怒气条按比例自下而上裁剪显示
				int gauge = currentUnit.hero.getEnergy();
				int maxGauge = currentUnit.hero.getStat("benneng");
				int clipX = gfx.getClipX();
				int clipY = gfx.getClipY();
				int clipW = gfx.getClipWidth();
				int clipH = gfx.getClipHeight();
				// Example: an image 40 px high with energy 30 of 60 gives a clip 20 px high
				// starting at y 28, so only the bottom half of the gauge shows.
				gfx.setClip(42, 8 + angerImage.getHeight() - angerImage.getHeight() * gauge / maxGauge, angerImage.getWidth(),
						angerImage.getHeight() * gauge / maxGauge);
				gfx.drawImage(angerImage, 42, 8, 0);
				gfx.setClip(clipX, clipY, clipW, clipH);
				EquipScreen.drawImageClipped(gfx, hpBarImage, 61, 13, currentUnit.hero.getHp(), currentUnit.hero.getMaxHp(), 0);
				EquipScreen.drawImageClipped(gfx, exImage, 52, 28, currentUnit.hero.getMp(), currentUnit.hero.getMaxMp(), 0);
			}
		}
		// States -1 and 6 advance the slide animation, 1 draws the command wheel, 2 the skill
		// menu, and 4 highlights the chosen target each frame.
		switch(state){
			default:
				break;
			case -1:
				updateAnimation();
				break;
			case 1:
				fightSprite.draw(gfx);
				break;
			case 2:
				menu.draw(gfx);
				break;
			case 4:
				selectTarget = targets[targetIndex];
				selectTarget.setActive(true);
				break;
			case 6:
				updateAnimation();
				break;
		}
		panelSprite.draw(gfx);
		int level;
		int hp;
		int max;
		Player2 unit;
		Hero hero;
		// In state 1 the panel describes the acting unit, otherwise the selected target; with no
		// such unit nothing more is drawn.
		switch(state){
			default:
				if ((unit = selectTarget) == null) {
					return;
				}
				hero = unit.hero;
				break;
			case 1:
				if ((unit = currentUnit) == null) {
					return;
				}
				hero = unit.hero;
				break;
		}
		level = hero.getStat("level");
		hp = hero.getHp();
		max = hero.getMaxHp();
		int w = hpStateImage.getWidth(),h=hpStateImage.getHeight();
		// 血条按比例横向裁剪显示
		int clipX = gfx.getClipX();
		int clipY = gfx.getClipY();
		int clipW = gfx.getClipWidth();
		int clipH = gfx.getClipHeight();
		// Example: a strip 100 px wide at 45 of 90 HP is clipped to 50 px.
		gfx.setClip(hpx, hpy, w * hp / max, h);
		gfx.drawImage(hpStateImage, hpx, hpy, 0);
		gfx.setClip(clipX, clipY, clipW, clipH);
		gfx.drawImage(flyImage, flyX, flyY, Graphics.HCENTER | Graphics.VCENTER);
		
		short nameId = hero.nameId;
		int nameFrame = -1;
		// Listed name ids map to prebuilt frames of the shared font sprite; any other id falls
		// back to drawing the text from Config.nameOf.
		switch(nameId) {
			default:
				break;
			case 1:
				nameFrame = 53;
				break;
			case 2:
				nameFrame = 55;
				break;
			case 3:
				nameFrame = 54;
				break;
			case 4:
				nameFrame = 20;
				break;
			case 7:
				nameFrame = 12;
				break;
			case 8:
				nameFrame = 13;
				break;
			case 9:
				nameFrame = 14;
				break;
			case 25:
				nameFrame = 15;
				break;
			case 68:
				nameFrame = 18;
				break;
			case 69:
				nameFrame = 17;
				break;
			case 70:
				nameFrame = 0;
				break;
			case 71:
				nameFrame = 1;
				break;
			case 72:
				nameFrame = 2;
				break;
			case 73:
				nameFrame = 3;
				break;
			case 74:
				nameFrame = 4;
				break;
			case 75:
				nameFrame = 5;
				break;
			case 76:
				nameFrame = 6;
				break;
			case 77:
				nameFrame = 7;
				break;
			case 78:
				nameFrame = 8;
				break;
			case 79:
				nameFrame = 9;
				break;
			case 80:
				nameFrame = 10;
				break;
			case 81:
				nameFrame = 11;
				break;
			case 94:
				nameFrame = 16;
				break;
			case 93:
				nameFrame = 19;
				break;
		}
		if (nameFrame >= 0) {
			BaseScreen.fontSprite.setFrame(nameFrame);
			BaseScreen.fontSprite.setPosition(8 + 80 + 75, 318);
			BaseScreen.fontSprite.draw(gfx);
		} else {
			String name = Config.nameOf(hero.nameId);
			gfx.setColor(0xF9F282);
			gfx.drawString(name, hpx + 48, hpy - 17, 0);
		}
		Draw.drawNumber(gfx, numberImage, level, hpx + hpStateImage.getWidth() - 60, hpy - 15, 0, 0);
		Equip e;
		// Only equipment with data[0] above zero is drawn, and j counts drawn icons so skipped
		// entries leave no gap in the 28 px spacing.
		int size = unit.equips.size(), j = 0;
		for (int i = 0; i < size; i++) {
				e = (Equip) unit.equips.get(i);
				if (e.data[0]>0) {
					e.draw(gfx, hpx + 8 + (j * 28), hpy + 9, Graphics.TOP);
					j++;
				}
		}
	}
	
	public final void update() {
		switch(state) {
			case 1:
				// Key codes 2560 and 1280 step commandIndex round the six commands with wrapIndex,
				// and each direction shows the wheel from its own frame set.
				if (GameCanvas.consumeKey(2560)) {
					commandIndex = ScreenUtil.wrapIndex(commandIndex, 6, 0);
					setFrameOffset(commandIndex, 0);
				} else if (GameCanvas.consumeKey(1280)) {
					commandIndex = ScreenUtil.wrapIndex(commandIndex,6, 1);
					setFrameOffset(commandIndex, 1);
				}
				// Confirm is key 20480 or a tap in the bottom-left box, four characters wide and
				// two lines high.
				if (GameCanvas.consumeKey(20480)||GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
					switch (commandIndex) {
						default:
							break;
						case 0:
							action = currentUnit.getAttack();
							// Attack passes true, so silence never blocks it.
							performAction(commandIndex, true);
							break;
						case 1:
							if (currentUnit.skills.count() > 0) {
								// Skills open only if the unit has any; the record lets cancel
								// return to this command.
								queueAction(1, commandIndex, unitIndex, currentUnit.slot);
								queueState((byte) 2, 1);
							}
							break;
						case 2:
							queueAction(1, commandIndex, unitIndex, currentUnit.slot);
							queueState((byte) 3, 1);
							break;
						case 3:
							new InventoryScreen(null, null, false).open(this);
							break;
						case 4:
							// Fleeing needs bit 2 of battleFlags; whether it succeeds or fails the
							// unit is marked done, and on failure its turn passes to the next
							// unit.
							if ((battle.battleFlags & 2) != 0) {
								currentUnit.done = true;
								if (ScreenUtil.chance(60)) {
									Screen.game.pushScreen(new Globals(), true);
								} else {
									Game.showMessage(this, "逃跑失败!");
									currentUnit.setActive(false);
									advanceUnit();
								}
							} else {
								Game.showMessage(this, "不能使用逃!");
							}
							break;
						case 5:
							if ((battle.battleFlags & 4) != 0) {
								// The answer arrives through onDialogClosed, which charges the
								// gold when choice 0 comes with code 6.
								ConfirmDialog dialog = new ConfirmDialog(this, "是否使用灭?需要花费2000金币!", new String[] {
									"使用", "不使用" });
								dialog.open(this);
							} else {
								Game.showMessage(this, "不能使用灭");
							}
							break;
					}
				}
				break;
			default:
				break;
			case 2:
				menu.update();
				break;
			case 3:
				// Any update while still in state 3 undoes the last record, returning to the state
				// it saved.
				popAction();
				return;
			case 4:
				// Moving the cursor deactivates the old target before activating the new one, so
				// only one stays highlighted.
				if (GameCanvas.consumeKey(1280)) {
					targets[targetIndex].setActive(false);
					targetIndex = ScreenUtil.wrapIndex(targetIndex, targets.length, 0);
					targets[targetIndex].setActive(true);
				}
				if (GameCanvas.consumeKey(2560)) {
					targets[targetIndex].setActive(false);
					targetIndex = ScreenUtil.wrapIndex(targetIndex, targets.length, 1);
					targets[targetIndex].setActive(true);
				}
				if (GameCanvas.consumeKey(20480)||GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
					targets[targetIndex].setActive(false);
					// A refused cast undoes the record performAction pushed, returning to the
					// state it was made from.
					if (!castOnTarget(targets[targetIndex].slot)) {
						popAction();
					}
				}
				// Returning here keeps the shared cancel check at the end of update from undoing a
				// second record in the same update.
				if (GameCanvas.consumeKey(8192)||GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
					targets[targetIndex].setActive(false);
					popAction();
					return;
				}
				break;
			case 5:
				// waitTicks counts up for a few frames before the first unit is chosen; state 6 later
				// counts it back down to 0 before moving to scene 2.
				waitTicks++;
				if (waitTicks >= 4) {
					advanceUnit();
				}
				break;
			case 6:
				waitTicks--;
				if (waitTicks <= 0) {
					battle.phase = 2;
					animPhase = 0;
					state = -1;
				}
				break;
		}
		// In every state, cancel (key 8192 or the bottom-right box) undoes the newest record.
		if (GameCanvas.consumeKey(8192)||GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
			popAction();
		}
	}
	
	/** 按方向切换指令菜单的显示帧 */
	private void setFrameOffset(int command,int mode) {
		switch(mode) {
			case 0:
				// Mode 0 shows frames 12 to 17 and mode 1 frames 6 to 11, one per command index 0
				// to 5.
				fightSprite.setFrame(command+12);
				break;
			case 1:
				fightSprite.setFrame(command+6);
				break;
		}
	}
	
	/**
	 * Sets state and prepares it: 1 selects command value and shows that frame, 2 loads the unit's
	 * skills and selects entry value, 3 opens the item list hosted by this screen, and 4 puts the
	 * target cursor at value.
	 */
	private void enterState(byte state,int value){
		this.state = state;
		switch(state){
			case 1:
				commandIndex = value;
				fightSprite.setFrame(value);
				break;
			case 2:
				skillMenu.setSkills(currentUnit.skills);
				skillMenu.select(value);
				break;
			case 3:
				new InventoryScreen(this, null, true).open(this);
				break;
			case 4:
				targetIndex = value;
				break;
		}
	}

	/** 施展法术/攻击对象 */
	public final void confirmSelection(final Callback cb, int choice) {
		boolean scroll = false;
		switch(state){
			default:
				break;
			case 2:
				// A skill arrives as its Action; an item is wrapped in a new Action cast by the
				// current hero, and scroll=true lets it bypass silence.
				action = (Action)cb;
				break;
			case 3:
				Item2 item=(Item2)cb;
				action = new Action(item);
				action.setCaster(currentUnit.hero);
				scroll = true;
				break;
		}
		targetIndex = 0;
		performAction(choice, scroll);
	}

	/** scroll为true时不检查禁魔状态 */
	private final void performAction(final int choice, boolean scroll) {
		if (!scroll && currentUnit.hero.silence > 0) {
			Game.showMessage(battle, "已被禁止使用魔法技能");
			return;
		}
		// Actions of kind -1 take no target: they are refused when the caster's side already has
		// more than two units, otherwise recorded and cast with id -1.
		if (action.kind() == -1) {
			targets = battleField.getByType(currentUnit.getType());
			if (targets.length > 2) {
				Game.showMessage(battle, "没有可召唤的位置");
				return;
			}
			queueAction(state, choice, unitIndex, currentUnit.slot);
			castOnTarget(-1);
			return;
		}
		short targetFlags = action.targetFlags;
	
		if ((targets = battleField.selectTargets(targetFlags, currentUnit)) == null) {
			Game.showMessage(battle, "没有可选目标");
			return;
		}
		queueAction(state, choice, unitIndex, currentUnit.slot);
		// A targetMode above 2 picks a random target, targetFlags exactly 4 targets the caster,
		// and anything else opens target selection at index 0.
		if (action.targetMode() > 2) {
			castOnTarget(targets[ScreenUtil.random(0, targets.length - 1)].slot);
		} else {
			if (targetFlags == 4) {
				castOnTarget(currentUnit.slot);
			} else {
				enterState((byte) 4, 0);
			}
		}
	}
	
	public final void onDialogClosed(final byte what,final int choice){
		switch(what){
			default:
				break;
			case 6:
				switch(choice){
					default:
						break;
					case 0:
						// Choice 0 needs at least 2000 gold; with less nothing is spent and
						// wipeOut stays unset.
						if (Config.gold < 2000){
							Game.showMessage(this, "余额不足!");
							return;
						} else {
							Config.gold -= 2000 - 0;
							battle.setWipeOut(true);
						}
						break;
				}
				break;
			}
		}

	/** 对目标执行行动 */
	private final boolean castOnTarget(final int targetId) {
		int i;
		// Id -1 skips the range ban and target lookup and passes slot 0 to useAction.
		if (targetId != -1) {
			if (currentUnit.isBanned(action.range())) {
				Game.showMessage(battle, "已被禁止使用近程技能！");
				return false;
			}
			for (i = 0; i < targets.length; i++) {
				if (targets[i].slot == targetId) {
					selectTarget = targets[i];
					break;
				}
			}
			int targetFlags = action.targetFlags;
			// Returning false here leaves the turn unspent; the caller then undoes the record.
			if ((targetFlags & 4) == 0) {// 不带4标志的技能不能对自己使用
				if (selectTarget.equals(currentUnit)) {
					Game.showMessage(battle, "不能对自己使用！");
					return false;
				}
			}
			currentUnit.useAction(selectTarget.slot, action);
		} else {
			currentUnit.useAction(0, action);
		}
		currentUnit.applyQueue(actionQueue);
		currentUnit.setActive(false);
		byte[] record = (byte[]) actionQueue.elementAt(actionQueue.size() - 1);
		// Keeping a state-1 record means a later undo returns to the command wheel with that
		// command selected.
		if (record[0] != 1) {
			actionQueue.removeElement(record);// 只保留指令选择状态的记录
		}
		advanceUnit();// 轮到下一个单位
		return true;
	}
	
	private void advanceUnit() {
		while(true){
		action = null;
		// Stepping past the last unit ends the command phase; clearing the queue means nothing can
		// be undone into the previous round.
		if (++unitIndex >= units.length) {
			unitIndex = 0;
			state = 6;
			actionQueue.removeAllElements();
			return;
		}
		currentUnit = units[unitIndex];
		// Set for every visited unit, skipped ones included, so the last unit visited decides it;
		// speedBase 15 gives 7.
		Action.priority = currentUnit.hero.speedBase / 2;
		if (currentUnit.getType() == 3 || currentUnit.isDead() || currentUnit.done || currentUnit.hero.disabledTurns >0) {
			currentUnit.done = true;
			continue;
		}
		currentUnit.setActive(true);
		// Restores the command this unit last picked when entry 0 of its own queue came from state
		// 1, else command 0.
		queueState((byte) 1, 0);
		break;}
	}
	
	/**
	 * Returns an item to the inventory: a matching item of kind 4 has its count raised by one,
	 * otherwise the item is added as a new entry, also when no kind-4 items exist.
	 */
	public static void addOrStack(Item2 item) {
		Item[] stack = Game.inventory.findByKind(4);
		if (null == stack) {
			Game.inventory.add(item);
		} else {
			boolean found = false;
			int size = stack.length;
			for (int i = 0; i < size; i++) {
				Item pocket = stack[i];
				if (pocket.item.equals(item)) {
					pocket.item.count++;
					found = true;
					break;
				}
			}
			if (!found) {
				Game.inventory.add(item);
			}
		}
	}
	
	/**撤消行动 */
	private final void popAction() {
		byte[] record;
		// With nothing recorded, undo does nothing, so cancelling the first choice of a round is
		// harmless.
		if (actionQueue == null || actionQueue.size() <= 0) {
			return;
		}
		record = (byte[]) actionQueue.elementAt(actionQueue.size() - 1);
		
		// record[3] names the unit that made the choice; both the unit being left and the restored
		// unit give back any used item, so an undone item use is not lost.
		unitIndex = record[3];//恢复该记录对应的行动单位
		currentUnit.setActive(false);
		if (currentUnit.usedItem != null) {
			BattleScreen.addOrStack(currentUnit.usedItem);
			currentUnit.usedItem = null;
		}


		currentUnit = units[unitIndex];
		currentUnit.setActive(true);
		if (currentUnit.usedItem != null) {
			BattleScreen.addOrStack(currentUnit.usedItem);
			currentUnit.usedItem = null;
		}
		
		currentUnit.chosen = false;
		enterState(record[0], record[1]);//还原上次所处状态
		switch(record[0]) {
			default:
				break;
			case 1:
				fightSprite.setFrame(record[1]);
				break;
		}
		actionQueue.removeElement(record);
	}

	/** 加入行动列表 */
	private final void queueAction(final int state,final int value,final int unitIndex,final int slot) {
		// Layout is state, value, slot, unitIndex, each narrowed to a byte.
		actionQueue.addElement(new byte[]{ (byte) state, (byte) value, (byte) slot, (byte) unitIndex });
	}
	/** 进入指定状态，若单位有对应记录则使用记录的值 */
	private final void queueState(final byte state,final int queueIndex){
		// Restores a recorded state only when the unit's queue holds an entry at queueIndex whose
		// first byte matches the requested state; otherwise the state starts at value 0.
		byte[] record;
		if (currentUnit.queue != null && currentUnit.queue.size() > queueIndex && (record = (byte[]) currentUnit.queue.elementAt(queueIndex))[0] == state) {
			enterState(state, record[1]);
		} else {
			enterState(state, 0);
		}
	}
	/**
	 * Undo stack of records from queueAction; the last element is the newest.
	 */
	private final Vector actionQueue = new Vector(5,1);
	private int frameCounter;
	private int animOffset;
	private int animPhase;
	/**
	 * Phase 0 adds 5 per call until the offset passes 70, which from 0 takes 15 calls and ends at
	 * 75; phase 1 then subtracts 5, stopping at 0.
	 */
	private void updateAnimation() {
		switch (animPhase) {
		case 0:
			animOffset += 5;
			if (animOffset > 70) {
				animPhase = 1;
			}
			break;
		case 1:
			animOffset -= 5;
			if (animOffset <= 0) {
				animOffset = 0;
			}
			break;
		}
		
	}
	
}
