/*
 * A carousel that opens with a given entry highlighted, then closes itself on its first input
 * update after a blocking 800 ms pause, skipping the slide-out.
 */
package unnamed;

final class TimedCarouselMenu extends CarouselMenu {
    private final int startIndex;

    TimedCarouselMenu(Context ctx, int index) {
        this.startIndex = index;
        // the superclass constructor calls onInit() before startIndex is assigned
        onInit();
    }

    public final void onInit() {
        this.selectedIndex = this.startIndex;
    }

    public final void handleInput() {
        try {
            Thread.sleep(800);
            close();
        } catch (InterruptedException err) {
            err.printStackTrace();
        }
    }
}
