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
        String text = Config.readText(spritePath);
        if (text == null) {
            System.out.println("missing sprite " + spritePath);
            return;
        }
        Request rows = new Request();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            start = end + 1;
            if (line.length() > 0 && line.charAt(0) != '#') {
                rows.add(numbers(line));
            }
        }
        int frames = 0;
        for (int i = 0; i < rows.size(); i++) {
            frames = Math.max(frames, ((short[]) rows.get(i))[0] + 1);
        }
        cells = new short[frames][0];
        for (int i = 0; i < rows.size(); i++) {
            short[] row = (short[]) rows.get(i);
            short[] old = cells[row[0]];
            short[] grown = new short[old.length + 6];
            System.arraycopy(old, 0, grown, 0, old.length);
            System.arraycopy(row, 1, grown, old.length, 6);
            cells[row[0]] = grown;
        }
    }

    private static short[] numbers(String line) {
        short[] out = new short[7];
        int n = 0;
        int i = 0;
        while (i < line.length() && n < 7) {
            while (i < line.length() && line.charAt(i) == ' ') {
                i++;
            }
            int j = i;
            while (j < line.length() && line.charAt(j) != ' ') {
                j++;
            }
            out[n++] = Short.parseShort(line.substring(i, j));
            i = j;
        }
        return out;
    }

    /** Shares another sprite's frames and image; the position and frame stay this sprite's. */
    public final void copyFrom(Layout other) {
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
        return frame >= 0 && frame < cells.length ? cells[frame] : new short[0];
    }

    /** Number of cells in the current frame. */
    public final int getCellCount() {
        return current().length / 6;
    }

    /** Left of cell i of the current frame, on screen. */
    public final int getX(int i) {
        short[] c = current();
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
        for (int i = 0; i + 5 < c.length; i += 6) {
            if (image != null && c[i] + c[i + 2] <= image.getWidth() && c[i + 1] + c[i + 3] <= image.getHeight()) {
                g.drawRegion(image, c[i], c[i + 1], c[i + 2], c[i + 3], 0, x + c[i + 4], y + c[i + 5],
                        Graphics.LEFT | Graphics.TOP);
            }
        }
        update();
    }

    /** A button's or an animation's turn, once a drawn frame; a plain sprite has none. */
    protected void update() {
    }

    /** Lets go of the image and the frames (a battle unit's sprite when the battle ends). */
    public final void dispose() {
        this.cells = new short[0][];
        this.image = null;
    }
}
