/*
 * Lists entries of Game.quests grouped by category, in two states. State 0 picks one of four
 * categories; state 1 moves a highlight over that category's entries and opens an ItemPanel for a
 * revealed one. questsOf rebuilds shownQuests whenever the category changes. render draws the
 * header, the finishedCount total, and one row per entry, revealed or hidden by rarity. Closing
 * from state 0 shows the parent screen again and restores the menu icon that the constructor hid.
 */
package unnamed;

import com.Game;
import com.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State 0 cycles through four categories using header frames baseFrame+index. State 1 moves a
 * cursor over the items of the chosen category.
 */
public final class ItemSelectScreen extends BaseScreen {
    private Layout headerSprite = new Layout();
    private Image unknownIcon = ScreenUtil.loadImage("/res/ui/why.png");
    private Image digitImage = ScreenUtil.loadImage("/res/ui/shuzi4.png");
    private Layout frameSprite = new Layout();
    /**
     * List origin: row i is centred at listY+20*i, and names are drawn centred on listX.
     */
    private int listX = 134 + screenX;
    private int listY = 141 + screenY;
    private int selectedCategory;
    private int categoryCount = 4;
    private int cursorRow;
    private int itemCount;
    /**
     * Refers to the same array as Game.quests, and it is re-filtered on each category change.
     */
    private Room[] quests = Game.quests;
    private int state; // 0:主菜单 1:列表
    private Room[] shownQuests;
    private BaseScreen parentScreen;
    /**
     * The header for category k uses frame 34+k.
     */
    private int baseFrame = 34;

    public ItemSelectScreen(BaseScreen parent) {
        // The icon stays hidden until the close path in state 0 restores it.
        Globals.showMenuIcon = false;
        this.parentScreen = parent;
        this.headerSprite.copyFrom(uiSprite);
        this.headerSprite.setFrame(this.baseFrame + this.selectedCategory);
        this.headerSprite.setPosition(Config.centerX, Config.centerY);
        this.frameSprite.copyFrom(runUiSprite);
        this.frameSprite.setFrame(9);
        // shownQuests is null when a category has no entries, and both update and render check for
        // that.
        this.shownQuests = questsOf(this.selectedCategory);
    }

    protected final void update() {
        switch (this.state) {
            case 0:
                if (GameCanvas.consumeKey(8192)
                        || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2),
                        Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
                        ScreenUtil.fontHeight << 1)) {
                    if (this.parentScreen != null) {
                        this.parentScreen.setVisible(true);
                    }
                    Globals.showMenuIcon = true;
                    close();
                    return;
                } else if (GameCanvas.consumeKey(1280)) {
                    this.selectedCategory = ScreenUtil.wrapIndex(this.selectedCategory, this.categoryCount, 0);
                    this.headerSprite.setFrame(this.baseFrame + this.selectedCategory);
                    this.shownQuests = questsOf(this.selectedCategory);
                    return;
                } else if (GameCanvas.consumeKey(
                        2560)) {
                    this.selectedCategory = ScreenUtil.wrapIndex(this.selectedCategory, this.categoryCount, 1);
                    this.headerSprite.setFrame(this.baseFrame + this.selectedCategory);
                    this.shownQuests = questsOf(this.selectedCategory);
                    return;
                } else if (GameCanvas.consumeKey(20480)
                        || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1),
                        ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                    // An empty category keeps the screen in state 0.
                    if (this.shownQuests == null) return;
                    this.state = 1;
                    this.cursorRow = 0;
                    // itemCount is fixed on entry to state 1. The category cannot change while in
                    // state 1, so the count stays in step with shownQuests.
                    this.itemCount = this.shownQuests.length;
                    return;
                } else {
                    return;
                }
            case 1:
                if (GameCanvas.consumeKey(8192)
                        || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2),
                        Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
                        ScreenUtil.fontHeight << 1)) {
                    // Back returns to the category choice, and cursorRow is reset on the next
                    // entry.
                    this.state = 0;
                    return;
                } else if (GameCanvas.consumeKey(1280)) {
                    this.cursorRow = ScreenUtil.wrapIndex(this.cursorRow, this.itemCount, 0);
                    return;
                } else if (GameCanvas.consumeKey(
                        2560)) {
                    this.cursorRow = ScreenUtil.wrapIndex(this.cursorRow, this.itemCount, 1);
                    return;
                } else if (GameCanvas.consumeKey(20480)
                        || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1),
                        ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                    // Only entries with rarity above 1 open an ItemPanel; hidden rows ignore
                    // confirm.
                    if (this.shownQuests[this.cursorRow].rarity > 1) {
                        new ItemPanel(this.shownQuests[this.cursorRow]).open(this);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    protected final void render(Graphics2 g) {
        this.headerSprite.draw(g);
        // The number beside the header is the count of finished tasks of the category.
        Draw.drawNumber(g, this.digitImage, finishedCount(this.selectedCategory), 150 + screenX, 120 + screenY, Graphics.HCENTER | Graphics.VCENTER, 0);
        if (this.shownQuests != null && this.shownQuests.length > 0) {
            if (this.state == 1) {
                g.setColor(140, 145, 51);
                // The highlight is 101 by 15 px, spanning listX-48 to listX+52 around the row's
                // centre line.
                g.fillRect(this.listX - 48, (this.listY + (this.cursorRow * 20)) - 7, 101, 15);
            }
            for (int i = 0; i < this.shownQuests.length; i++) {
                Room quest = this.shownQuests[i];
                // Rarity above 1 shows the name, in yellow for rarity 4 and white otherwise. Lower
                // rarity draws unknownIcon three times, at listX, listX-15 and listX+15.
                if (quest.rarity > 1) {
                    g.setColor(0xFFFFFF);
                    if (quest.rarity == 4) {
                        g.setColor(0xFFFF00);
                    }
                    g.drawString(quest.name, this.listX, (this.listY + (i * 20)) + 1, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    for (int j = 0; j < 3; j++) {
                        g.drawImage(this.unknownIcon, this.listX - (j == 1 ? 15 : j == 2 ? -15 : 0), this.listY + (i * 20), Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
        }
    }

    private int finishedCount(int category) {
        int n = 0;
        for (int i = 0; i < this.quests.length; i++) {
            // Counts over all of quests, not shownQuests. Category k matches Room.category k+1,
            // and an entry is counted once its progress is 4 or more.
            if (this.quests[i].category == category + 1 && this.quests[i].progress > 3) {
                n++;
            }
        }
        return n;
    }

    private Room[] questsOf(int category) {
        Request list = new Request();
        for (int i = 0; i < this.quests.length; i++) {
            if (this.quests[i].category == category + 1) {
                list.add(this.quests[i]);
            }
        }
        // Returns null rather than an empty array when nothing matches; otherwise the matches keep
        // their order from quests.
        if (list.size() <= 0) {
            return null;
        }
        Room[] filtered = new Room[list.size()];
        for (int i = 0; i < list.size(); i++) {
            filtered[i] = (Room) list.get(i);
        }
        return filtered;
    }
}
