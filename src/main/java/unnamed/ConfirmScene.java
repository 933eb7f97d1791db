/*
 * Runs an inventory screen over a battle. On back input, if the owner's battle screen is a
 * BattleScreen, its state is set to 1, then the screen closes. Each update then goes to
 * buttonController, which onLayout enables after setting selected to 1 and running init.
 */
package unnamed;

import com.GameCanvas;

final class ConfirmScene extends InventoryScreen {
   private final BattleScreen2 owner;

   ConfirmScene(BattleScreen2 owner, BattleScreen battleScreen, BaseScreen parent, boolean battleMode) {
      super(battleScreen, null, true);
      this.owner = owner;
   }

   public final void onLayout() {
      this.selected = 1;
      Globals.showMenuIcon = true;
      this.init();
      this.buttonController.setEnabled(true);
   }

   protected final void update() {
      if(GameCanvas.consumeKey(8192) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
         if(BattleScreen2.getBattleScreen(this.owner) instanceof BattleScreen) {
            ((BattleScreen)BattleScreen2.getBattleScreen(this.owner)).state = 1;
         }

         this.close();
      }

      this.buttonController.update();
   }
}
