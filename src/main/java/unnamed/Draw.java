package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 绘制: numbers from a digit strip, panel boxes and the selection bar.
 */
public final class Draw {
    /** Top-left of the standard 176 x 208 dialog frame, centred on the screen. */
    public static final int originX = Config.centerX - 88;
    /**
     * 88 and 104 are half of the 176 x 208 frame.
     */
    public static final int originY = Config.centerY - 104;
    /** The selection bar drawn under the chosen row of a list. */
    public static final Image selectionImage = ScreenUtil.loadImage("/res/ui/select.png");

    private Draw() {
    }

    /**
     * A number from a digit strip of eleven equal cells, 0-9 then the minus sign; a negative
     * number, or sign 1, is drawn with the minus. The anchor places the whole number.
     */
    public static final void drawNumber(Graphics2 g, Image digits, int value, int x, int y, int anchor, int sign) {
        String text = String.valueOf(Math.abs(value));
        boolean minus = value < 0 || sign == 1;
        // The strip has eleven equal cells; a 110-pixel-wide strip gives 10-pixel cells.
        int cw = digits.getWidth() / 11;
        int ch = digits.getHeight();
        // -42 draws as the minus then "42", so it is three cells wide.
        int w = (text.length() + (minus ? 1 : 0)) * cw;
        // Anchor bits are tested HCENTER before RIGHT; with neither, x is the left edge.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= ch / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= ch;
        }
        if (minus) {
            g.drawFrame(digits, x, y, cw, ch, 0, 10, Graphics.LEFT | Graphics.TOP);
            x += cw;
        }
        for (int i = 0; i < text.length(); i++) {
            // The digit character minus '0' is its cell index.
            g.drawFrame(digits, x + i * cw, y, cw, ch, 0, text.charAt(i) - '0', Graphics.LEFT | Graphics.TOP);
        }
    }

    /** The standard dialog frame. */
    public static final void drawPanel(Graphics2 g) {
        drawPanel(g, originX, originY, 176, 208, true);
    }

    /** A dark box, with a light border when framed. */
    public static final void drawPanel(Graphics2 g, int x, int y, int w, int h, boolean framed) {
        g.setColor(0x102040);
        g.fillRect(x, y, w, h);
        if (framed) {
            g.setColor(0xC0A060);
            // drawRect covers w + 1 pixels, so w - 1 keeps the border inside the filled box.
            g.drawRect(x, y, w - 1, h - 1);
        }
    }
}
