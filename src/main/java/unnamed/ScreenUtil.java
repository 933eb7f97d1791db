package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * 工具: text metrics, index stepping, random numbers, resource paths and images.
 */
public final class ScreenUtil {
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** The soft-key box unit: one character wide and one line high. */
    public static final int charWidth = font.charWidth('国');
    public static final int fontHeight = font.getHeight();
    private static final Random rnd = new Random();
    /** Folders of resourcePath by number. */
    private static final String[] DIRS = {"/res/", "/res/ui/", "/res/map/", "/res/npc/", "/res/data/", "/res/fight/", "/res/img/"};
    /** Extensions of resourcePath by number: 0 png, 1 sprite, 2 text, 3 music. */
    private static final String[] EXTS = {".png", ".sprite", ".txt", ".mid"};

    private ScreenUtil() {
    }

    public static final Font defaultFont() {
        return font;
    }

    public static final int textWidth(String s) {
        return font.stringWidth(s);
    }

    /** Steps i back (dir 0) or on (dir 1) within 0..n-1, wrapping at both ends. */
    public static final int wrapIndex(int i, int n, int dir) {
        if (dir == 0) {
            // Dir 0 steps back. Any i at or below 0 wraps to n - 1, so with n 5, 0 gives 4.
            return i <= 0 ? n - 1 : i - 1;
        }
        // Any dir other than 0 steps on. With n 5, 4 gives 0.
        return i >= n - 1 ? 0 : i + 1;
    }

    /** 0..n inclusive. */
    public static final int random(int n) {
        return random(0, n);
    }

    /** a..b inclusive. */
    public static final int random(int a, int b) {
        if (b <= a) {
            return a;
        }
        // Masking the sign bit keeps the operand of % non-negative. For example, a 2 and b 5 pick
        // from 4 values. When b is at or below a, the result is always a.
        return a + (rnd.nextInt() & 0x7fffffff) % (b - a + 1);
    }

    /** True with a chance of percent in 100. */
    public static final boolean chance(int percent) {
        // random(0, 99) has 100 values, so percent 30 is true for draws 0-29. Percent 0 is never
        // true and 100 always is.
        return random(0, 99) < percent;
    }

    public static final int pickRandom(int[] values) {
        // values must hold at least one element.
        return values[random(0, values.length - 1)];
    }

    public static final int power(int base, int exp) {
        int r = 1;
        // exp at or below 0 gives 1. Large results overflow int and wrap.
        for (int i = 0; i < exp; i++) {
            r *= base;
        }
        return r;
    }

    public static final boolean isPositive(int v) {
        return v > 0;
    }

    public static final boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Strict < on both axes, so boxes that only share an edge do not overlap.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** The path of a resource: folder number, short name and extension number. */
    public static final String resourcePath(byte dir, String name, byte ext) {
        return DIRS[dir] + name + EXTS[ext];
    }

    /** As resourcePath; the flag has no effect on the path. */
    public static final String resourcePath(byte dir, String name, byte ext, boolean flag) {
        return resourcePath(dir, name, ext);
    }

    /** An image resource; a missing one is an empty 1 x 1 image. */
    public static final Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("missing image " + path);
            // Logs the path and goes on with a blank image, so drawing code still gets an Image.
            return Image.createImage(1, 1);
        }
    }

    public static final int countLines(Draft draft, int width) {
        return draft.wrap(width).length;
    }

    /** Bytes written as hex text, white space between bytes allowed; the flag has no effect. */
    public static final byte[] decode(String text, boolean flag) {
        // Sized for every character being a digit; only the first n bytes are returned.
        byte[] out = new byte[text.length() / 2];
        int n = 0;
        int high = -1;
        for (int i = 0; i < text.length(); i++) {
            int d = Character.digit(text.charAt(i), 16);
            // Any non-hex character is skipped, not only white space. A last unpaired digit is
            // dropped.
            if (d < 0) {
                continue;
            }
            if (high < 0) {
                high = d;
            } else {
                // The first digit is the high nibble. For example, "4f" gives 4 << 4 | 15 = 0x4F.
                out[n++] = (byte) (high << 4 | d);
                high = -1;
            }
        }
        byte[] data = new byte[n];
        System.arraycopy(out, 0, data, 0, n);
        return data;
    }

    /** A copy of the array with n more elements at the end. */
    public static final byte[] resize(byte[] a, int n) {
        byte[] b = new byte[a.length + n];
        System.arraycopy(a, 0, b, 0, a.length);
        return b;
    }

    public static final int[] resize(int[] a, int n) {
        int[] b = new int[a.length + n];
        System.arraycopy(a, 0, b, 0, a.length);
        return b;
    }

    /** The time now, as a save slot's name: yyyy-mm-dd hh:mm. */
    public static final String timestamp() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1.
        return c.get(Calendar.YEAR) + "-" + two(c.get(Calendar.MONTH) + 1) + "-" + two(c.get(Calendar.DAY_OF_MONTH))
                + " " + two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE));
    }

    private static String two(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }
}
