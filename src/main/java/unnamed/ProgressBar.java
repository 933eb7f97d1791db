package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 打字文本: a Draft typed out a few characters at a time, one page of lines at a time. Once a page
 * is fully shown, isComplete() turns to the next page; after the last page it stays complete.
 */
public final class ProgressBar {
    private final Draft draft;
    /** Characters added at each step. */
    private final int step;
    /** Lines a page. */
    private final int lines;
    /** Milliseconds between steps. */
    private final int delay;
    private final boolean outline;
    /** False shows each page at once instead of typing it out. */
    private final boolean typed;
    /**
     * Index in draft.chars where each wrapped line starts. A page is `lines` consecutive entries,
     * and the last line runs to the end of chars.
     */
    private final int[] starts;
    private int page;
    /** Characters of the current page shown so far. */
    private int shown;
    private long lastStep;

    public ProgressBar(Draft draft, int width, int step, int lines, int delay, boolean outline, boolean typed) {
        this.draft = draft;
        this.step = step;
        this.lines = lines;
        this.delay = delay;
        this.outline = outline;
        this.typed = typed;
        // The text is wrapped only here, so a different width needs a new bar.
        this.starts = draft.wrap(width);
    }

    private int pageStart() {
        int line = page * lines;
        // Past the last line both bounds are the text's end, so such a page is empty.
        return line < starts.length ? starts[line] : draft.chars.length;
    }

    private int pageEnd() {
        int line = (page + 1) * lines;
        return line < starts.length ? starts[line] : draft.chars.length;
    }

    private boolean pageShown() {
        // An untyped page counts as shown at once. `shown` may pass the page end by up to step -
        // 1, which the clamp in draw absorbs.
        return !typed || pageStart() + shown >= pageEnd();
    }

    /** True when the page is fully shown; the next page then starts typing. */
    public final boolean isComplete() {
        if (!pageShown()) {
            return false;
        }
        // The page turns only while a later line exists, so after the last page every call returns
        // true.
        if ((page + 1) * lines < starts.length) {
            page++;
            shown = 0;
        }
        return true;
    }

    /** Draws the shown part of the page from (x, y), one font line a text line. */
    public final void draw(Graphics2 g, int x, int y) {
        long now = System.currentTimeMillis();
        // This adds at most one step per draw call, so typing is paced by both the frame rate and
        // delay.
        if (typed && !pageShown() && now - lastStep >= delay) {
            shown += step;
            lastStep = now;
        }
        int end = typed ? Math.min(pageStart() + shown, pageEnd()) : pageEnd();
        int first = page * lines;
        for (int line = first; line < first + lines && line < starts.length; line++) {
            int from = starts[line];
            int to = line + 1 < starts.length ? starts[line + 1] : draft.chars.length;
            if (to > end) {
                to = end;
            }
            int lx = x;
            int ly = y + (line - first) * ScreenUtil.fontHeight;
            int i = from;
            while (i < to) {
                int j = i;
                // A run ends at a colour change or a newline. The newline itself is skipped below,
                // never drawn.
                while (j < to && draft.colors[j] == draft.colors[i] && draft.chars[j] != '\n') {
                    j++;
                }
                // This only happens when chars[i] is a newline.
                if (j == i) {
                    i++;
                    continue;
                }
                String run = new String(draft.chars, i, j - i);
                g.drawString(run, lx, ly, Graphics.LEFT | Graphics.TOP, draft.colors[i], outline, 0);
                lx += ScreenUtil.font.stringWidth(run);
                i = j;
            }
        }
    }
}
