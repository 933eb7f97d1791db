package unnamed;

import com.GameCanvas;

/**
 * 按钮控制: drives one grid (a Palette: the item grid of a screen, the battle skill menu) for
 * the screen that hands it the keys: a direction key held down keeps moving the cursor. It draws
 * the grid and, while the grid shows its cursor, the page ("2/5") where a screen placed it.
 */
public final class ButtonController {
    /**
     * These are the four direction key bits. When several are held, the last one in this order
     * wins.
     */
    private static final int[] DIRECTIONS = {256, 512, 1024, 2048};
    // 页码: where the page of a grid is written, and in which colour
    private static boolean hintPlaced;
    private static int hintX;
    private static int hintY;
    private static int hintAnchor;
    private static int hintColor = 0xFFFFFF;

    private final Palette grid;
    // 暂停: a scripted scene plays the grid; a held key is not followed
    private boolean paused;
    // 连发: after the delay a held key repeats every rate frames; without it, every delay frames
    private boolean repeat;
    private int delay;
    private int rate = 1;
    private int heldFrames;

    public ButtonController(Palette grid) {
        this.grid = grid;
    }

    public static final void setColor(int r, int g, int b) {
        // Packs 8-bit channels as 0xRRGGBB; for example, (255, 128, 0) gives 0xFF8000.
        hintColor = r << 16 | g << 8 | b;
    }

    public static final void placeHint(int x, int y, int anchor) {
        hintPlaced = true;
        hintX = x;
        hintY = y;
        hintAnchor = anchor;
    }

    /** The grid has the keys: it shows its cursor. */
    public final void setEnabled(boolean enabled) {
        this.grid.setEnabled(enabled);
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /** Frames a direction key is held before it moves the cursor again; negative repeats at once. */
    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final void setRepeatRate(int rate) {
        this.rate = rate;
    }

    /**
     * The grid's turn; a grid under its own menu (not running) waits. A held direction is given to
     * the grid without consuming the key, so that it stays held for the next frames.
     */
    public final void update() {
        if (!this.grid.isRunning()) {
            return;
        }
        int key = 0;
        // While paused the loop never runs, so key stays 0 and the held count resets.
        for (int i = 0; i < DIRECTIONS.length && !this.paused; i++) {
            if (GameCanvas.isKeyHeld(DIRECTIONS[i])) {
                key = DIRECTIONS[i];
            }
        }
        if (key == 0) {
            this.heldFrames = 0;
        } else {
            int step = this.repeat ? this.rate : this.delay;
            // The first held frame always moves. After that, with delay 10 and repeat on at rate
            // 2, it moves at frames 10, 12, 14 and so on; with repeat off the step is the delay,
            // so 10, 20, 30. The step > 0 test keeps the modulo from dividing by zero.
            if (this.heldFrames == 0 || this.heldFrames >= this.delay && step > 0 && (this.heldFrames - this.delay) % step == 0) {
                this.grid.repeatKey = key;
            }
            this.heldFrames++;
        }
        this.grid.update();
        // Cleared after the grid's turn, so the grid sees the move only on the frames chosen
        // above.
        this.grid.repeatKey = 0;
    }

    public final void draw(Graphics2 g) {
        this.grid.render(g);
        if (hintPlaced && this.grid.isCursorVisible()) {
            // The page is shown one-based: scroll row 1 of a maximum of 4 reads "2/5".
            g.drawString(new StringBuffer().append(this.grid.getScrollRow() + 1).append('/').append(this.grid.getMaxScrollRow() + 1).toString(), hintX, hintY, hintAnchor, hintColor);
        }
    }
}
