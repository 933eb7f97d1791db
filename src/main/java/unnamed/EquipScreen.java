/*
 * Runs the party equipment screen, which shows one hero's portrait, stats, experience bar and
 * equipment slots, and lets the player change hero, pick a slot, and equip, socket or unequip it.
 * update runs a two-state machine: state 0 browses heroes and state 1 selects a slot. Confirming a
 * slot opens a ChoiceMenu whose choice comes back through onDialogClosed. Equipping deactivates
 * the screen and hands input to the item grid cursor, and show or hide then applies or drops the
 * change and reactivates the screen. heroIndex, selected and slots are shared by all of these, and
 * reload must run after heroIndex changes so that slots belongs to the current hero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.Game;
import com.GameCanvas;

public class EquipScreen extends BaseScreen implements ActionListener {

    /**
     * Party members read once at construction; heroIndex indexes this array, and render draws a
     * name tab for each entry.
     */
    private Hero[] heroes;
    /**
     * Equipment of the current hero, replaced by reload. The last entry is neither drawn nor
     * reachable by the slot cursor, because both stop at length - 1.
     */
    public Item[] slots;
    /**
     * Two-column, five-row grid of inventory candidates, filled by onDialogClosed action 0 and
     * read back in show.
     */
    private Button itemGrid;
    /**
     * Drives itemGrid while the screen is inactive; update and render hand control to it only in
     * that case.
     */
    public ButtonController cursor;
    private int heroIndex = 0;
    private Layout layout = new Layout();
    private Layout slotCursor = new Layout();
    /**
     * Vertical step between slot rows in render.
     */
    private int rowHeight = 21;
    /**
     * Re-read from the current hero on every render, so they reflect whatever ItemUtil.apply last
     * computed.
     */
    private int actStat,defStat,missStat,hitStat,critStat,resistStat,levelStat,hpStat,mpStat,bennengStat;
    private int currentExp;
    private Image digitImage = Config.loadImage("shuzi4");
    public int gridX = 47 + screenX;
    public int gridY = 114 + screenY;
    /**
     * Layout frame for hero 0; reload adds heroIndex to it.
     */
    private int frameOffset;
    /**
     * 0 browses heroes, 1 selects an equipment slot.
     */
    public int state;
    private Image expBar = ScreenUtil.loadImage("/res/ui/ex.png");
    private Image nameImage = ScreenUtil.loadImage("/res/ui/playername.png");
    private int nameX = 72 + screenX;
    private int nameY = 88 + screenY;
    private int nameStep = 48;
    private int pendingIndex;
    public Tooltip tooltip = new Tooltip();
    private BaseScreen parent;
    private int portraitX;
    private int portraitY;
    private int portraitW;
    private int portraitH;
    /**
     * Index into slots, laid out two per row, so its column is selected % 2 and its row is
     * selected / 2.
     */
    public int selected = 0;
   

    public EquipScreen(BaseScreen parent) {
    	// The menu icon stays hidden while this screen is open, and update shows it again on
    	// close.
    	Globals.showMenuIcon = false;
        this.parent = parent;
        this.layout.copyFrom(BaseScreen.uiSprite);
        this.layout.setPosition(Config.centerX, Config.centerY);
        this.layout.setFrame(12);
        // Layout element 0 is the portrait box; element 1 gives the bounds of the item grid.
        this.portraitX = this.layout.getX(0);
        this.portraitY = this.layout.getY(0);
        this.portraitW = this.layout.getWidth(0);
        this.portraitH = this.layout.getHeight(0);
        this.itemGrid = new Button(this, 2, 5, new Item[]{new Item((byte)0)}, null);
        this.itemGrid.setPopup(this);
        this.itemGrid.setBounds(this.layout.getX(1), this.layout.getY(1), this.layout.getWidth(1), this.layout.getHeight(1));
        this.itemGrid.setColGap(1);
        this.itemGrid.setRowGap(1);
        this.cursor = new ButtonController(this.itemGrid);
        this.itemGrid.setSize(this.itemGrid.getWidth(), this.itemGrid.getHeight() + 10);
        // Repeat and delay are set while the controller is disabled, and then it is enabled; show
        // and hide disable it again when grid browsing ends.
        this.cursor.setEnabled(false);
        this.cursor.setRepeat(true);
        this.cursor.setDelay(7);
        this.cursor.setRepeatRate(4);
        this.cursor.setEnabled(true);
        ButtonController.setColor(177, 212, 0);
        this.heroes = Game.party.getHeroes();
        // Offset of the hero layouts inside the layout set depends on the party size
        int length = this.heroes.length;
        // Worked example: parties of 1, 2 or 3 heroes get offsets 12, 13 and 15, so hero 0 of a
        // three-member party uses frame 15.
        if(length != 3) {
            this.frameOffset = length + 12 - 1;
        } else {
            this.frameOffset = length + 12;
        }

        this.ui = new Bag();
        // Must run before the slot cursor setup and before any render, since it sets slots and the
        // hero layout frame.
        this.reload();
        this.slotCursor.copyFrom(Palette.notchSelector);
        this.slotCursor.setFrame(0);
        // Initial cursor spot for slot 0; render moves it with its own spacing while in state 1.
        this.slotCursor.setPosition(this.gridX + Item.SLOT_SIZE / 2 + this.selected % 2 * 60, this.gridY + Item.SLOT_SIZE / 2 + this.selected / 2 * 30);
        this.tooltip.setItem(null);
    }

    /**
     * Every hero switch resets the slot selection to 0, because the new hero's equipment array may
     * be a different length. The layout count is then heroIndex + frameOffset, so it grows with the
     * hero index.
     */
    private final void reload() {
    	 this.selected = 0;
         this.slots = this.heroes[this.heroIndex].getSlots();
         this.layout.setFrame(this.heroIndex + this.frameOffset);
    }

    public final void setPaused(boolean paused) {
        super.setPaused(paused);
    }

      
    protected void update() 
    {
          // While the grid is being browsed, only the grid cursor gets input and the state machine
          // does not advance.
          if(!isActive())
          {
              cursor.update();
              return;
          }
          switch(state) 
              {
        case 0:
            // wrapIndex with 0 and with 1 steps heroIndex in opposite directions around
            // heroes.length; reload runs only when there is more than one hero.
            if(GameCanvas.consumeKey(1280))
            {
                heroIndex = ScreenUtil.wrapIndex(heroIndex, heroes.length, 0);
                if(heroes.length > 1)
                {
                    reload();
                }
                return;
            }
            if(GameCanvas.consumeKey(2560))
            {
                heroIndex = ScreenUtil.wrapIndex(heroIndex, heroes.length, 1);
                if(heroes.length > 1)
                {
                    reload();
                }
                return;
            }
            // The leave test comes first: this key or a tap in the bottom-right box (four
            // character widths by two font heights) closes the screen. Otherwise the other key or
            // a bottom-left tap enters slot selection.
            if(!GameCanvas.consumeKey(8192) && !GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1))
            {
                if(!GameCanvas.consumeKey(20480) && !GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1))
                {
                    return;
                }
                // Slot selection always starts at slot 0, and its tooltip is shown at once.
                tooltip.setItem(slots[0].item);
                state = 1;
                selected = 0;
                return;
            }
            // The parent is made visible before close, and the transition flag set by show is
            // cleared on the way out.
            if(parent != null)
            {
                parent.setVisible(true);
            }
            close();
            Globals.showMenuIcon = true;
            if(Game.transitioning)
            {
                Game.transitioning = false;
            }
            return;

        case 1: // '\001'
            // Going back keeps selected as it is; the next entry into state 1 resets it to 0.
            if(GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1))
            {
                state = 0;
                return;
            }
            if(GameCanvas.consumeKey(2560))
            {
                // Wrapping over slots.length - 1 keeps the last slot out of reach, matching the
                // draw loop in render.
                selected = ScreenUtil.wrapIndex(selected, slots.length - 1, 1);
                tooltip.setItem(slots[selected].item);
                return;
            }
            if(GameCanvas.consumeKey(1280))
            {
                selected = ScreenUtil.wrapIndex(selected, slots.length - 1, 0);
                tooltip.setItem(slots[selected].item);
                return;
            }
            // The menu is placed beside the chosen slot, one slot width to the right of its
            // column.
            if(GameCanvas.consumeKey(20480) || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1))
            {
                String labels[];
                // An empty slot offers only the first choice. A filled slot offers three, and
                // their order sets the action index that onDialogClosed receives: 0, 1 or 2.
                if(slots[selected].item == null)
                {
                    labels = (new String[] {
                        "\u88C5\u5907"
                    });
                } else
                {
                    labels = (new String[] {
                        "\u88C5\u5907", "\u9576\u5D4C", "\u5378\u8F7D"
                    });
                }
                (new ChoiceMenu(this, labels, gridX + selected % 2 * 60 + Item.SLOT_SIZE, gridY + selected / 2 * 30, (byte)1)).open(this);
                return;
            }
            break;
        }
    }
    
    
    /**
     * Receives the ChoiceMenu result. kind is not read, only the action index, and every action
     * works on slots[selected] of the current hero.
     */
    public final void onDialogClosed(byte kind, int action) {
    	
        Item slot;
        Item[] found;
        Item[] materials;
      
        
        switch (action) {
        case 0:
               // An entry with id 0 is refused. Otherwise the grid lists the inventory items that
               // findItems returns for that id, and an empty result shows a message instead.
               if((slot = this.slots[this.selected]).id == 0) {
                   Game.showMessage(this, "禁止使用装备！");
               } else if((found = Game.inventory.findItems(slot.id)).length == 0) {
                   Game.showMessage(this, "没有找到对应的物品！");
               } else {
                   // Deactivating the screen moves input to the grid cursor until show or
                   // hide turns it back on. Looping is switched on only while the grid is being
                   // browsed.
                   this.setActive(false);
                   this.cursor.setEnabled(true);
                   // The selection is reset before the new contents go in, so the grid starts at
                   // its first entry.
                   this.itemGrid.selectIndex(0);
                   this.itemGrid.setSlots(found, 2, 5);
                   this.itemGrid.refresh();
                   this.pendingIndex = 0;
               }
               
               break;
        case 1:
            
            // Socketing needs an item in the slot and a non-null result from findByKind(8); the
            // gem screen is then given the selected slot entry.
            if(selectedItem().item == null) {
                return;
            }
            if((materials = Game.inventory.findByKind(8)) == null) {
                Game.showMessage(this, "没有找到可镶嵌的材料！");
            } else {
                (new NotchScreen(selectedItem(), 0)).open(this);
            }
            break;

        case 2:
            if(slots[selected].item != null) {
                // Unequipping needs at least one free inventory slot. The slot entry is then
                // replaced with the entry removed at emptyIndex, the hero's stats are recomputed
                // and the tooltip is refreshed.
                int freeSpace = Game.inventory.freeSlots();
                if(freeSpace <= 0) {
                    Game.showMessage(this, "背包已满，不能卸载，请清洗背包");
                    return;
                }

                slots[selected].replace(Game.inventory.removeAt(Game.inventory.emptyIndex()));
                ItemUtil.apply(heroes[heroIndex]);
                tooltip.setItem(slots[selected].item);
            }
            break;
        default:
            break;

        }
    }
    
    

    /** Back from the gem screen: the tooltip shows the slot's item with its new gem. */
    public final void onFocusChanged(boolean focused) {
        if (focused && state == 1) {
            tooltip.setItem(slots[selected].item);
        }
    }

    private Item selectedItem()
    {
        return slots[selected];
    }

    protected final void render(Graphics2 graphics) {
        this.layout.draw(graphics);
        // uihead holds three portraits side by side, and getPortrait is 1-based, so portrait 2
        // draws the middle third.
        graphics.drawFrame(Config.loadImage("uihead"), this.portraitX + this.portraitW / 2, this.portraitY + this.portraitH / 2, Config.loadImage("uihead").getWidth() / 3, Config.loadImage("uihead").getHeight(), 0, this.heroes[this.heroIndex].getPortrait() - 1, Graphics.HCENTER | Graphics.VCENTER);
        

        // Two entries per row: for i = 3 the offset is portraitW + SLOT_SIZE + 6 across (column 1)
        // and rowHeight down (row 1).
        for(int i = 0; i < this.slots.length - 1; ++i) {
            this.slots[i].draw(graphics, this.gridX - Item.SLOT_SIZE / 2 + i % 2 * (this.portraitW + Item.SLOT_SIZE + 6), this.gridY - Item.SLOT_SIZE / 2 + i / 2 * this.rowHeight);
        }
        
        
        this.actStat = this.heroes[this.heroIndex].getStat("act");
        this.defStat = this.heroes[this.heroIndex].getStat("def");
        this.missStat = this.heroes[this.heroIndex].getStat("miss");
        this.hitStat = this.heroes[this.heroIndex].getStat("mingzhong");
        this.critStat = this.heroes[this.heroIndex].getStat("baoji");
        this.resistStat = this.heroes[this.heroIndex].getStat("dikang");
        this.levelStat = this.heroes[this.heroIndex].getStat("level");
        this.hpStat = this.heroes[this.heroIndex].getStat("hp");
        this.mpStat = this.heroes[this.heroIndex].getStat("mp");
        this.bennengStat = this.heroes[this.heroIndex].getStat("benneng");
        this.currentExp = this.heroes[this.heroIndex].getCurrentExp();
        Draw.drawNumber(graphics, this.digitImage, this.levelStat, 92 + screenX, 174 + screenY, Graphics.HCENTER | Graphics.VCENTER, 0);
        // The last argument is 1 for a negative value and 0 otherwise.
        Draw.drawNumber(graphics, this.digitImage, this.actStat, 170 + screenX, 110 + screenY, Graphics.HCENTER | Graphics.VCENTER, this.actStat < 0 ? 1 : 0);
        Draw.drawNumber(graphics, this.digitImage, this.defStat, 170 + screenX, 122 + screenY, Graphics.HCENTER | Graphics.VCENTER, this.defStat < 0 ? 1 : 0);
        Draw.drawNumber(graphics, this.digitImage, this.missStat, 170 + screenX, 136 + screenY, Graphics.HCENTER | Graphics.VCENTER, this.missStat < 0 ? 1 : 0);
        Draw.drawNumber(graphics, this.digitImage, this.hitStat, 170 + screenX, 149 + screenY, Graphics.HCENTER | Graphics.VCENTER, this.hitStat < 0 ? 1 : 0);
        Draw.drawNumber(graphics, this.digitImage, this.critStat, 170 + screenX, 161 + screenY, Graphics.HCENTER | Graphics.VCENTER, this.critStat < 0 ? 1 : 0);
        Draw.drawNumber(graphics, this.digitImage, this.resistStat, 170 + screenX, 175 + screenY, Graphics.HCENTER | Graphics.VCENTER, this.resistStat < 0 ? 1 : 0);
        Draw.drawNumber(graphics, this.digitImage, this.hpStat, 96 + screenX, 194 + screenY, Graphics.HCENTER | Graphics.VCENTER, 0);
        Draw.drawNumber(graphics, this.digitImage, this.mpStat, 164 + screenX, 194 + screenY, Graphics.HCENTER | Graphics.VCENTER, 0);
        Draw.drawNumber(graphics, this.digitImage, this.bennengStat, 96 + screenX, 210 + screenY, Graphics.HCENTER | Graphics.VCENTER, 0);
        // Bar width scales with currentExp over the hero's getExp value.
        drawImageClipped(graphics, this.expBar, 76 + screenX, 230 + screenY, this.currentExp, this.heroes[this.heroIndex].getExp(), 3);
        
        
        for (int i = 0; i < this.heroes.length; i++) 
        {
            int frameIndex;
	          // nameImage holds six stacked tabs. Rows 0 to 2 are chosen by portrait (1, 3,
	          // anything else), and adding 3 gives the current hero's tab, so portrait 3 on the
	          // current hero draws row 5.
	          if (this.heroes[i].getPortrait() == 1) {
	              frameIndex = 0;
	          } else if (this.heroes[i].getPortrait() == 3) {
	              frameIndex = 2;
	          } else {
	              frameIndex = 1;
	          }
	          if (this.heroIndex == i) {
	              frameIndex += 3;
	          }
	          graphics.drawFrame(this.nameImage, this.nameX + i * this.nameStep, this.nameY, this.nameImage.getWidth(), this.nameImage.getHeight() / 6, 0, frameIndex, Graphics.HCENTER | Graphics.VCENTER);
	      }
        


        if(state == 1)
        {
            // In state 1 the cursor uses a 74-pixel column step and a row step of SLOT_SIZE - 1,
            // replacing the spot set in the constructor.
            slotCursor.setPosition(gridX + selected % 2 * 74, gridY + selected / 2 * (Item.SLOT_SIZE - 1));
            slotCursor.draw(graphics);
        }
        // An inactive screen means the grid is open, so its cursor is drawn instead of the
        // tooltip.
        if(!isActive())
        {
            cursor.draw(graphics);
        } else
        if(state == 1)
        {
            // The tooltip top follows the row of the selected slot.
            tooltip.setTop(gridY + Item.SLOT_SIZE / 2 + selected / 2 * 30);
            tooltip.draw(graphics);
        }
    }
    
    // Draws the image clipped to the fraction part / whole of its width
    public static void drawImageClipped(Graphics2 g, Image image, int anchorX, int anchorY, int part, int whole, int transform)
    {
        // The caller's clip is saved so it can be restored after the partial draw.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // Multiplying before dividing keeps precision: part 30, whole 120 and an image width of 80
        // give 30 * 80 / 120 = 20 pixels.
        g.setClip(anchorX, anchorY, part * image.getWidth() / whole, image.getHeight());
        g.drawImage(image, anchorX, anchorY, transform);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Confirms the grid choice. An entry of kind 3 is placed straight into the slot and removed
     * from the inventory. Other entries are equipped only if canEquip accepts them; if it refuses,
     * the grid stays open. Both success paths reactivate the screen, take input from the cursor
     * and set Game.transitioning.
     */
    public final void show()
    {
        Item cell = itemGrid.getSelectedEntry();
        if(cell.kind == 3)
        {
            slots[selected].replace(cell);
            Game.inventory.remove(cell.item);
        } else
        if(cell.item.canEquip(this, heroes[heroIndex]))
        {
            cell.replace(slots[selected]);
            ItemUtil.apply(heroes[heroIndex]);
            tooltip.setItem(slots[selected].item);
        } else
        {
            return;
        }
        setActive(true);
        cursor.setEnabled(false);
        Game.transitioning = true;
    }

    /**
     * Leaves the grid without changing any slot.
     */
    public final void hide()
    {
        setActive(true);
        cursor.setEnabled(false);
    }
}
