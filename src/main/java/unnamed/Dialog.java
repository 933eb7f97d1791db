package unnamed;

/**
 * The canvas's transition curtain: darkens the screen from the top over a few frames, then is
 * done. GameCanvas.setDialog(true, ...) shows it.
 */
public final class Dialog {
    private final boolean reverse;
    private final int step;
    private int frame;

    public Dialog(boolean reverse, int step) {
        this.reverse = reverse;
        this.step = step;
    }

    public final void render(Graphics2 g) {
        // Each drawn frame adds step/16 of the height. With step 4 on a 640-pixel screen that is
        // 160 rows a frame, full by frame 4, when isDone turns true. Reverse grows from the
        // bottom.
        int shown = Math.min(Config.screenHeight, frame * Config.screenHeight * step / 16);
        g.setColor(0);
        g.fillRect(0, reverse ? Config.screenHeight - shown : 0, Config.screenWidth, shown);
        frame++;
    }

    public final boolean isDone() {
        return frame * step >= 16;
    }
}
