package unnamed;

/**
 * 说话目标: the map sprite a story line belongs to. When the follow mode is on, TaskFollowScreen
 * places its text box just above this sprite.
 */
public final class Target {
    private final Layout sprite;

    public Target(Layout sprite) {
        this.sprite = sprite;
    }

    /** Top of the sprite's first cell on screen. */
    public final int getTop() {
        // Read on every call, so the box follows the sprite as it moves.
        return sprite.getY(0);
    }
}
