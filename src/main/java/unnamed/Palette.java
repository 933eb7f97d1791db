/*
 * Abstract base for a scrolling grid selector. The window shows visibleRows by visibleCols cells
 * starting at scrollRow, and the cursor is kept relative to that window. update turns four
 * direction keys, or a matching repeatKey, into cursor moves that wrap and avoid cells at or past
 * itemLimit, calling onCursorMoved. Subclasses set maxScrollRow and itemLimit, draw cells in
 * drawCell, and may veto a move through canScroll. render draws the visible cells up to itemLimit,
 * then the shared notchSelector over the cursor cell.
 */
package unnamed;

import com.GameCanvas;
import com.Screen;

// 网格选择器
public abstract class Palette extends Screen implements Selectable {
    protected int visibleRows = 4;
    protected int visibleCols = 4;
    /**
     * The highest value scrollRow takes. It is never assigned in this class, so it stays 0 unless
     * a subclass sets it.
     */
    protected int maxScrollRow;
    // 滚动行
    private int scrollRow;
    // 光标位置
    protected int cursorRow;
    protected int cursorCol;
    protected short colGap = 6;
    protected short rowGap = 3;
    // 显示数量
    protected int itemLimit = Integer.MAX_VALUE;
    // 选中光标
    public static final Layout notchSelector = new Layout(
            ScreenUtil.resourcePath((byte) 1, "notchSelect", (byte) 1), ScreenUtil.resourcePath((byte) 1, "notchSelect", (byte) 0));
    // 光标显示: the grid has the input and shows its cursor
    private boolean enabled = true;
    // 按住的方向键: a held key that ButtonController repeats this frame, or 0
    int repeatKey;

    public final void setColGap(int gap) {
        this.colGap = (short) gap;
    }

    public final void setRowGap(int gap) {
        this.rowGap = (short) gap;
    }

    protected final void setGrid(int rows, int cols) {
        this.visibleRows = rows;
        this.visibleCols = cols;
        // The size counts SLOT_SIZE per cell only, without colGap, rowGap or the 2 px inset that
        // render adds.
        this.width = this.visibleCols * Item.SLOT_SIZE;
        this.height = this.visibleRows * Item.SLOT_SIZE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only render reads this flag; update handles keys whether it is set or not.
     */
    public final boolean isCursorVisible() {
        return this.enabled;
    }

    /**
     * For example, with 4 columns, scrollRow 2, cursorRow 1 and cursorCol 3, the index is
     * (1+2)*4+3 = 15.
     */
    public final int getSelectedIndex() {
        // 滚动行+光标行
        return ((this.cursorRow + this.scrollRow) * this.visibleCols) + this.cursorCol;
    }

    public final void selectIndex(int index) {
        // A zero or negative limit leaves the cursor where it is.
        if (this.itemLimit <= 0) {
            return;
        }
        // 超过可见范围，滚动
        int row = index / this.visibleCols;
        // An index below the window scrolls it so the item lands on the bottom visible row. For
        // example, with 4 by 4 cells, index 21 gives row 5, scrollRow 2, cursorRow 3, column 1,
        // and (3+2)*4+1 = 21. scrollRow is not capped at maxScrollRow here.
        if (row >= this.visibleRows) {
            this.scrollRow = row - (this.visibleRows - 1);
            row -= this.scrollRow;
        } else {
            this.scrollRow = 0;
        }
        int col = index % this.visibleCols;
        if (this.visibleRows <= row) {
            this.cursorRow = this.visibleRows - 1;
        } else {
            this.cursorRow = row;
        }
        this.cursorCol = col;
    }

    protected abstract void onCursorMoved();

    protected abstract void onRefresh();

    protected abstract void drawCell(Graphics2 g, int index, int x, int y);

    protected boolean canScroll(int key) {
        return false;
    }

    public final int getMaxScrollRow() {
        return this.maxScrollRow;
    }

    public final int getScrollRow() {
        return this.scrollRow;
    }

    // 是否最后一页
    private final boolean isLastPage() {
        // True only when the cursor cell index is at or past itemLimit. It checks this only once
        // the window reaches rows past the full ones. For example, with itemLimit 10, 4 columns, 4
        // rows and scroll 0, cursorRow 2 column 2 is index 10 and gives true.
        if (this.itemLimit / this.visibleCols < this.visibleRows + this.scrollRow) {
            int remaining = this.itemLimit - ((this.cursorRow + this.scrollRow) * this.visibleCols);
            if (this.cursorCol >= remaining) {
                return true;
            }
        }
        return false;
    }

    private final void moveUp() {
        if (this.cursorRow > 0) {
            this.cursorRow--;
        } else {
            this.scrollRow--;
            if (this.scrollRow < 0) {
                // A true canScroll leaves the cursor on the top row and skips onCursorMoved.
                if (canScroll(256)) {
                    this.scrollRow++;
                    return;
                }
                // 重置光标位置
                this.scrollRow = this.maxScrollRow;
                this.cursorRow = this.visibleRows - 1;
                // If the bottom row at this column is past itemLimit, the cursor stops one row
                // higher.
                if (isLastPage()) {
                    this.cursorRow = this.visibleRows - 2;
                }
            }
        }
        onCursorMoved();
    }

    private final void moveDown() {
        if (this.cursorRow < this.visibleRows - 1) {
            this.cursorRow++;
            // 重置至第一行
            if (this.cursorRow == this.visibleRows - 1 && isLastPage()) {
                this.cursorRow = 0;
                this.scrollRow = 0;
            }
        } else {
            this.scrollRow++;
            // Scrolling into the last window onto an empty cell backs the cursor up a row instead,
            // and returns without onCursorMoved.
            if (this.scrollRow == this.maxScrollRow && isLastPage()) {
                this.cursorRow--;
                return;
            } else if (this.scrollRow > this.maxScrollRow) {
                if (canScroll(512)) {
                    this.scrollRow--;
                    return;
                }
                // Past maxScrollRow, unless canScroll(512) vetoes, the cursor wraps to the first
                // row of the first window.
                this.scrollRow = 0;
                this.cursorRow = 0;
            }
        }
        onCursorMoved();
    }

    public void update() {
        // Confirm, or a tap in the bottom-left box, calls onRefresh, and the direction checks
        // still run in the same update.
        if (GameCanvas.consumeKey(20480)
                || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1),
                ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
            onRefresh();
        }
        // Each direction is checked on its own, so one update can apply several moves. A matching
        // repeatKey skips consumeKey through the short-circuit.
        if (this.repeatKey == 1024 || GameCanvas.consumeKey(1024)) {
            if (this.cursorCol > 0) {
                this.cursorCol--;
            } else {
                // A true canScroll ends update at once, so the later direction keys are not read
                // this update.
                if (canScroll(1024)) {
                    return;
                }
                moveUp();
                this.cursorCol = this.visibleCols - 1;
                if (isLastPage()) {
                    // Wrapping left onto a partly filled row puts the cursor on that row's last
                    // item. For example, itemLimit 10 with 4 columns and a row starting at 8 gives
                    // column 1.
                    this.cursorCol = this.itemLimit - ((this.cursorRow + this.scrollRow) * this.visibleCols) - 1;
                }

            }
            // onCursorMoved runs twice when moveUp was called: once inside moveUp and once here.
            onCursorMoved();
        }
        if (this.repeatKey == 2048 || GameCanvas.consumeKey(2048)) {
            if (this.cursorCol < this.visibleCols - 1) {
                this.cursorCol++;
                // Stepping right onto an empty cell wraps to the very first cell.
                if (isLastPage()) {
                    this.cursorCol = 0;
                    this.cursorRow = 0;
                    this.scrollRow = 0;
                }
                onCursorMoved();
            } else {
                if (canScroll(2048)) {
                    return;
                }
                this.cursorCol = 0;
                moveDown();
            }
        }
        if (this.repeatKey == 256 || GameCanvas.consumeKey(256)) {
            moveUp();
        }
        if (this.repeatKey == 512 || GameCanvas.consumeKey(512)) {
            moveDown();
        }
    }

    protected void render(Graphics2 g) {
        render(g, getX(), getY());
    }

    protected void render(Graphics2 g, int left, int top) {
        int x;
        for (int row = 0; row < this.visibleRows; row++) {
            for (int col = 0; col < this.visibleCols; col++) {
                // colGap and rowGap are gaps added to cellSize, inside a 2 pixel inset.
                x = left + 2 + col * (Item.SLOT_SIZE + this.colGap);
                int y = top + 2 + row * (Item.SLOT_SIZE + this.rowGap);
                int index = (row + this.scrollRow) * this.visibleCols + col;
                // Cells come in index order, so the first index at or past itemLimit ends its row,
                // and every later row breaks at once too.
                if (index >= this.itemLimit) {
                    break;
                }
                drawCell(g, index, x, y);
            }
        }
        // 绘制选中光标
        if (isCursorVisible()) {
            x = left + 2 + this.cursorCol * (Item.SLOT_SIZE + this.colGap);
            int y = top + 2 + this.cursorRow * (Item.SLOT_SIZE + this.rowGap);
            // The cursor uses the same spacing as the cells and is drawn at the centre of its
            // cell.
            drawCursor(g, x + (Item.SLOT_SIZE / 2), y + (Item.SLOT_SIZE / 2));
        }
    }

    protected void drawCursor(Graphics2 g, int x, int y) {
        // notchSelector is static and shared by every grid, so its position is set again on each
        // draw.
        notchSelector.setPosition(x, y);
        notchSelector.draw(g);
    }
}
