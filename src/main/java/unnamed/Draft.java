package unnamed;

import javax.microedition.lcdui.Font;

/**
 * 文本: a text with inline colour marks, "<cRRGGBB...>" colouring what stands between the mark
 * and the closing '>'; '\n' breaks a line. It is wrapped to a width for drawing.
 */
public final class Draft {
    /** The text without marks, and the colour of each of its characters. */
    final char[] chars;
    final int[] colors;
    private int wrapWidth = -1;
    private int[] lineStarts;

    public Draft(String text) {
        this(text, 0xFFFFFF);
    }

    public Draft(String text, int color) {
        char[] plain = new char[text.length()];
        int[] cols = new int[text.length()];
        int n = 0;
        int current = color;
        boolean marked = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A mark takes eight characters, "<cRRGGBB"; a "<c" with fewer than six characters
            // after it stays in the text. Six characters that are not hex make parseInt throw
            // NumberFormatException.
            if (c == '<' && i + 7 < text.length() && text.charAt(i + 1) == 'c') {
                current = Integer.parseInt(text.substring(i + 2, i + 8), 16);
                marked = true;
                // Seven here plus the loop's step skips the eight-character mark. For example,
                // "<cFF0000red>" keeps "red" in colour 0xFF0000.
                i += 7;
            } else if (c == '>' && marked) {
                current = color;
                marked = false;
            } else {
                plain[n] = c;
                cols[n++] = current;
            }
        }
        // The arrays are cut to the characters actually kept, so chars.length is the text length
        // without marks.
        chars = new char[n];
        colors = new int[n];
        System.arraycopy(plain, 0, chars, 0, n);
        System.arraycopy(cols, 0, colors, 0, n);
    }

    /** The text without its marks. */
    public final String getText() {
        return new String(chars);
    }

    /** Width of the widest line, unwrapped. */
    public final int getWidth() {
        int widest = 0;
        int start = 0;
        for (int i = 0; i <= chars.length; i++) {
            if (i == chars.length || chars[i] == '\n') {
                widest = Math.max(widest, ScreenUtil.font.charsWidth(chars, start, i - start));
                start = i + 1;
            }
        }
        return widest;
    }

    /** Start of each line when wrapped to width; a line ends where the next starts (or at a '\n'). */
    final int[] wrap(int width) {
        // Only the last width is cached, so the same array comes back until the width changes.
        if (width == wrapWidth) {
            return lineStarts;
        }
        Font f = ScreenUtil.font;
        Request starts = new Request();
        int start = 0;
        int lineWidth = 0;
        starts.add(new Integer(0));
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\n') {
                start = i + 1;
                lineWidth = 0;
                // A trailing '\n' starts no empty last line.
                if (start < chars.length) {
                    starts.add(new Integer(start));
                }
                continue;
            }
            int w = f.charWidth(chars[i]);
            // The check on i > start keeps at least one character on each line, even one wider
            // than width.
            if (lineWidth + w > width && i > start) {
                start = i;
                lineWidth = 0;
                starts.add(new Integer(start));
            }
            lineWidth += w;
        }
        lineStarts = new int[starts.size()];
        for (int i = 0; i < lineStarts.length; i++) {
            lineStarts[i] = ((Integer) starts.get(i)).intValue();
        }
        wrapWidth = width;
        return lineStarts;
    }
}
