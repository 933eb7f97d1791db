/*
 * Draws a framed panel and renders the bound Callback item inside it; nothing is drawn while no
 * item is bound. The no-argument constructor uses a 124 by 102 panel at x 55 plus
 * BaseScreen.screenX and y 117.
 */
package unnamed;

public final class Tooltip {
   private Callback item;
   private int left;
   private int top;
   private int width;
   private int height;

   public Tooltip(Callback item, int left, int top, int width, int height) {
      this.setItem(null);
      this.setBounds(left, top, width, height);
   }

   public Tooltip() {
      this.setBounds(55 + BaseScreen.screenX, 117, 124, 102);
   }

   /**
    * Calls update on the item, then takes its height only when positive, so an item reporting 0
    * keeps the previous height.
    */
   public final void setItem(Callback item) {
      this.item = item;
      if(item != null) {
         item.update();
         int itemHeight;
         if((itemHeight = item.getItemHeight()) > 0) {
            this.height = itemHeight;
         }
      }
   }

   private void setBounds(int left, int top, int width, int height) {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getTop() {
      return this.top;
   }

   public final void setLeft(int left) {
      this.left = left;
   }

   public final void setTop(int top) {
      this.top = top;
   }

   public final Callback getItem() {
      return this.item;
   }

   public final void draw(Graphics2 graphics) {
      if(this.item == null) {
         return;
      } else {
         Draw.drawPanel(graphics, this.left, this.top, this.width, this.height, true);
         this.item.drawItem(graphics, this.left, this.top, this.width, this.height);
      }
   }
}
