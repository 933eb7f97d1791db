package unnamed;

/**
 * 矩形: a box on the map or the screen, in pixels (the camera's view, a portal's area).
 */
public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * All four fields stay zero until set directly or by setPosition.
     */
    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
