/*
 * A choice menu that plays itself out, one step per update with a 400 ms sleep. It selects 0, then
 * 1, then closes and reports selection 1 to the callback; any later update sets Globals.gameOver
 * and closes again.
 */
package unnamed;

import com.Screen;

final class SlowTicker extends ChoiceMenu {
    private int step;

    SlowTicker(TaskFactory factory, Screen screen, String[] labels, int left, int top, byte style) {
        super(screen, labels, 93, 102, (byte) 1);
    }

    protected final void update() {
        if (step > 2) {
            Globals.gameOver = true;
            close();
        }
        try {
            switch (step) {
                case 0: // 选0
                    selected = 0;
                    break;
                case 1: // 选1
                    selected = 1;
                    break;
                case 2: // 关
                    close();
                    callback.onDialogClosed(mode, selected);
                    break;
            }
            step++;
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
