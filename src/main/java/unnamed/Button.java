/*
 * Drives a grid of item slots with one Tooltip for the selected slot. setSlots sizes the grid from
 * the slot array. Cursor moves, refresh and render keep the tooltip on the selected item, and show
 * places it beside the cursor row. Back input first hides a popup, or else returns focus to the
 * owner. onRefresh acts on the selected slot in one of three ways: it shows the popup, spends the
 * item through the BattleScreen, or opens a ChoiceMenu chosen by the item's kind and flag bits.
 */
package unnamed;

import com.Game;
import com.GameCanvas;

public class Button extends Palette {
   private BaseScreen owner;
   private Item[] slots;
   private ActionListener popupManager;
   private Tooltip tooltip = new Tooltip();
   private BattleScreen battle;

   /**
    * setSlots must run first because getSelectedEntry reads slots.
    */
   public Button(BaseScreen owner, int rows, int cols, Item[] slots, BattleScreen battle) {
      this.setSlots(slots, rows, cols);
      this.owner = owner;
      this.battle = battle;
      this.tooltip.setItem(this.getSelectedEntry().item);
   }

   /**
    * Sizes the array to the party's hero count, so an empty party yields an empty array.
    */
   public static String[] getHeroNames() {

		Hero[] heroes;
		String[] names = new String[(heroes = Game.party.getHeroes()).length];
		for (int i = 0; i < names.length; i++) {
			Hero hero = heroes[i];
			// One name per hero in party order, looked up by its nameId.
			names[i] = Config.nameOf(hero.nameId);
		}
		return names;
   }

   /**
    * setItem also calls the item's update and may change the tooltip's height.
    */
   public final void refresh() {
      this.tooltip.setItem(this.getSelectedEntry().item);
   }

   public final void setPopup(ActionListener popupManager) {
      this.popupManager = popupManager;
   }

   /**
    * itemLimit is set before setGrid, and rowCount uses the column count that setGrid leaves,
    * before any narrowing below.
    */
   public final void setSlots(Item[] slots, int rows, int cols) {
      this.slots = slots;
      this.itemLimit = slots.length;
      this.setGrid(rows, cols);
      // Row count rounds up: 10 items in 4 columns give 3 rows. With 2 visible rows, maxScrollRow is 1
      // scrollable row.
      int rowCount = this.itemLimit % this.visibleCols == 0?this.itemLimit / this.visibleCols:this.itemLimit / this.visibleCols + 1;
      // With fewer items than columns the grid becomes one row of exactly itemLimit cells, so 3
      // items in 4 columns give 3 columns and 1 row. maxScrollRow is left unchanged in this
      // branch.
      if(this.itemLimit < this.visibleCols) {
         this.visibleCols = this.itemLimit;
         this.visibleRows = 1;
      } else {
         this.maxScrollRow = rowCount - this.visibleRows;
         if(this.maxScrollRow < 0) {
            this.maxScrollRow = 0;
         }
      }

      // Clamps visible rows to the rows needed. With 5 items, 4 columns and 3 visible rows,
      // rowCount is 2, maxScrollRow clamps from -1 to 0 and 2 rows show.
      if(rowCount < this.visibleRows) {
         this.visibleRows = rowCount;
      }

   }

   protected final void render(Graphics2 graphics) {
      super.render(graphics);
   }

   public final void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
   }

   public void update() {
		// Back is key code 8192 or a pointer in a bottom-right box four characters wide and two
		// font lines tall. With charWidth 8 and fontHeight 12, that box is 32 by 24 pixels.
		if (GameCanvas.consumeKey(8192)
				|| GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight
						- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
         // Back closes an open popup first. Otherwise it returns focus to the owner, disables this
         // grid and resets the cursor to 0.
         if(this.popupManager != null) {
            this.popupManager.hide();
         } else {
            this.owner.setActive(true);
            super.setEnabled(false);
            this.selectIndex(0);
         }
      }

      // Back is still handled on an empty grid, but the base update is skipped.
      if(this.itemLimit <= 0) {
         return;
      }

      super.update();
   }

   /**
    * A set popup manager takes priority over the battle path, and the battle path takes priority
    * over the menu path.
    */
   protected final void onRefresh() {
      if(this.itemLimit <= 0) {
         return;
      } else {
         if(this.popupManager != null) {
            this.popupManager.show();
         } else if(this.battle != null) {
            // In battle an empty slot cancels, setting battle state 1 and closing.
            if(this.getSelectedEntry().item == null) {
               this.battle.state = 1;
               this.owner.close();
               return;
            }
				// Returns without consuming the item or closing the owner.
				if (this.getSelectedEntry().item.noBattleUse == 1) {
					Game.showMessage(this.owner, "此物品无法在战斗中使用!");
					return;
				}

            // The battle receives the item and slot index, and the unit records it, before the
            // count changes. A count above 1 is decremented; otherwise the slot's item becomes
            // null.
            this.battle.confirmSelection(this.getSelectedEntry().item, this.getSelectedIndex());
            this.battle.currentUnit.usedItem = this.getSelectedEntry().item;
            if(this.getSelectedEntry().item.count > 1) {
               --this.getSelectedEntry().item.count;
            } else {
               this.getSelectedEntry().item = null;
            }

            this.owner.close();
         } else {
            if(this.getSelectedEntry().item == null) {
               return;
            }

            // Kinds other than 2, 4, 8 and 16 open nothing. Each menu sits right of the selected
            // cell: with SLOT_SIZE 20, getX 5 and cursorCol 2, x is 5 + 40 + 20 + 10 = 75.
            switch(this.getSelectedEntry().item.kind()) {
            case 2:
               // Flag bits 1 and 2 choose one of four label sets. Each set has its own tag byte,
               // from 1 for both bits to -10 for neither.
               if((this.getSelectedEntry().item.flags & 2) != 0 && (this.getSelectedEntry().item.flags & 1) != 0) {
                  (new ChoiceMenu(this, new String[]{"装备", "出售", "镶嵌", "丢弃"}, this.getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, this.getY() + this.cursorRow * Item.SLOT_SIZE + 10, (byte)1)).open(this);
               } else if((this.getSelectedEntry().item.flags & 1) != 0) {
                  (new ChoiceMenu(this, new String[]{"装备", "镶嵌", "丢弃"}, this.getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, this.getY() + this.cursorRow * Item.SLOT_SIZE + 10, (byte)-1)).open(this);
               } else if((this.getSelectedEntry().item.flags & 2) != 0) {
                  (new ChoiceMenu(this, new String[]{"装备", "镶嵌", "出售"}, this.getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, this.getY() + this.cursorRow * Item.SLOT_SIZE + 10, (byte)-2)).open(this);
               } else {
                  (new ChoiceMenu(this, new String[]{"装备", "镶嵌"}, this.getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, this.getY() + this.cursorRow * Item.SLOT_SIZE + 10, (byte)-10)).open(this);
               }

               return;
            case 4:
            case 8:
            case 16:
				// With noBattleUse 1 the first option comes with the options the bits allow. In
				// either branch, having neither bit set opens no menu.
				if (this.getSelectedEntry().item.noBattleUse == 1) {
					if ((this.getSelectedEntry().item.flags & 2) != 0 && (this.getSelectedEntry().item.flags & 1) != 0) {
						(new ChoiceMenu(this, new String[] { "使用", "出售", "丢弃" }, this.getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, this.getY() + this.cursorRow * Item.SLOT_SIZE + 10, (byte) -4))
								.open(this);
					} else if ((this.getSelectedEntry().item.flags & 2) != 0) {
						(new ChoiceMenu(this, new String[] { "使用", "出售" }, this.getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, this.getY() + this.cursorRow * Item.SLOT_SIZE + 10, (byte) -5))
								.open(this);
					} else if ((this.getSelectedEntry().item.flags & 1) != 0) {
						(new ChoiceMenu(this, new String[] { "使用", "丢弃" }, this.getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, this.getY() + this.cursorRow * Item.SLOT_SIZE + 10, (byte) -6))
								.open(this);
					}
					return;
				} else {
               if((this.getSelectedEntry().item.flags & 2) != 0 && (this.getSelectedEntry().item.flags & 1) != 0) {
                  (new ChoiceMenu(this, new String[]{"出售", "丢弃"}, this.getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, this.getY() + this.cursorRow * Item.SLOT_SIZE + 10, (byte)-7)).open(this);
               } else if((this.getSelectedEntry().item.flags & 2) != 0) {
                  (new ChoiceMenu(this, new String[]{"出售"}, this.getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, this.getY() + this.cursorRow * Item.SLOT_SIZE + 10, (byte)-8)).open(this);
               } else if((this.getSelectedEntry().item.flags & 1) != 0) {
                  (new ChoiceMenu(this, new String[]{"丢弃"}, this.getX() + this.cursorCol * Item.SLOT_SIZE + Item.SLOT_SIZE + 10, this.getY() + this.cursorRow * Item.SLOT_SIZE + 10, (byte)-9)).open(this);
               }
               }
				break;
            }

         }
      }
   }

   protected final void onCursorMoved() {
      if(this.itemLimit <= 0) {
         return;
      } else {
         this.tooltip.setItem(this.getSelectedEntry().item);
         this.show();
      }
   }

   /**
    * Only the top moves here; the left edge stays as constructed.
    */
   public final void show() {
      if(this.tooltip == null) {
         return;
      } else {
         // Places the tooltip below the cursor row and flips it above when it would pass the
         // screen bottom. For example, with cellSize 20, rowGap 4, screenY 10, row 4 and
         // height 60, top is 130; 190 > 160 flips it to 46.
         this.tooltip.setTop((this.cursorRow + 1) * (Item.SLOT_SIZE + this.rowGap) + this.getY());
         if(this.tooltip.getTop() + this.tooltip.getHeight() > Config.screenHeight) {
            this.tooltip.setTop(this.cursorRow * (Item.SLOT_SIZE + this.rowGap) + this.getY() - this.tooltip.getHeight());
         }

      }
   }

   /**
    * Every direction, including 1024 and 2048, returns false.
    */
   protected final boolean canScroll(int direction) {
      switch(direction) {
      case 1024:
         return false;
      case 2048:
         return false;
      default:
         return false;
      }
   }

   /**
    * After the cells are drawn, the tooltip is cleared for an empty slot or replaced when equals
    * finds a different item. It is drawn last, so it covers the cells.
    */
   protected final void render(Graphics2 graphics, int x, int y) {
      if(this.itemLimit <= 0) {
         return;
      }
      super.render(graphics, x, y);
      if(this.getSelectedEntry().item == null) {
         if(this.tooltip.getItem() != null) {
            this.tooltip.setItem(null);
         }
      } else if(this.tooltip.getItem() == null) {
         this.tooltip.setItem(this.getSelectedEntry().item);
      } else if(!this.tooltip.getItem().equals(this.getSelectedEntry().item)) {
         this.tooltip.setItem(this.getSelectedEntry().item);
      }

      this.tooltip.draw(graphics);
   }

   /**
    * Returns null when the selected index is -1 or past the end of slots.
    */
   public final Item getSelectedEntry() {
      int index;
      if((index = this.getSelectedIndex()) != -1 && index < this.slots.length) {
         return this.slots[this.getSelectedIndex()];
      } else {
         return null;
      }   }

   protected final void drawCell(Graphics2 graphics, int index, int x, int y) {
      this.slots[index].draw(graphics, x, y);
   }
}
