package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.GameCanvas;

/**
 * 配置: screen figures, the settings file (/res/config.txt), the string table
 * (/res/text.txt), named images, and the flags and values the game sets and keeps.
 */
public final class Config {
    public static MIDlet midlet;
    public static int screenWidth = 360;
    public static int screenHeight = 640;
    /** Centre of the screen: centred panels and sprites are placed here. */
    public static int centerX = 180;
    public static int centerY = 320;

    /** Story chapter the portals read; flags and values below are saved with the game. */
    public static int chapter;
    public static int mapId;
    public static int gold;
    /** Last choice of a confirm dialog. */
    public static int selected;
    /** NPC whose hint the A key shows; 0 is none. */
    public static int pendingNpcId;
    /** Load progress in percent, as the map reports it while entering. */
    public static int loadProgress;

    private static Hashtable settings = new Hashtable();
    private static Hashtable strings = new Hashtable();
    /** Flags and values the game sets (openfly, openJuqing, exptime...). */
    public static Hashtable values = new Hashtable();
    private static final Hashtable images = new Hashtable();
    private static final Vector pendingEvents = new Vector();

    private Config() {
    }

    /** Reads the screen size from a full-screen canvas, then the settings and the string table. */
    public static final void load() {
        // A throwaway full-screen canvas reports the usable size. The 360x640 defaults hold only
        // until load runs.
        Canvas probe = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        probe.setFullScreenMode(true);
        screenWidth = probe.getWidth();
        screenHeight = probe.getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        // Both tables are replaced whole, so a key that is not in the file is gone after a load.
        settings = readTable("/res/config.txt");
        strings = readTable("/res/text.txt");
        String events = (String) settings.get("events");
        pendingEvents.removeAllElements();
        if (events != null && events.length() > 0) {
            // "events" holds a single number, which becomes the only pending event. Text that is
            // not a number throws NumberFormatException.
            pendingEvents.addElement(new Integer(Integer.parseInt(events.trim())));
        }
    }

    /** key=value lines in UTF-8; lines starting with # are comments. */
    public static final Hashtable readTable(String path) {
        Hashtable table = new Hashtable();
        String[] lines = readLines(path);
        for (int i = 0; lines != null && i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            // eq > 0 skips lines with no key. Only the first '=' splits, so "a=b=c" maps a to
            // "b=c".
            if (eq > 0) {
                table.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
            }
        }
        return table;
    }

    /** The lines of a UTF-8 resource, trimmed, without blank lines and # comments; null when it is missing. */
    public static final String[] readLines(String path) {
        String text = readText(path);
        if (text == null) {
            return null;
        }
        Request rows = new Request();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // Trimming also drops a trailing '\r', so CRLF files read the same as LF files.
            String line = text.substring(start, end).trim();
            start = end + 1;
            // The test comes after trimming, so an indented # line is a comment too.
            if (line.length() > 0 && line.charAt(0) != '#') {
                rows.add(line);
            }
        }
        String[] lines = new String[rows.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) rows.get(i);
        }
        return lines;
    }

    /** A UTF-8 resource as text, or null when it is missing. */
    public static final String readText(String path) {
        try {
            InputStream in = Config.class.getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // Decoded only once all bytes are in, so a multi-byte character split across reads
            // comes out whole.
            return new String(out.toByteArray(), "UTF-8");
        } catch (java.io.IOException e) {
            // A read error is treated like a missing resource.
            return null;
        }
    }

    /** A text from the settings file, null when it is missing. */
    public static final String readString(String key) {
        return (String) settings.get(key);
    }

    /** A number from the settings file, 0 when it is missing. */
    public static final int readInt(String key) {
        String v = (String) settings.get(key);
        // A value that is not a number throws NumberFormatException.
        return v == null ? 0 : Integer.parseInt(v);
    }

    /** A setting that is 1 or true. */
    public static final boolean isEnabled(String key) {
        String v = (String) settings.get(key);
        // Any other value, such as "TRUE" or "yes", counts as off.
        return "1".equals(v) || "true".equals(v);
    }

    public static final void setValue(String key, String value) {
        values.put(key, value);
    }

    public static final String getValue(String key) {
        return (String) values.get(key);
    }

    /** A value the game has set to true. */
    public static final boolean hasFlag(String key) {
        // Only the exact string "true" counts; a set value such as "1" does not.
        return "true".equals(values.get(key));
    }

    public static final int[] getPendingEvents() {
        int[] events = new int[pendingEvents.size()];
        for (int i = 0; i < events.length; i++) {
            events[i] = ((Integer) pendingEvents.elementAt(i)).intValue();
        }
        return events;
    }

    public static final void clearPendingEvent(int event) {
        // Integer equality is by value, so a new Integer matches the stored one. Only the first
        // match is removed.
        pendingEvents.removeElement(new Integer(event));
    }

    /** A name from the string table, or "" when it has none. */
    public static final String nameOf(int id) {
        // Ids are keyed as text; for example, id 12 looks up "12".
        String s = (String) strings.get(String.valueOf(id));
        return s == null ? "" : s;
    }

    /** The hint an NPC gives, keyed npcN in the string table. */
    public static final String getNpcMessage(int npcId) {
        String s = (String) strings.get("npc" + npcId);
        return s == null ? "" : s;
    }

    /** An image of /res/ui by its short name, loaded once. */
    public static final Image loadImage(String name) {
        Image image = (Image) images.get(name);
        if (image == null) {
            image = ScreenUtil.loadImage("/res/ui/" + name + ".png");
            // Kept for the rest of the run under its short name.
            images.put(name, image);
        }
        return image;
    }

    public static final void setFrameDelay(int ms) {
        GameCanvas.setFrameDelay(ms);
    }

    public static final void setLoadProgress(int percent) {
        loadProgress = percent;
    }
}
