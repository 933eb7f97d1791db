package unnamed;

import com.GameCanvas;
import javax.microedition.lcdui.Image;

public final class ItemPanel extends BaseScreen {
    private Room room;
    private Layout layout = new Layout();
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    private int iconX;
    private int iconY;
    private int iconW;
    private int iconH;
    private int nameX;
    private int nameY;
    private int nameH;
    private int listX;
    private int listY;
    private boolean scrolling = false; // 物品选择模式标记
    private Tooltip scrollbar = new Tooltip();
    private Item2[] items;
    private int selectedIndex;
    private Image missingIcon = ScreenUtil.loadImage("/res/ui/missend.png");
    private int scrollOffset = 0;

    public ItemPanel(Room room) {
        this.room = room;
        layout.copyFrom(uiSprite);
        layout.setFrame(44);
        layout.setPosition(Config.centerX, Config.centerY);
        panelX = layout.getX(0);
        panelY = layout.getY(0);
        panelW = layout.getWidth(0);
        panelH = layout.getHeight(0);
        iconX = layout.getX(1);
        iconY = layout.getY(1);
        iconW = layout.getWidth(1);
        iconH = layout.getHeight(1);
        nameX = layout.getX(2);
        nameY = layout.getY(2);
        nameH = layout.getHeight(2);
        listX = layout.getX(3);
        listY = layout.getY(3);
        Item2[] items = room.items;
        if (items != null) {
            this.items = new Item2[items.length];

            for (int i = 0; i < items.length; i++) {
                this.items[i] = items[i].copy();
            }
        }

        // Only items[0] is checked for null before use; the tooltip starts on the first item.
        scrollbar.setItem((this.items == null || this.items.length == 0) ? null : (this.items[0] == null) ? null : this.items[0]);

        // 合并同类物品，累加数量
        if (this.items != null) {
            Item2[] mergedArray = this.items;
            Item2[] finalArray = null;
            Request mergedList = new Request();
            // Later duplicates add 1 to the first matching earlier item and are removed; each
            // merged duplicate counts 1 regardless of its own count.
            for (int i = 0; i < mergedArray.length; i++) {
                if (i > 0) {
                    if (mergedArray[i] == null) continue;
                    for (int j = 0; j < i; j++) {
                        if (mergedArray[j] != null && mergedArray[i].id() == mergedArray[j].id()) {
                            mergedArray[j].count++;
                            mergedArray[i] = null;
                            break;
                        }
                    }
                }
                if (mergedArray[i] != null)
                    mergedList.add(mergedArray[i]);
            }
            int count;
            // With no remaining items finalArray stays null, so items becomes null and scrolling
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
        if (!scrolling) {
            super.update();
            if (GameCanvas.consumeKey(20488) || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                if (items == null) return;
                scrolling = true;
            }
        }

        if (scrolling) {
            if (GameCanvas.consumeKey(1280)) {
                // cycle steps the index forward or back within items.length, per direction 0 or 1.
                selectedIndex = ScreenUtil.wrapIndex(selectedIndex, items.length, 0);
                scrollbar.setItem(items[selectedIndex]);
                return;
            }

            if (GameCanvas.consumeKey(2560)) {
                selectedIndex = ScreenUtil.wrapIndex(selectedIndex, items.length, 1);
                scrollbar.setItem(items[selectedIndex]);
                return;
            }
            if (GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                scrolling = false;
            }
        }
    }

    protected final void render(Graphics2 g) {
        layout.draw(g);
        g.drawString(room.name, panelX + panelW / 2 - ScreenUtil.font.stringWidth(room.name) / 2 - 1, panelY + panelH / 2 - ScreenUtil.font.getHeight() / 2 + 1, 0, 0xFF0000);
        Graphics2 g2 = g;
        int clipX = g2.getClipX();
        int clipY = g2.getClipY();
        int clipW = g2.getClipWidth();
        int clipH = g2.getClipHeight();
        g2.setClip(iconX, iconY, iconW, iconH);
        
        int startY = iconY - scrollOffset;
        g2.drawText(room.text, iconX, startY, iconW, 0, 0, Integer.MAX_VALUE, false, 0);
        int textH = ScreenUtil.countLines(room.text, iconW) * ScreenUtil.fontHeight;
        // Text taller than the box by 5 or more scrolls up 2 pixels per frame; once fully past the
        // top it restarts 15 pixels below the box.
        if (textH >= iconH + 5) {
            scrollOffset += 2;
            if (iconY - scrollOffset + textH <= iconY) {
                scrollOffset = -iconH - 15;
            }
        }
        
        g2.setClip(clipX, clipY, clipW, clipH);
        room.render(g, nameX, nameY + nameH / 2 - ScreenUtil.fontHeight / 2);

        Graphics2 g1 = g;

        fontSprite.setFrame(41);
        fontSprite.setPosition(listX + 2, listY + 7);
        fontSprite.draw(g1);
        Draw.drawNumber(g1, Config.loadImage("shuzi4"), room.gold, 90 + screenX, 237 + screenY, 3, 0);
        {
            fontSprite.setFrame(42);
            fontSprite.setPosition(listX + 2, listY + 35);
            fontSprite.draw(g1);
            Draw.drawNumber(g1, Config.loadImage("shuzi4"), room.power, 90 + screenX, 266 + screenY, 3, 0);
        }
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                if (items[i] == null) {
                    continue;
                }
                // Items are laid out three per row; column gap is 3 pixels, rows have no gap.
                g1.drawImage(Config.loadImage("notch" + items[i].notchId), listX + 100 + i % 3 * (Item.SLOT_SIZE + 3), listY + 8 + i / 3 * Item.SLOT_SIZE, 0);
                items[i].paint(g1, listX + 100 + i % 3 * (Item.SLOT_SIZE + 3), listY + 8 + i / 3 * Item.SLOT_SIZE, Item.SLOT_SIZE);
            }
        }

        if (scrolling) {
            Palette.notchSelector.setPosition(listX + 100 + selectedIndex % 3 * (Item.SLOT_SIZE + 3) + Item.SLOT_SIZE / 2, listY + 8 + selectedIndex / 3 * Item.SLOT_SIZE + Item.SLOT_SIZE / 2);
            Palette.notchSelector.draw(g);
            // Tooltip
            scrollbar.setLeft(listX + 70 + selectedIndex % 3 * (Item.SLOT_SIZE + 3) - Item.SLOT_SIZE / 2);
            scrollbar.setTop(listY + 8 + selectedIndex / 3 * Item.SLOT_SIZE + Item.SLOT_SIZE);

            // The tooltip flips above the selected slot when it would reach the bottom edge.
            if (scrollbar.getTop() + scrollbar.getHeight() >= Config.screenHeight) {
                scrollbar.setTop(listY + 8 + selectedIndex / 3 * Item.SLOT_SIZE - scrollbar.getHeight());
            }
            scrollbar.draw(g);
        }
        if (room.level > 3) {
            g.drawImage(missingIcon, Config.centerX, Config.centerY - 36, 3);
        }
    }
}
