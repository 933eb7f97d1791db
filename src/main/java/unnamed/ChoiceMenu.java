/*
 * Modal menu that runs in one of two forms. The list form draws one panel row per label,
 * highlights the selected row and lets the selection move up and down. The quantity form (mode -3)
 * picks an amount from 1 up to the item's count and shows the amount times a price step. Cancel
 * only closes. Confirm closes and then passes mode and selected to callback.onDialogClosed, so the
 * caller reads either a row index or a quantity.
 */
package unnamed;

import com.GameCanvas;
import com.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceMenu extends BaseScreen {
    private String[] labels;
    public Screen callback;
    public int selected;
    private int count;
    private int itemHeight;
    private int totalHeight;
    private Image panelImage;
    public byte mode;
    private Item2 item;
    private int priceStep;
    private int itemWidth;
    private int left;
    private int top;
    private Image smallIcon;

    public ChoiceMenu(Screen callback, String[] labels, int left, int top, byte mode) {
        this.panelImage = ScreenUtil.loadImage("/res/ui/itempanel.png");
        this.smallIcon = ScreenUtil.loadImage("/res/ui/small.png");
        this.callback = callback;
        this.labels = labels;
        this.count = labels.length;
        // The panel image is drawn by frame index, 0 for a plain row and 1 for the selected one,
        // so each row takes half its height.
        this.itemHeight = this.panelImage.getHeight() / 2;
        this.totalHeight = this.count * this.itemHeight;
        this.itemWidth = this.panelImage.getWidth();
        this.left = left;
        this.top = top;
        this.mode = mode;
    }

    /**
     * Sets mode to -3 whatever the argument is, so update and render take the quantity branches.
     * selected starts at 1, and labels stays unset.
     */
    public ChoiceMenu(Screen callback, Item2 target, byte mode) {
        this.panelImage = ScreenUtil.loadImage("/res/ui/itempanel.png");
        this.smallIcon = ScreenUtil.loadImage("/res/ui/small.png");
        this.selected = 1;
        this.callback = callback;
        this.mode = -3;
        this.item = target;
        // Integer division: a price of 95 gives a step of 9, so picking 3 shows 27.
        this.priceStep = target.price() / 10;
    }

    protected void update() {
        // Cancel closes without calling the callback.
        if (GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            this.close();
            return;
        }

        // The quantity is clamped between 1 and item.count and never wraps. With a count of 0,
        // selected stays at 1.
        if (this.mode == -3) {
            if (GameCanvas.consumeKey(1280)) {
                if (this.selected > 1) {
                    --this.selected;
                }

                return;
            }

            if (GameCanvas.consumeKey(2560)) {
                if (this.selected < this.item.count) {
                    ++this.selected;
                }

                return;
            }
        } else {
            if (GameCanvas.consumeKey(1280)) {
                // In list form the index goes through ScreenUtil.wrapIndex with the row count and
                // a direction flag, 0 for one key and 1 for the other.
                this.selected = ScreenUtil.wrapIndex(this.selected, this.count, 0);
                return;
            }

            if (GameCanvas.consumeKey(2560)) {
                this.selected = ScreenUtil.wrapIndex(this.selected, this.count, 1);
                return;
            }
        }

        // Confirm is a key or a tap in the bottom-left box. The menu closes first and then reports
        // to the callback.
        if (GameCanvas.consumeKey(20480) || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            this.close();
            this.callback.onDialogClosed(this.mode, this.selected);
        }

    }

    protected final void render(Graphics2 g) {
        int i;
        if (this.mode == -3) {
            uiSprite.setFrame(49);
            uiSprite.setPosition(Config.centerX, Config.centerY);
            uiSprite.draw(g);
            g.setColor(16777215);
            // The item name is centred inside region 0 of sprite frame 49.
            g.drawString(this.item.name, uiSprite.getX(0) + uiSprite.getWidth(0) / 2 - ScreenUtil.font.stringWidth(this.item.name) / 2, uiSprite.getY(0) + uiSprite.getHeight(0) / 2 - ScreenUtil.font.getHeight() / 2, 0);
            // The quantity is drawn in region 1, with the small icon drawn on each side of it.
            Draw.drawNumber(g, Config.loadImage("shuzi4"), this.selected, uiSprite.getX(1) + uiSprite.getWidth(1) / 2 - 5, uiSprite.getY(1) + uiSprite.getHeight(1) / 2 - Config.loadImage("shuzi4").getHeight() / 2, 0, 0);
            g.drawImage(this.smallIcon, uiSprite.getX(1) - 10, uiSprite.getY(1) + uiSprite.getHeight(1) / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawRegion(this.smallIcon, 0, 0, this.smallIcon.getWidth(), this.smallIcon.getHeight(), 3, uiSprite.getX(1) + uiSprite.getWidth(1) + 10, uiSprite.getY(1) + uiSprite.getHeight(1) / 2, Graphics.HCENTER | Graphics.VCENTER);
            // Region 2 shows the total, selected times priceStep, which is the figure shown to the
            // player.
            Draw.drawNumber(g, Config.loadImage("shuzi4"), this.selected * this.priceStep, uiSprite.getX(2) + uiSprite.getWidth(2) / 2 - 5, uiSprite.getY(2) + uiSprite.getHeight(2) / 2 - Config.loadImage("shuzi4").getHeight() / 2, 0, 0);
        } else {
            // The backing panel reaches 5 pixels past the rows on every side.
            Draw.drawPanel(g, this.left - 5, this.top - 5, this.itemWidth + 10, this.totalHeight + 10, true);

            for(i = 0; i < this.labels.length; ++i) {
                int frame = 0;
                if (i == this.selected) {
                    frame = 1;
                }

                g.drawFrame(this.panelImage, this.left, this.top + i * this.itemHeight, this.itemWidth, this.itemHeight, 0, frame, 0);
                g.setColor(16380546);
                g.drawString(this.labels[i], this.left + 1 + this.itemWidth / 2, this.top + 2 + this.itemHeight / 2 + i * this.itemHeight, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

    }
}
