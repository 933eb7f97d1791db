package unnamed;

final class TimedCarouselMenu extends CarouselMenu {
    private final int targetState;

    TimedCarouselMenu(Context ctx, int state) {
        this.targetState = state;
        // the superclass constructor calls onInit() before targetState is assigned
        onInit();
    }

    public final void onInit() {
        this.selectedIndex = this.targetState;
    }

    /**
     * Replaces key handling: the menu waits 800 ms on the calling thread once settled, then
     * closes.
     */
    public final void handleInput() {
        try {
            Thread.sleep(800);
            close();
        } catch (InterruptedException err) {
            err.printStackTrace();
        }
    }
}
