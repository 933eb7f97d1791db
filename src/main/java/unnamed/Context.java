package unnamed;

import com.Game;

/**
 * 菜单引导: the guide that plays the game menu over the screen it is opened on (the map), one
 * scene after another: the menu slides in on the bag (TimedCarouselMenu), the bag shows setting a
 * gem (IntroScene), the menu slides in on the equipment, the equipment screen shows equipping a
 * slot (EquipmentScene), the menu slides in on the skills and the skill screen shows using a skill
 * (TaskFactory); then the guide closes. The scenes run over the guide, which goes on updating
 * under them: once the bag's gem is set (Game.waiting) it starts the transition
 * (Game.transitioning) in which the bag closes; equipping an item starts it for the equipment.
 */
public final class Context extends BaseScreen {
    private int step;

    protected final void update() {
        // This is checked before the on-top test, so a gem set or an item equipped in a scene on
        // top is caught at once.
        if (Game.waiting) {
            Game.waiting = false;
            Game.transitioning = true;
        }
        // The guide moves on only when it is on top again, that is, once the last scene has
        // closed.
        if (game.currentScreen() != this) {
            return;
        }
        // 下一个场景
        BaseScreen scene;
        // Each step opens one scene. After the sixth, the next update closes the guide.
        switch (step++) {
            case 0:
                scene = new TimedCarouselMenu(this, 2);
                break;
            case 1:
                scene = new IntroScene(this, null, this, false);
                break;
            case 2:
                scene = new TimedCarouselMenu(this, 0);
                break;
            case 3:
                scene = new EquipmentScene(this, this);
                break;
            case 4:
                scene = new TimedCarouselMenu(this, 3);
                break;
            case 5:
                scene = new TaskFactory(this);
                break;
            default:
                close();
                return;
        }
        scene.open(null);
    }
}
