/*
 * Wraps the Graphics of an off-screen image buffer and remembers the buffer's size, so clear can
 * reset the clip to the whole image. It passes drawing calls through, and adds skipping of null
 * images, cutting frames from sprite sheets, filling in string anchors, outlined text, coloured
 * wrapped text from a Draft, and a tiled bar that restores the clip. drawText calls the outlined
 * drawString, which calls the anchored one, so every string gets the same anchor handling.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 画笔: the Graphics of the back buffer, with the few helpers the screens draw with.
 */
public final class Graphics2 {
    private final Graphics g;
    private final int width;
    private final int height;

    public Graphics2(Image buffer) {
        this.g = buffer.getGraphics();
        this.width = buffer.getWidth();
        this.height = buffer.getHeight();
    }

    /** Clears the whole buffer to black and resets the clip. */
    public final void clear() {
        // The clip is reset first so the black fill covers the whole buffer, even after a screen
        // left a narrower clip set.
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
    }

    public final void setFont(Font font) {
        g.setFont(font);
    }

    public final void setColor(int rgb) {
        g.setColor(rgb);
    }

    public final void setColor(int r, int gr, int b) {
        g.setColor(r, gr, b);
    }

    public final void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public final void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public final int getClipX() {
        return g.getClipX();
    }

    public final int getClipY() {
        return g.getClipY();
    }

    public final int getClipWidth() {
        return g.getClipWidth();
    }

    public final int getClipHeight() {
        return g.getClipHeight();
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        }
    }

    public final void drawRegion(Image image, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
        if (image != null) {
            g.drawRegion(image, srcX, srcY, w, h, transform, x, y, anchor);
        }
    }

    /** Frame n of an image cut into frameW x frameH cells, counted row by row. */
    public final void drawFrame(Image image, int x, int y, int frameW, int frameH, int transform, int frame, int anchor) {
        if (image == null || frameW <= 0 || frameH <= 0) {
            return;
        }
        // The column count is at least 1, so an image narrower than a frame never divides by zero.
        // For example, a 110-wide strip with frameW 10 has 11 columns, and frame 10 is cut from
        // srcX 100, srcY 0.
        int cols = Math.max(1, image.getWidth() / frameW);
        int srcX = frame % cols * frameW;
        int srcY = frame / cols * frameH;
        // A negative frame or a cell that runs past the image draws nothing, instead of passing
        // drawRegion a region outside the source.
        if (frame < 0 || srcY + frameH > image.getHeight() || srcX + frameW > image.getWidth()) {
            return;
        }
        g.drawRegion(image, srcX, srcY, frameW, frameH, transform, x, y, anchor);
    }

    /** Any anchor of the screens; a vertically centred line is placed by its top. */
    public final void drawString(String s, int x, int y, int anchor) {
        // MIDP drawString takes no VCENTER anchor, so the text is placed by its top, half a font
        // line higher. With fontHeight 16 and y 100, the top is drawn at 92.
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor &= ~Graphics.VCENTER;
            anchor |= Graphics.TOP;
            y -= ScreenUtil.fontHeight / 2;
        }
        // A missing vertical or horizontal part of the anchor is filled in with TOP or LEFT.
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        g.drawString(s, x, y, anchor);
    }

    public final void drawString(String s, int x, int y, int anchor, int color) {
        g.setColor(color);
        drawString(s, x, y, anchor);
    }

    /** In colour, with a one-pixel outline when outline is set. */
    public final void drawString(String s, int x, int y, int anchor, int color, boolean outline, int outlineColor) {
        // The four one-pixel shifted copies are drawn in the outline colour before the main text,
        // so the coloured text lies on top of them.
        if (outline) {
            g.setColor(outlineColor);
            drawString(s, x - 1, y, anchor);
            drawString(s, x + 1, y, anchor);
            drawString(s, x, y - 1, anchor);
            drawString(s, x, y + 1, anchor);
        }
        drawString(s, x, y, anchor, color);
    }

    /**
     * Lines from..to (exclusive) of a Draft wrapped to width, one font line apart from y; a
     * height above 0 stops at the line that would pass it.
     */
    public final void drawText(Draft draft, int x, int y, int width, int height, int from, int to,
            boolean outline, int outlineColor) {
        int[] starts = draft.wrap(width);
        int lineHeight = ScreenUtil.fontHeight;
        for (int line = Math.max(0, from); line < starts.length && line < to; line++) {
            int ly = y + (line - from) * lineHeight;
            // With y 10, height 40 and a line height of 16, lines start at 10 and 26; the line at
            // 42 would end at 58, past 50, so drawing stops there.
            if (height > 0 && ly + lineHeight > y + height) {
                return;
            }
            // A line ends where the next line starts; the last line ends at the end of the
            // characters.
            int end = line + 1 < starts.length ? starts[line + 1] : draft.chars.length;
            int lx = x;
            int i = starts[line];
            while (i < end) {
                int j = i;
                // Each run holds characters of one colour and stops at a newline. The newline
                // itself forms an empty run, which the j == i branch skips.
                while (j < end && draft.colors[j] == draft.colors[i] && draft.chars[j] != '\n') {
                    j++;
                }
                if (j == i) {
                    i++;
                    continue;
                }
                String run = new String(draft.chars, i, j - i);
                drawString(run, lx, ly, Graphics.LEFT | Graphics.TOP, draft.colors[i], outline, outlineColor);
                // The next run's x is advanced by ScreenUtil.font, which only matches if that font
                // is the one set on the Graphics.
                lx += ScreenUtil.font.stringWidth(run);
                i = j;
            }
        }
    }

    /** A selection bar: the image repeated across w x h at (x, y), kept inside 0..limit. */
    public final void drawBar(Image bar, int limit, int x, int y, int w, int h) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // The clip is narrowed to the bar and to 0..limit across. For example, x -5, w 100 and
        // limit 80 give a clip at x 0 that is 80 wide.
        g.clipRect(Math.max(0, x), y, Math.min(x + w, limit) - Math.max(0, x), h);
        if (bar == null) {
            g.setColor(0x3060A0);
            g.fillRect(x, y, w, h);
        } else {
            // Copies of the image are tiled across the bar, and the clip cuts off the last one.
            for (int bx = x; bx < x + w; bx += bar.getWidth()) {
                g.drawImage(bar, bx, y, Graphics.LEFT | Graphics.TOP);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }
}
