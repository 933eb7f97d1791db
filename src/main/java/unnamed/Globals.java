/*
 * Runs the overworld map screen: each frame, update handles keys for flying, the pending NPC
 * message, the menu, talking and the shop. It then lets the map run, starts a random battle when
 * Audio's touched flag is set, and moves the hero by the held direction key. A step is undone when
 * it lands on a blocked tile or touches an active sprite. onEnter loads the chosen save, builds
 * the map and places the hero. render draws the map, the monster layer, the menu icon and the map
 * name. The hero, sprite list, monster layer and menu icon state are static and shared with other
 * screens.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Globals extends com.Screen {
	/**
	 * Shared with other screens; onEnter sets it from com.Game.hero before anything reads it here.
	 */
	public static Actor hero;
	private GameFlags map;
	/**
	 * Handed to game.setWorld and scanned by findTarget for collisions; onExit empties it.
	 */
	public static final Vector sprites = new Vector(5, 5);
	/**
	 * Counts steps taken: one more per step, one less per undone step, and zero again when
	 * map.update reports true.
	 */
	private int stepCount;
	private int frameCount;
	/**
	 * While true, update does nothing; onFocusChanged sets it and only clearUpdatePending resets
	 * it.
	 */
	private boolean updatePending;
	private Layout updateDialog;
	/**
	 * Static, so it outlives this screen; onEnter replaces it only when Audio.isNewMap reports a
	 * new map id.
	 */
	private static Audio monsters;
	private CarouselMenu selectMenu;
	private Image menuImage = ScreenUtil.loadImage("/res/ui/gameMenu.png");
	/**
	 * A value of 0 means onEnter loads no save.
	 */
	private byte saveSlot = 0;
	/**
	 * The NPC the hero last touched; it is put back to state -1 whenever it is replaced or
	 * released.
	 */
	private Actor targetNpc;
	public static boolean showMenuIcon = true;
	public static int menuAlpha = 0;

	public Globals() {
	}

	public Globals(final int slot) {
		this.saveSlot = (byte) slot;
	}

	public final void update() {
		if (this.updatePending) {
			return;
		}
		if (com.GameCanvas.consumeKey(32)) {
			if (!Config.hasFlag("openfly")) {
				com.Game.showMessage(this, "剧情未开通，无法飞行!");
				return;
			}
			if (GameFlags.flyEnabled) {
				Layout sheet = com.Game.hero.getSheet();
				// Landing is refused while the hero's sheet is over a blocked tile, so the hero
				// stays airborne.
				if (this.map.isBlocked(sheet, false)) {
					com.Game.showMessage(com.GameCanvas.scene.currentScreen(),
							"此处无法降落，请另寻找他处");
					return;
				}
			}
			GameFlags.flyEnabled = (!GameFlags.flyEnabled);
			// Clearing the touched flag keeps the encounter check further down from firing in the
			// same frame as the toggle.
			if (Audio.isTouched()) {
				Audio.setTouched(false);
			}
			if (GameFlags.flyEnabled) {
				hero.setAnimation(137);
			} else {
				hero.restoreAnimation();
			}
			this.map.setHero(hero);
		} else if (com.GameCanvas.consumeKey(16)) {
			// A pending NPC id of 0 or less means there is no message to show.
			if (Config.pendingNpcId > 0) {
				MessageDialog popup = new MessageDialog(Config.getNpcMessage(Config.pendingNpcId));
				popup.open(this);
			}
		} else if ((com.GameCanvas.consumeKey(8192))
				|| (com.GameCanvas.isPointerIn(
						Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight
								- (ScreenUtil.fontHeight << 1),
						ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1))) {
			if (!Audio.isTouched()) {
				hero.stopMoving();
				menuAlpha = 1;
				this.selectMenu = new CarouselMenu();
				this.selectMenu.open(this);
			}
		}
		// When map.update returns true, the hero stops, both counters reset and the rest of the
		// frame is skipped.
		if (this.map.update(hero.getSheet())) {
			hero.stopMoving();
			this.frameCount = 0;
			this.stepCount = 0;
			return;
		}
		boolean battleStarts = false;
		// A battle needs all four: walking, a monster layer, monster ids for this map, and a set
		// touched flag. The flag is cleared so one trigger starts one battle.
		if ((!GameFlags.flyEnabled) && (monsters != null)
				&& (this.map.encounter.monsterIds != null) && (Audio.isTouched())) {
			if (monsters != null) {
				Audio.setTouched(false);
			}
			battleStarts = true;
			int maxMobs = 3;
			int partySize = com.Game.party.getHeroes().length;
			// The mob count ranges around the party size and is then clamped to 1..3. A party of 1
			// draws from 0..2, and 0 becomes 1. A party of 4 draws from 3..5, which is capped at
			// 3.
			int mobCount = ScreenUtil.random(partySize - 1, partySize + 1);
			if (mobCount > maxMobs) {
				mobCount = maxMobs;
			}
			if (mobCount <= 0) {
				mobCount = 1;
			}
			Hero[] heroes = com.Game.party.getHeroes();
			int totalLevel = 0;
			for (int i = 0; i < heroes.length; i++) {
				totalLevel += heroes[i].getLevel();
			}
			int avgLevel = totalLevel / heroes.length;
			ActorManager.setBackground(this.map.encounter.battleScene);
			for (int i = 0; i < mobCount; i++) {
				int mobId = ScreenUtil.pickRandom(this.map.encounter.monsterIds);
				// Each mob's level is drawn near the party's average level and then clamped into
				// the map's range. For example, an average of 10 gives 7..11; if the map's
				// maxLevel is 9, an 11 becomes 9.
				int mobLvl = ScreenUtil.random(avgLevel - 3, avgLevel + 1);
				if (mobLvl > this.map.encounter.maxLevel) {
					mobLvl = this.map.encounter.maxLevel;
				}
				if (mobLvl < this.map.encounter.minLevel) {
					mobLvl = this.map.encounter.minLevel;
				}
				ActorManager.addMonster(mobId, mobLvl);
			}
		}
		if (battleStarts) {
			this.game.pushScreen(new ActorManager(), true);
			return;
		}
		
		if (!(com.Game.battleMode) && map != null && map.hasMonsters && monsters != null)
		{
			monsters.update();
		}
		
		boolean dialogOpened = false;
		// Talking needs a touched NPC plus either the confirm key or a tap on the bottom-left
		// corner. Clearing input stops the same press from reaching the new screen.
		if ((this.targetNpc != null) && ((com.GameCanvas.consumeKey(20480))
				|| (com.GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1),
						ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)))) {
			ItemListScreen talkList = new ItemListScreen((Npc) this.targetNpc);
			talkList.open(com.GameCanvas.scene.currentScreen());
			com.GameCanvas.clearInput();
			dialogOpened = true;
		}
		if (dialogOpened) {
			return;
		}
		// With no NPC to talk to, the left soft key opens the 商城 (the help's 商城菜单).
		if (com.GameCanvas.consumeKey(4096)) {
			new SendScreen(0).open(this);
			return;
		}
		this.frameCount += 1;
		Player player = com.Game.player;
		Layout sheet = com.Game.hero.getSheet();
		// Each branch steps first and checks afterwards. A step onto a blocked tile or into an
		// active sprite is undone with stepBack, and the follower moves only after a step is kept.
		if (com.GameCanvas.isKeyHeld(1024)) {
			// Steps in direction 2 only while x is above 10, keeping the hero off that edge.
			if (hero.getX() > 10) {
				hero.step((byte) 2);
				this.stepCount += 1;
			}
			if ((!this.map.isBlocked(sheet, true)) && (!findTarget())) {
				player.follow(hero);
			} else {
				hero.stepBack();
				this.stepCount -= 1;
			}
		} else if (com.GameCanvas.isKeyHeld(2048)) {
			if (hero.getX() <= this.map.getWidth() - 10) {
				hero.step((byte) 3);
				this.stepCount += 1;
			}
			if ((!this.map.isBlocked(sheet, true)) && (!findTarget())) {
				player.follow(hero);
			} else {
				hero.stepBack();
				this.stepCount -= 1;
			}
		} else if (com.GameCanvas.isKeyHeld(256)) {
			// Near the top edge, or while flying, a step in direction 1 is taken only at y of 30
			// or more. A walker at y 12 and a flier at y 25 both stay put, while a walker at y 20
			// steps.
			if ((hero.getY() < 16) || (GameFlags.flyEnabled)) {
				if (hero.getY() >= 30) {
					hero.step((byte) 1);
					this.stepCount += 1;
				}
			} else {
				hero.step((byte) 1);
				this.stepCount += 1;
			}
			if ((!this.map.isBlocked(sheet, true)) && (!findTarget())) {
				player.follow(hero);
			} else {
				hero.stepBack();
				this.stepCount -= 1;
			}
		} else if (com.GameCanvas.isKeyHeld(512)) {
			if (hero.getY() <= this.map.getHeight() - 4) {
				hero.step((byte) 0);
				this.stepCount += 1;
			}
			if ((!this.map.isBlocked(sheet, true)) && (!findTarget())) {
				player.follow(hero);
			} else {
				hero.stepBack();
				this.stepCount -= 1;
			}
		} else if (com.GameCanvas.anyKeyReleased(16777215)) {
			player.follow(hero);
			hero.stopMoving();
		}
	}

	/**
	 * Reports whether the hero's sheet overlaps any active sprite, and makes an overlapped NPC the
	 * target. The sprite's box loses 8 from its height, and the hero's box is inset by 4 on the
	 * left, 8 narrower and 8 shorter. For example, a hero at x 100, 32 wide, is tested at x 104,
	 * 24 wide. A newly touched NPC that is not engaged is put into state 0.
	 */
	private final boolean findTarget() {
		int size = sprites.size();
		for (int i = 0; i < size; i++) {
			Actor sprite = (Actor) sprites.elementAt(i);
			if (sprite.isActive()) {
				Layout other = sprite.getSheet();
				Layout own = hero.getSheet();
				if (ScreenUtil.overlaps(other.getX(0), other.getY(0), other.getWidth(0),
						other.getHeight(0) - 8, own.getX(0) + 4, own.getY(0),
						own.getWidth(0) - 8, own.getHeight(0) - 8)) {
					if ((sprite instanceof Npc)) {
						if (this.targetNpc != null) {
							this.targetNpc.setState((byte) -1);
							this.targetNpc = null;
						}
						this.targetNpc = ((Npc) sprite);
						if (this.targetNpc.engaged) {
							return true;
						}
						sprite.setState((byte) 0);
					}
					return true;
				}
				// An active sprite that does not overlap releases the current target, so walking
				// away ends the talk option.
				if (this.targetNpc != null) {
					this.targetNpc.setState((byte) -1);
					this.targetNpc = null;
				}
			}
		}
		return false;
	}

	/**
	 * Releases the map and the target and clears input, so a key held on leaving does not act on
	 * the next screen.
	 */
	protected final void onExit() {
		sprites.removeAllElements();
		this.map.dispose();
		Actor.locked = false;
		if (this.targetNpc != null) {
			this.targetNpc.setState((byte) -1);
			this.targetNpc = null;
		}
		this.map = null;
		com.GameCanvas.clearInput();
	}

	public final void onFocusChanged(final boolean focused) {
		super.onFocusChanged(focused);
		int[] evts;
		// Any pending event blocks update. Event 1 builds the update dialog once, centred, and is
		// then cleared from Config.
		if ((evts = Config.getPendingEvents()).length > 0) {
			this.updatePending = true;
			for (int i = 0; i < evts.length; i++) {
				switch (evts[i]) {
				case 1:
					if (this.updateDialog == null) {
						this.updateDialog = new UpdateDialog(this,
								ScreenUtil.resourcePath((byte) 1, "updatedoc", (byte) 1),
								ScreenUtil.resourcePath((byte) 1, "updatedoc", (byte) 0));
						this.updateDialog.setPosition(Config.centerX, Config.centerY);
					}
					Config.clearPendingEvent(1);
					break;
				}
			}
		}
	}

	protected final void onEnter() {
		com.GameCanvas.playMusic(ScreenUtil.resourcePath((byte) 0, "map", (byte) 3));
		// The map opens with its menu icon shown and closed, also after a load from the settings,
		// which closes the settings and the menu without their own exit paths.
		showMenuIcon = true;
		menuAlpha = 0;
		// The save loads before hero and map are read, so they come from the loaded game.
		if (this.saveSlot > 0) {
			com.Game.loadGame(this.saveSlot);
		}
		Config.setLoadProgress(10);
		hero = com.Game.hero;
		this.map = GameFlags.create(Config.mapId, com.Game.camera);
		com.Game.player.reset();
		// A flier is placed through the two-argument placeHero with true.
		if (!GameFlags.flyEnabled) {
			this.map.placeHero(hero);
		} else {
			this.map.placeHero(hero, true);
		}
		this.game.setWorld(this.map, sprites);
		if (this.map.hasMonsters) {
			if (Audio.isNewMap(Config.mapId)) {
				// On IOException monsters keeps whatever it held before.
				try {
					monsters = new Audio(Config.mapId);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			Audio.monstersMapId = Config.mapId;
		}
		Config.setLoadProgress(90);
		if (com.GameCanvas.noDialog) {
			com.Game.player.follow(hero);
		}
		Config.setLoadProgress(100);
	}

	protected final void render(final Graphics2 g) {
		this.map.render(g);
		// The monster layer is hidden during battle mode and while flying.
		if ((!com.Game.battleMode) && (!GameFlags.flyEnabled) && (this.map != null)
				&& (this.map.hasMonsters) && (monsters != null)) {
			monsters.render(g);
		}
		if (com.GameCanvas.noDialog) {
			// The menu icon is drawn at the bottom-right corner, half the image tall, using
			// menuAlpha. update sets menuAlpha to 1 when the menu opens.
			if (showMenuIcon)
				g.drawFrame(this.menuImage, Config.screenWidth, Config.screenHeight,
						this.menuImage.getWidth(), this.menuImage.getHeight() / 2, 0, menuAlpha,
						Graphics.RIGHT | Graphics.BOTTOM);
			String mapName = this.map.getName();
			// The panel is as wide as the map name and sits at the top-right, behind the name's
			// text.
			Draw.drawPanel(g, Config.screenWidth - ScreenUtil.font.stringWidth(mapName), 0,
					ScreenUtil.font.stringWidth(mapName), ScreenUtil.font.getHeight(), true);
			g.setColor(65280);
			g.drawString(mapName, Config.screenWidth, 0, Graphics.RIGHT | Graphics.TOP);
		}
		if (this.updatePending && this.updateDialog != null) {
			this.updateDialog.draw(g);
		}
	}

	/**
	 * Always returns false; the flag argument is ignored.
	 */
	static boolean clearUpdatePending(final Globals self, final boolean flag) {
		self.updatePending = false;
		return false;
	}

	static Layout getUpdateDialog(final Globals self) {
		return self.updateDialog;
	}
	/** Set by the skill guide's ticker (SlowTicker) once it has played its choice. */
	public static boolean gameOver;
}
