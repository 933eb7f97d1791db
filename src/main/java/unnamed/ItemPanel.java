/*
 * Shows one quest's details: title, text scrolling inside a clipped box, a status line, gold and
 * experience rewards, reward items in a three-column grid, and an icon once progress passes 3. The
 * constructor reads box positions from frame 44 of the UI layout, copies the quest's items and
 * merges entries with equal ids into one with a raised count. update switches between normal
 * screen handling and an item-selection mode, where keys move selectedIndex and the tooltip
 * follows the chosen item. render places the selector and tooltip with the same grid formula as
 * the items.
 */
package unnamed;

import com.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemPanel extends BaseScreen {
    private Room quest;
    private Layout layout = new Layout();
    private int titleX;
    private int titleY;
    private int titleW;
    private int titleH;
    private int textX;
    private int textY;
    private int textW;
    private int textH;
    private int stateX;
    private int stateY;
    private int stateH;
    private int rewardX;
    private int rewardY;
    private boolean selecting = false; // 物品选择模式标记
    private Tooltip tooltip = new Tooltip();
    private Item2[] items;
    private int selectedIndex;
    private Image doneIcon = ScreenUtil.loadImage("/res/ui/missend.png");
    private int scrollOffset = 0;

    public ItemPanel(Room quest) {
        this.quest = quest;
        layout.copyFrom(uiSprite);
        layout.setFrame(44);
        layout.setPosition(Config.centerX, Config.centerY);
        // Boxes 0 to 3 of that frame give the title, text, status and reward areas; they are read
        // once here and used by render.
        titleX = layout.getX(0);
        titleY = layout.getY(0);
        titleW = layout.getWidth(0);
        titleH = layout.getHeight(0);
        textX = layout.getX(1);
        textY = layout.getY(1);
        textW = layout.getWidth(1);
        textH = layout.getHeight(1);
        stateX = layout.getX(2);
        stateY = layout.getY(2);
        stateH = layout.getHeight(2);
        rewardX = layout.getX(3);
        rewardY = layout.getY(3);
        Item2[] rewards = quest.items;
        if (rewards != null) {
            this.items = new Item2[rewards.length];

            for (int i = 0; i < rewards.length; i++) {
                this.items[i] = rewards[i].copy();
            }
        }

        // The tooltip starts on the first item; merging below never clears index 0, so it still
        // points at items[0] afterwards unless that slot was null.
        tooltip.setItem((this.items == null || this.items.length == 0) ? null : (this.items[0] == null) ? null : this.items[0]);

        // 合并同类物品，累加数量
        if (this.items != null) {
            Item2[] mergedArray = this.items;
            Item2[] finalArray = null;
            Request mergedList = new Request();
            for (int i = 0; i < mergedArray.length; i++) {
                if (i > 0) {
                    if (mergedArray[i] == null) continue;
                    // Each later item is compared with every earlier non-null item. On an id
                    // match, the earlier one's count goes up and the later slot is cleared; for
                    // example, ids A, B, A end as A with count plus one, and B.
                    for (int j = 0; j < i; j++) {
                        if (mergedArray[j] != null && mergedArray[i].id() == mergedArray[j].id()) {
                            mergedArray[j].count++;
                            mergedArray[i] = null;
                            break;
                        }
                    }
                }
                // Only surviving entries are gathered, so the final array has no null gaps and
                // keeps first occurrences in order.
                if (mergedArray[i] != null)
                    mergedList.add(mergedArray[i]);
            }
            int count;
            // With no remaining items finalArray stays null, so items becomes null and selecting
            // cannot start.
            if ((count = mergedList.size()) > 0) {
                finalArray = new Item2[count];
            }
            for (int i = 0; i < count; i++) {
                finalArray[i] = (Item2) mergedList.get(i);
            }
            this.items = finalArray;
        }
    }

    protected final void update() {
        if (!selecting) {
            super.update();
            if (GameCanvas.consumeKey(20488) || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                // With no reward items, items is null and the selection key is ignored.
                if (items == null) return;
                selecting = true;
            }
        }

        if (selecting) {
            if (GameCanvas.consumeKey(1280)) {
                // wrapIndex steps the index forward or back within items.length, per direction 0 or 1.
                selectedIndex = ScreenUtil.wrapIndex(selectedIndex, items.length, 0);
                tooltip.setItem(items[selectedIndex]);
                return;
            }

            if (GameCanvas.consumeKey(2560)) {
                selectedIndex = ScreenUtil.wrapIndex(selectedIndex, items.length, 1);
                tooltip.setItem(items[selectedIndex]);
                return;
            }
            if (GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                // Leaving selection hands update back to the base screen handling on the next
                // frame.
                selecting = false;
            }
        }
    }

    protected final void render(Graphics2 g) {
        layout.draw(g);
        g.drawString(quest.name, titleX + titleW / 2 - ScreenUtil.font.stringWidth(quest.name) / 2 - 1, titleY + titleH / 2 - ScreenUtil.font.getHeight() / 2 + 1, 0, 0xFF0000);
        // The current clip is saved so the text box clip can be undone before the rest of the
        // panel is drawn.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.setClip(textX, textY, textW, textH);
        
        int startY = textY - scrollOffset;
        g.drawText(quest.text, textX, startY, textW, 0, 0, Integer.MAX_VALUE, false, 0);
        int contentH = ScreenUtil.countLines(quest.text, textW) * ScreenUtil.fontHeight;
        // Scrolling runs only when the wrapped text is at least 5 pixels taller than the box; the
        // offset then grows by 2 pixels per render.
        if (contentH >= textH + 5) {
            scrollOffset += 2;
            if (textY - scrollOffset + contentH <= textY) {
                // Once the last line has scrolled above the box top (offset at least contentH),
                // the offset becomes -textH - 15. The text then restarts 15 pixels below the box
                // bottom and scrolls up into view.
                scrollOffset = -textH - 15;
            }
        }
        
        g.setClip(clipX, clipY, clipW, clipH);
        quest.render(g, stateX, stateY + stateH / 2 - ScreenUtil.fontHeight / 2);

        fontSprite.setFrame(41);
        fontSprite.setPosition(rewardX + 2, rewardY + 7);
        fontSprite.draw(g);
        Draw.drawNumber(g, Config.loadImage("shuzi4"), quest.gold, 90 + screenX, 237 + screenY, Graphics.HCENTER | Graphics.VCENTER, 0);
        {
            fontSprite.setFrame(42);
            fontSprite.setPosition(rewardX + 2, rewardY + 35);
            fontSprite.draw(g);
            Draw.drawNumber(g, Config.loadImage("shuzi4"), quest.exp, 90 + screenX, 266 + screenY, Graphics.HCENTER | Graphics.VCENTER, 0);
        }
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                if (items[i] == null) {
                    continue;
                }
                // Slot i sits in column i % 3 and row i / 3. For example, i = 4 is drawn at
                // rewardX + 100 + SLOT_SIZE + 3 and rewardY + 8 + SLOT_SIZE.
                g.drawImage(Config.loadImage("notch" + items[i].notchId), rewardX + 100 + i % 3 * (Item.SLOT_SIZE + 3), rewardY + 8 + i / 3 * Item.SLOT_SIZE, 0);
                items[i].paint(g, rewardX + 100 + i % 3 * (Item.SLOT_SIZE + 3), rewardY + 8 + i / 3 * Item.SLOT_SIZE, Item.SLOT_SIZE);
            }
        }

        if (selecting) {
            // The selector is centred on the slot given by the same column and row formula used
            // for the items.
            Palette.notchSelector.setPosition(rewardX + 100 + selectedIndex % 3 * (Item.SLOT_SIZE + 3) + Item.SLOT_SIZE / 2, rewardY + 8 + selectedIndex / 3 * Item.SLOT_SIZE + Item.SLOT_SIZE / 2);
            Palette.notchSelector.draw(g);
            // Tooltip
            tooltip.setLeft(rewardX + 70 + selectedIndex % 3 * (Item.SLOT_SIZE + 3) - Item.SLOT_SIZE / 2);
            tooltip.setTop(rewardY + 8 + selectedIndex / 3 * Item.SLOT_SIZE + Item.SLOT_SIZE);

            // If the tooltip would reach the screen bottom, it is moved to end at the slot's top
            // edge instead of hanging below it.
            if (tooltip.getTop() + tooltip.getHeight() >= Config.screenHeight) {
                tooltip.setTop(rewardY + 8 + selectedIndex / 3 * Item.SLOT_SIZE - tooltip.getHeight());
            }
            tooltip.draw(g);
        }
        if (quest.progress > 3) {
            g.drawImage(doneIcon, Config.centerX, Config.centerY - 36, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
