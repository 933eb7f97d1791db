package unnamed;

/**
 * 坐标: a point on the map in pixels; an Actor's position is the point under its feet.
 */
public final class Position {
    /**
     * Package-private, so only classes in this package set the coordinates.
     */
    int x;
    int y;

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }
}
