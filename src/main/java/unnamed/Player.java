package unnamed;

import com.Game;

/**
 * 跟随: keeps the view (Game.camera) on the hero as it walks.
 */
public final class Player {
    public final void follow(Actor actor) {
        // The view moves only when this is called, so call it again after every step of the hero.
        Game.camera.centerOn(actor.position);
    }

    /** Back to the map's top-left corner, kept inside the map the camera was last given. */
    public final void reset() {
        Game.camera.setPosition(0, 0);
        Game.camera.refresh();
    }
}
