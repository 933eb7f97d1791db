/*
 * Holds the index of the highlighted answer and hands it to the receiver once, on confirm. The
 * question is turned into a Draft, so its colour marks and line breaks show when it is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.GameCanvas;
import com.Screen;

/**
 * 确认框: a question with a row of answers, chosen with left/right. Fire closes it and hands the
 * chosen index to the receiver as mode 6; back closes it with no answer.
 */
public final class ConfirmDialog extends BaseScreen {
    private final Screen receiver;
    private final Draft text;
    private final String[] answers;
    private int selected;

    public ConfirmDialog(Screen receiver, String question, String[] answers) {
        this.receiver = receiver;
        this.text = new Draft(question);
        this.answers = answers;
    }

    protected final void update() {
        if (GameCanvas.consumeKey(1280)) {
            selected = ScreenUtil.wrapIndex(selected, answers.length, 0);
        } else if (GameCanvas.consumeKey(2560)) {
            selected = ScreenUtil.wrapIndex(selected, answers.length, 1);
        } else if (GameCanvas.consumeKey(20480) || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            close();
            receiver.onDialogClosed((byte) 6, selected);
        } else {
            // Input that neither moves the choice nor confirms it falls through to the base
            // screen's update.
            super.update();
        }
    }

    protected final void render(Graphics2 g) {
        Draw.drawPanel(g);
        g.setColor(16777215);
        g.drawString("提示", Config.centerX, Draw.originY + 2, Graphics.HCENTER | Graphics.TOP);
        g.drawText(text, Draw.originX + 4, Draw.originY + ScreenUtil.fontHeight + 6, 168, 208 - 3 * ScreenUtil.fontHeight, 0, Integer.MAX_VALUE, false, 0);
        // The answers split a 176-pixel row into equal columns, each label centred in its own
        // column. With two answers w is 88, so the centres fall at originX + 44 and originX + 132.
        int w = 176 / answers.length;
        int y = Draw.originY + 208 - ScreenUtil.fontHeight - 6;
        for (int i = 0; i < answers.length; i++) {
            g.setColor(i == selected ? 16776960 : 16777215);
            g.drawString(answers[i], Draw.originX + w * i + w / 2, y, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
