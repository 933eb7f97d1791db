package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵: a sprite read from a .sprite file plus its PNG. Each frame is a list of cells: a source
 * rectangle in the PNG and an offset from the sprite's position. Cell i of the current frame
 * also gives the rectangles the screens place text and grids in.
 * <p>
 * .sprite format (UTF-8 text, # starts a comment): one cell a line,
 * {@code frame srcX srcY width height dx dy}.
 */
public class Layout {
    /** cells[frame] holds six numbers a cell: srcX, srcY, width, height, dx, dy. */
    protected short[][] cells = new short[0][];
    protected Image image;
    protected int frame;
    protected int x;
    protected int y;

    public Layout() {
    }

    public Layout(String spritePath, String imagePath) {
        this.image = ScreenUtil.loadImage(imagePath);
        int[][] rows = Catalog.readRows(spritePath);
        // Without the .sprite file the sprite keeps zero frames. It then draws nothing, and cell
        // queries return its position and size 0.
        if (rows == null) {
            System.out.println("missing sprite " + spritePath);
            return;
        }
        // The frame count is the highest frame number plus one. Rows for frames 0 and 2 give 3
        // frames, with frame 1 left empty.
        int frames = 0;
        for (int i = 0; i < rows.length; i++) {
            frames = Math.max(frames, rows[i][0] + 1);
        }
        cells = new short[frames][0];
        for (int i = 0; i < rows.length; i++) {
            short[] old = cells[rows[i][0]];
            // Each row adds one cell of six numbers, kept in file order; the frame's array is
            // copied again for every row.
            short[] grown = new short[old.length + 6];
            System.arraycopy(old, 0, grown, 0, old.length);
            for (int k = 0; k < 6; k++) {
                grown[old.length + k] = (short) rows[i][k + 1];
            }
            cells[rows[i][0]] = grown;
        }
    }

    /** Shares another sprite's frames and image; the position and frame stay this sprite's. */
    public final void copyFrom(Layout other) {
        // The arrays are shared, not copied. dispose gives this sprite new arrays, so the other
        // sprite keeps its frames.
        this.cells = other.cells;
        this.image = other.image;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final int getFrame() {
        return frame;
    }

    public final int getFrameCount() {
        return cells.length;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    private short[] current() {
        // A frame out of range counts as empty, so draw and the cell queries never throw.
        return frame >= 0 && frame < cells.length ? cells[frame] : new short[0];
    }

    /** Left of cell i of the current frame, on screen. */
    public final int getX(int i) {
        short[] c = current();
        // A missing cell falls back to the sprite's position. Cell 0 with dx 8 at x 100 gives 108.
        return i * 6 < c.length ? x + c[i * 6 + 4] : x;
    }

    public final int getY(int i) {
        short[] c = current();
        return i * 6 < c.length ? y + c[i * 6 + 5] : y;
    }

    public final int getWidth(int i) {
        short[] c = current();
        return i * 6 < c.length ? c[i * 6 + 2] : 0;
    }

    public final int getHeight(int i) {
        short[] c = current();
        return i * 6 < c.length ? c[i * 6 + 3] : 0;
    }

    /** Draws the cells of the current frame, then lets the sprite take its turn (update). */
    public void draw(Graphics2 g) {
        short[] c = current();
        // A trailing partial cell, with fewer than six numbers, is not drawn.
        for (int i = 0; i + 5 < c.length; i += 6) {
            // Cells whose source rectangle runs past the image's right or bottom edge are skipped.
            if (image != null && c[i] + c[i + 2] <= image.getWidth() && c[i + 1] + c[i + 3] <= image.getHeight()) {
                g.drawRegion(image, c[i], c[i + 1], c[i + 2], c[i + 3], 0, x + c[i + 4], y + c[i + 5],
                        Graphics.LEFT | Graphics.TOP);
            }
        }
        // update runs even when nothing was drawn.
        update();
    }

    /** A button's or an animation's turn, once a drawn frame; a plain sprite has none. */
    protected void update() {
    }

    /** Lets go of the image and the frames (a battle unit's sprite when the battle ends). */
    public final void dispose() {
        // Empty arrays rather than null, so draw and the getters keep working after dispose.
        this.cells = new short[0][];
        this.image = null;
    }
}
