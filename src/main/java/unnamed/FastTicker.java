/*
 * A choice menu that closes itself on its second update and reports its mode and current selection
 * to the callback; every update sleeps the calling thread for 300 ms.
 */
package unnamed;

import com.Screen;

final class FastTicker extends ChoiceMenu {
    private int step;

    FastTicker(EquipmentScene scene, Screen screen, String[] labels, int left, int top, byte style) {
        super(screen, labels, left, top, (byte) 1);
    }

    protected final void update() {
        try {
            switch (step) {
                case 1: // 第二次更新时关闭
                    close();
                    callback.onDialogClosed(mode, selected);
                    break;
            }
            step++;
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
