/*
 * Runs a level screen that closes on back input and otherwise passes each update to its menu.
 * onCreate enables that menu and shows the menu icon.
 */
package unnamed;

import com.GameCanvas;

final class WaitScene extends LevelScreen {
   WaitScene(BattleScreen2 owner, int level, boolean bonus) {
      super(2, true);
   }

   protected final void update() {
      if(GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
         this.close();
      }

      this.menu.update();
   }

   public final void onCreate() {
      Globals.showMenuIcon = true;
      this.menu.setEnabled(true);
   }
}
