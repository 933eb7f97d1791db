package unnamed;

import com.Mouse;

final class WaitScene extends LevelScreen {
   WaitScene(BattleScreen2 owner, int value, boolean flag) {
      super(2, true);
   }

   protected final void update() {
      // Key 8192 or a tap in the bottom-right corner (4 by 2 units) closes; the menu still ticks
      // afterwards.
      if(Mouse.consumeKey(8192) || Mouse.isPointerIn(Config.screenWidth - (ScreenUtil.unitWidth << 2), Config.screenHeight - (ScreenUtil.unitHeight << 1), ScreenUtil.unitWidth << 2, ScreenUtil.unitHeight << 1)) {
         this.close();
      }

      this.menu.tick();
   }

   public final void onCreate() {
      Globals.showMenuIcon = true;
      this.menu.setEnabled(true);
   }
}
