/*
 * Wraps an inventory screen that starts inactive with its button controller paused. Ordinary
 * updates only drive that controller. While Game.transitioning is set, it counts updates and
 * closes after 11, then restores the menu icon and clears the flag.
 */
package unnamed;

import com.Game;

final class IntroScene extends InventoryScreen {

    private int frameCount = 0;

    IntroScene(Context ctx, BattleScreen battle, BaseScreen parent, boolean battleMode) {
        // All constructor arguments are ignored.
        super(null, null, false);
    }

    public final void onLayout() {
        init();
        setActive(false);
        this.buttonController.setPaused(true);
    }

    protected final void update() {
        // 过场动画
        if (Game.transitioning) {
            this.frameCount++;
            if (this.frameCount > 10) {
                close();
                Globals.showMenuIcon = true;
                Game.transitioning = false;
            }
        } else {
            this.buttonController.update();
        }
    }

    public void createGrid() {
        // Builds a 5 by 5 grid that takes this screen in two roles, plus the inherited slots and
        // battle.
        this.grid = new InventoryGrid(this, this, 5, 5,
                this.slots, this.battle);
    }
}
