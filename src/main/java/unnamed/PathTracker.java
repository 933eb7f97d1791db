package unnamed;

/**
 * 路径: a point that walks in a straight line towards a target, a fixed number of pixels a step.
 */
public class PathTracker {
    private int x;
    private int y;
    private int targetX;
    private int targetY;
    private int speed = 1;

    /** Puts the point at (x, y), where it stays until a target is set. */
    public final void placeAt(int x, int y) {
        this.x = x;
        this.y = y;
        this.targetX = x;
        this.targetY = y;
    }

    public final void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }

    /** One step towards the target; the last step stops on it. */
    public final void step() {
        int dx = targetX - x;
        int dy = targetY - y;
        // Steps are measured on the larger axis, so that axis moves speed pixels a step.
        int dist = Math.abs(dx) > Math.abs(dy) ? Math.abs(dx) : Math.abs(dy);
        if (dist <= speed) {
            x = targetX;
            y = targetY;
        } else {
            // With dx 10, dy 5 and speed 2, dist is 10 and the point moves by (2, 1). Integer
            // division can shorten the smaller axis; the last step snaps onto the target.
            x += dx * speed / dist;
            y += dy * speed / dist;
        }
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }
}
