/*
 * Shows the SkillBook entry at selectedIndex: a layout frame per entry, one star image per level,
 * a level glyph from the font sprite, and a description from levelDescriptions that scrolls when
 * wider than its box. update moves the selection or opens a two-choice ChoiceMenu whose result
 * returns through onDialogClosed. The first choice, after a level check, opens a confirmation
 * quoting 500 gold per current level, and a type 6 result with action 0 charges that amount and
 * calls levelUp. While barrierActive is false only closing works. The description box is measured
 * once and kept in static fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SkillLevelScreen extends BaseScreen {
    /**
     * Description clip box, taken from row 0 of the first screen's layout; all four at zero means
     * it has not been measured yet.
     */
    private static int descX;
    private static int descY;
    private static int descWidth;
    private static int descHeight;
    /**
     * Indexed as [getDescIndex()][level - 1]. Each row has three entries, so a skill level must
     * stay within 1..3, which matches the upgrade cap in onDialogClosed.
     */
    private static String[][] levelDescriptions = {new String[]{"免疫封魔，每回合生命回复3%", "免疫封魔，每回合生命回复6%", "免疫封魔，每回合生命回复10%"}, new String[]{"免疫混乱，抵抗+2", "免疫混乱，抵抗+4", "免疫混乱，抵抗+6"}, new String[]{"免疫冻结，智力+10", "免疫冻结，智力+20", "免疫冻结，智力+30"}, new String[]{"免疫晕眩，力量+10", "免疫晕眩，力量+20", "免疫晕眩，力量+30"}, new String[]{"免疫破甲，体质+10", "免疫破甲，体质+20", "免疫破甲，体质+30"}, new String[]{"免疫束缚，敏捷+10", "免疫束缚，敏捷+20", "免疫束缚，敏捷+30"}};

    private Layout layout;
    private int baseFrame;
    private int selectedIndex;
    private Layout skillIcon;
    private Layout markerIcon;
    private int iconX;
    private int iconY;
    /**
     * Read once when the class loads; when false, update returns right after the close check.
     */
    public static boolean barrierActive = Config.isEnabled("barrier");
    private BaseScreen parent;
    /**
     * Star image drawn once per skill level.
     */
    private Image levelIcon;
    /**
     * Horizontal shift of the description text. render changes it every frame, and refreshLevel
     * resets it to 0.
     */
    private int scrollOffset;

    public SkillLevelScreen(BaseScreen parent) {
        this.layout = new Layout();
        this.baseFrame = 38;
        this.markerIcon = SkillBook.getIcon(1);
        this.levelIcon = Config.loadImage("leveldic");
        Globals.showMenuIcon = false;
        this.parent = parent;
        this.layout.copyFrom(uiSprite);
        this.layout.setPosition(Config.centerX, Config.centerY);
        this.layout.setFrame(this.baseFrame + this.selectedIndex);
        // Checking all four against zero means only the first screen measures the box; later
        // screens reuse those values.
        if (descX == 0 && descY == 0 && descWidth == 0 && descHeight == 0) {
            descX = this.layout.getX(0);
            descY = this.layout.getY(0);
            descWidth = this.layout.getWidth(0);
            descHeight = this.layout.getHeight(0);
        }
        // These text metrics depend on the row set just above, so setFrame must come before them.
        this.iconX = this.layout.getX(0) + 3;
        this.iconY = this.layout.getY(0);
        refreshLevel();
    }

    private void refreshLevel() {
        // Frame 38 plus the index gives each entry its own layout frame, so index 2 uses frame 40.
        this.layout.setFrame(this.baseFrame + this.selectedIndex);
        this.skillIcon = SkillBook.getSkill(this.selectedIndex).icon;
        // At 0 the new description starts at the box centre for one frame, before render
        // repositions it.
        this.scrollOffset = 0;
    }

    @Override
    public void update() {
        // Closing works by key or by a pointer press in the box four characters wide and two font
        // heights tall at the bottom-right corner, and the parent is shown again.
        if (com.GameCanvas.consumeKey(8192) || com.GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            Globals.showMenuIcon = true;
            close();
            if (this.parent != null) {
                this.parent.setVisible(true);
            }
        }
        // With the barrier off, a key matched by this consumeKey call shows a message, and the
        // rest of update is skipped either way.
        if (!barrierActive) {
            if (com.GameCanvas.consumeKey(16777215)) {
                com.Game.showMessage(this, "当前结界未激活!");
            }
            return;
        }
        if (com.GameCanvas.consumeKey(1280)) {
            // wrapIndex recomputes the index over SkillBook.count() entries; refreshLevel then
            // swaps the frame and icon and restarts the scroll.
            this.selectedIndex = ScreenUtil.wrapIndex(this.selectedIndex, SkillBook.count(), 0);
            refreshLevel();
        } else if (com.GameCanvas.consumeKey(2560)) {
            this.selectedIndex = ScreenUtil.wrapIndex(this.selectedIndex, SkillBook.count(), 1);
            refreshLevel();
        } else if (com.GameCanvas.consumeKey(20480) || com.GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            // The menu follows the selected row at 17 pixels each: index 2 gives y = 102 + 34 =
            // 136. Menu id 1 is handled in onDialogClosed.
            ChoiceMenu menu = new ChoiceMenu(this, new String[]{"升级", "使用"}, 93, 102 + (this.selectedIndex * 17), (byte) 1);
            menu.open(this);
        }
    }

    @Override
    public final void onDialogClosed(byte type, int action) {
        switch (type) {
            case 1:
                switch (action) {
                    case 0:
                        if (SkillBook.getSkill(this.selectedIndex).level >= 3) {
                            com.Game.showMessage(this, "不能再进行升级了");
                            return;
                        }
                        // The quoted cost is 500 times the current level, so level 2 asks 1000;
                        // the type 6 case charges the same amount.
                        new SendTask(this, new StringBuffer().append("是否升级?需要").append(500 * SkillBook.getSkill(this.selectedIndex).level).append("金币!").toString(), new String[]{"是", "否"}).attachTo(this, false);
                        return;
                    case 1:
                        // use runs with no cost and no confirmation.
                        SkillBook.getSkill(this.selectedIndex).use();
                        com.Game.showMessage(this, "使用成功");
                        return;
                    default:
                        return;
                }
            case 6:
                switch (action) {
                    case 0:
                        // The cost comes from the level before levelUp, so it matches the quoted
                        // amount as long as the level has not changed since.
                        if (Config.gold < SkillBook.getSkill(this.selectedIndex).level * 500) {
                            com.Game.showMessage(this, "金币不足");
                            return;
                        } else {
                            // Gold is taken before levelUp, so the next upgrade quotes the higher
                            // level's price.
                            Config.gold -= SkillBook.getSkill(this.selectedIndex).level * 500;
                            SkillBook.getSkill(this.selectedIndex).levelUp();
                            return;
                        }
                    default:
                        return;
                }
            default:
                return;
        }
    }

    @Override
    protected final void render(Graphics2 graphics) {
        this.layout.draw(graphics);
        // Level 1 gives levelIndex 0, one star and font frame 34.
        int levelIndex = SkillBook.getSkill(this.selectedIndex).level - 1;
        int stars = levelIndex + 1;
        for (int star = 0; star < stars; star++) {
            // Example: a star image 8 wide puts the stars at x 104, 113 and 122, plus offsetX.
            graphics.drawImage(this.levelIcon, 104 + (star * (this.levelIcon.getWidth() + 1)) + this.offsetX, 114 + this.offsetY, Graphics.HCENTER | Graphics.VCENTER);
        }
        super.fontSprite.setFrame(levelIndex + 34);
        super.fontSprite.setPosition(156 + this.offsetX, 115 + this.offsetY);
        super.fontSprite.draw(graphics);
        String description = levelDescriptions[SkillBook.getSkill(this.selectedIndex).getDescIndex()][(levelIndex + 1) - 1];
        // The clip is saved so the description can be clipped to its box and the earlier clip
        // restored afterwards.
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(descX, descY, descWidth, descHeight);
        graphics.setColor(16777215);
        // Anchor 0 is treated as TOP | LEFT, so x is the text's left edge: descX plus half the box
        // minus scrollOffset.
        graphics.drawString(description, (descX - this.scrollOffset) + (descWidth / 2), (descY + (descHeight / 2)) - (ScreenUtil.font.getHeight() / 2) + 1, 0);
        // scroll the description when it is wider than its box
        if (ScreenUtil.font.stringWidth(description) >= descWidth) {
            this.scrollOffset++;
            // Example: with a box 80 wide and text 120 wide, the reset comes once scrollOffset
            // reaches 20 + 120 = 140. The new value of -40 then puts the text's left edge at descX
            // + 80, the box's right side.
            if ((descX - this.scrollOffset) + (descWidth / 2 / 2) + ScreenUtil.font.stringWidth(description) <= descX) {
                this.scrollOffset = -descWidth / 2;
            }
        } else {
            // Text that fits is held with its left edge at descX.
            this.scrollOffset = descWidth / 2;
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        this.skillIcon.setPosition(this.iconX + 2, this.iconY - 2);
        this.markerIcon.setPosition(this.iconX - 10, this.iconY);
        this.skillIcon.draw(graphics);
        this.markerIcon.draw(graphics);
        // After the icons, the clip is widened to the full screen, replacing the clip restored
        // above.
        graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }
}
