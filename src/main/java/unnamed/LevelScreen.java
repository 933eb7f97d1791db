/*
 * Shop screen for one level, with tabs. The goods for the level are read once, then filtered by
 * the selected tab's mask, and the result feeds a ShopScreen grid. While this screen is active,
 * keys switch tabs and refilter, confirm hands input to the grid, and cancel closes and restores
 * the menu icon. While it is inactive, only the grid updates. ShopScreen hands control back on its
 * own cancel through setActive(true). The frame of the layout art follows the tab, as baseFrame
 * plus selection.
 */
package unnamed;

import com.Game;
import com.GameCanvas;
import javax.microedition.lcdui.Graphics;

public class LevelScreen extends BaseScreen implements ActionListener {
    public ShopScreen menu;
    private int level;
    private Layout layout = new Layout();
    private int baseFrame;
    private int selection;
    private int choices = 2;
    private Request source;
    private Request filtered;
    /**
     * Row level - 1, column selection. Levels 1, 3 and 4 test these bits against categoryMask, and
     * level 2 tests them against kind().
     */
    private int[][] masks = {{2, 8, 4}, {4, 8}, {1168, 2336, 4672}, {16384, 8192}};
    private boolean bonus;

    public LevelScreen(int level, boolean bonus) {
        Globals.showMenuIcon = false;
        this.bonus = bonus;
        this.level = level;
        this.source = readGoods(level);
        // filtered must exist before the grid is built, because setItems reads its size.
        this.rebuildList();
        this.menu = new ShopScreen(this, 4, 5);
        this.menu.setEnabled(false);
        this.menu.setItems(this.filtered);
        this.menu.refresh();
        this.layout.copyFrom(uiSprite);
        this.layout.setPosition(Config.centerX, Config.centerY);
        // Levels 5 to 8 use one tab, and any other level keeps the default of 2 choices with
        // baseFrame 0.
        switch(level) {
            case 1:
                this.baseFrame = 22;
                this.choices = 3;
                break;
            case 2:
                this.baseFrame = 30;
                if (this.bonus) {
                    this.baseFrame = 53;
                }

                this.choices = 2;
                break;
            case 3:
                this.baseFrame = 25;
                this.choices = 3;
                break;
            case 4:
                this.baseFrame = 28;
                this.choices = 2;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                this.baseFrame = 32;
                this.choices = 1;
        }

        // For example, level 3 on tab 2 shows frame 27, and level 2 with the bonus flag shows
        // frame 53 or 54.
        this.layout.setFrame(this.baseFrame + this.selection);
        // The grid fills region 0 of the current frame, shifted 3 pixels right.
        this.menu.setBounds(this.layout.getX(0) + 3, this.layout.getY(0), this.layout.getWidth(0), this.layout.getHeight(0));
        this.menu.layoutTooltip();
        this.menu.setRowGap(3);
        this.menu.setColGap(3);
        this.onCreate();
    }

    public void onCreate() {
    }

    /**
     * The goods of shop level n, from /res/data/shop.txt: one a line, "level itemId stock"; the
     * stock is the count the quantity dialog offers at most.
     */
    private static Request readGoods(int n) {
        // When no row names this level, the result is empty and the grid shows only empty cells.
        int[][] rows = Catalog.readRows(ScreenUtil.resourcePath((byte) 4, "shop", (byte) 2));
        Request goods = new Request();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0] == n) {
                Item2 item = new Item2(rows[i][1]);
                item.count = rows[i][2];
                goods.add(item);
            }
        }
        return goods;
    }

    // Keeps only the items of the source list that match the mask of the current tab
    private void rebuildList() {
        Request result = new Request();

        for(int i = 0; i < this.source.size(); ++i) {
            Item2 item = (Item2)this.source.get(i);
            // Levels without a case skip the switch and keep every item.
            switch(this.level) {
                case 1:
                case 3:
                case 4:
                    // An item is kept when its categoryMask shares any bit with the tab mask. On
                    // level 1 tab 1 (mask 8), a mask of 12 is kept because 12 & 8 = 8.
                    if ((item.categoryMask & this.masks[this.level - 1][this.selection]) == 0) {
                        continue;
                    }
                    break;
                case 2:
                    // Level 2 keeps only items whose kind() has the tab bit set and whose
                    // categoryMask is 0.
                    if ((item.kind() & this.masks[this.level - 1][this.selection]) != 0 && item.categoryMask == 0) {
                        break;
                    }
                    continue;
            }

            result.add(item);
        }

        this.filtered = result;
    }

    public final void show() {
    }

    public final void hide() {
    }

    protected void update() {
        if (this.isActive()) {
            // Cancel is tested first, so it wins over any tab or confirm input.
            if (!GameCanvas.consumeKey(8192) && !GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                if (GameCanvas.consumeKey(1280)) {
                    // Refilter, refill the grid, then change the art, so that items and tab frame
                    // match.
                    this.selection = ScreenUtil.wrapIndex(this.selection, this.choices, 0);
                    this.rebuildList();
                    this.menu.setItems(this.filtered);
                    this.layout.setFrame(this.baseFrame + this.selection);
                } else if (GameCanvas.consumeKey(2560)) {
                    this.selection = ScreenUtil.wrapIndex(this.selection, this.choices, 1);
                    this.rebuildList();
                    this.menu.setItems(this.filtered);
                    this.layout.setFrame(this.baseFrame + this.selection);
                } else if (GameCanvas.consumeKey(20480) || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                    // Input moves to the grid. The tooltip is refreshed and placed for the current
                    // cursor.
                    this.setActive(false);
                    this.menu.setEnabled(true);
                    this.menu.refresh();
                    this.menu.layoutTooltip();
                }
            } else {
                Globals.showMenuIcon = true;
                this.close();
            }
        } else {
            this.menu.update();
        }

    }

    protected final void render(Graphics2 g) {
        this.layout.draw(g);
        // Gold is drawn at the fixed point 179, 244.
        Draw.drawNumber(g, Config.loadImage("shuzi4"), Config.gold, 179, 244, Graphics.HCENTER | Graphics.VCENTER, 0);
        this.menu.render(g);
    }
}
