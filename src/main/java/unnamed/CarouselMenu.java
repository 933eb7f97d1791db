/*
 * Drives a six-entry side menu through three values of state: slide-in, input, and slide-out.
 * update moves entries only by editing positions, and render copies those positions into the
 * sprites before drawing them. In state 0 a set flag in activeFlags means an entry is moving in;
 * in state 2 a cleared flag means it is moving out. In state 1, handleInput does one of three
 * things: shifts the highlight, opens a sub screen chosen by selectedIndex, or starts the
 * slide-out. Once entry 0 is back at its rest point off to the right, the menu closes itself.
 */
package unnamed;

import com.GameCanvas;

public class CarouselMenu extends BaseScreen {
    private Layout[] sprites = new Layout[6]; // 菜单项目
    /**
     * Only item 0 moves at first. Each item that reaches Config.screenWidth sets the next item's flag,
     * so the items arrive in a cascade.
     */
    private int[] activeFlags = new int[]{1, 0, 0, 0, 0, 0};
    // [sprite][x,y]
    private int[][] positions = new int[][]{
            {Config.screenWidth + 50, 80},
            {Config.screenWidth + 50, 110},
            {Config.screenWidth + 50, 140},
            {Config.screenWidth + 50, 170},
            {Config.screenWidth + 50, 200},
            {Config.screenWidth + 50, 230}
    };

    /**
     * Public, and set by subclasses through onInit. It indexes positions directly, so it has to
     * stay within 0..5.
     */
    public int selectedIndex; // 当前选中项目
    /**
     * moveSelection and the wrap calls use this count, while update and render use sprites.length,
     * so the two must stay equal.
     */
    private int itemCount = 6;
    /**
     * Horizontal offset in pixels of the highlighted entry. It sits this far to the left of the
     * other entries.
     */
    private int stepSize = 15;
    private int state; // 0:初始 1:等待输入 2:结束
    private BaseScreen subScreen; // 子菜单
    private int pendingTicks = 0;

    public CarouselMenu() {
        // The hook runs before the sprites exist and before any subclass field is assigned, so an
        // override sees its own fields at their default values.
        onInit();
        Layout sp;
        for (int i = 0; i < this.sprites.length; i++) {
            sp = new Layout();
            // Each entry is a copy of the shared uiSprite showing frame i, so the six entries
            // differ only in frame and y.
            sp.copyFrom(uiSprite);
            sp.setFrame(i);
            sp.setPosition(this.positions[i][0], this.positions[i][1]);
            this.sprites[i] = sp;
        }
    }

    public void onInit() {
    }

    protected final void update() {
        switch (this.state) {
            case 0:
                for (int i = 0; i < this.sprites.length; i++) {
                    if (this.activeFlags[i] == 1) {
                        // A moving entry steps 35 px left per update. From screenWidth+50 it goes
                        // to +15, then to -20, and on the third update it is clamped to
                        // screenWidth and flags the next entry. That entry lies further on in the
                        // same loop, so it takes its first step in the same update; entry k
                        // settles on update 3+2k.
                        if (this.positions[i][0] > Config.screenWidth) {
                            this.positions[i][0] -= 35;
                        } else {
                            this.positions[i][0] = Config.screenWidth;
                            if (i < this.sprites.length - 1 && this.activeFlags[i + 1] != 1) {
                                this.activeFlags[i + 1] = 1;
                            }
                        }
                    }
                }
                // Input starts only once the last entry is flagged and clamped, on the 13th
                // update. The highlight offset is applied here once, so the selected entry is the
                // only one left of the column.
                if (this.activeFlags[this.sprites.length - 1] == 1 && this.positions[this.sprites.length - 1][0] == Config.screenWidth) {
                    this.state = 1;
                    // 选中项目向左偏移
                    this.positions[this.selectedIndex][0] -= this.stepSize;
                }
                break;
            case 1:
                handleInput();
                break;
            case 2:
                // The slide-out runs the cascade backwards. An entry with flag 0 moves 70 px right
                // per update until it is clamped at screenWidth+78, then clears the flag of the
                // entry above it. That entry was already passed in this loop, so it starts moving
                // on the next update.
                int i = 0;
                while (i < this.sprites.length) {
                    if (this.activeFlags[i] == 0) {
                        if (this.positions[i][0] < Config.screenWidth + 78) {
                            this.positions[i][0] += 70;
                        } else {
                            this.positions[i][0] = Config.screenWidth + 78;
                            if (i > 0 && this.activeFlags[i - 1] != 0) {
                                this.activeFlags[i - 1] = 0;
                            }
                        }
                    }
                    i++;
                }
                // Entry 0 leaves last, so the menu ends only when it reaches the rest point.
                // Globals.menuAlpha is reset after close().
                if (this.activeFlags[0] == 0 && this.positions[0][0] >= Config.screenWidth + 78) {
                    close();
                    Globals.menuAlpha = 0;
                }
                break;
        }
    }

    /**
     * Tests, in order: close, the 1024/256 pair, the 2048/512 pair, then confirm. It returns after
     * the first test that fires, so at most one action runs per update. consumeKey is
     * short-circuited, so when 1024 fires, 256 is not consumed in this call.
     */
    public void handleInput() {
        int i = 0;
        // 关闭菜单
        if (GameCanvas.consumeKey(8192)
                || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2),
                Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
                ScreenUtil.fontHeight << 1)) {
            // Key 8192 starts the slide-out, as does a tap in the bottom-right box (four character
            // widths wide, two font heights tall). Flag 5 is cleared so the reverse cascade begins
            // with the bottom entry, and every entry is pushed 45 px right at once.
            this.state = 2;
            this.activeFlags[this.sprites.length - 1] = 0;
            while (i < this.sprites.length) {
                this.positions[i][0] += 45;
                i++;
            }
            return;
        }
        // 向上滑动
        if (!GameCanvas.consumeKey(1024) && !GameCanvas.consumeKey(256)) { // 向下滑动
            if (!GameCanvas.consumeKey(2048) && !GameCanvas.consumeKey(
                    512)) {
                if (GameCanvas.consumeKey(20480)
                        || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1),
                        ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1)) {
                    // 进入子菜单
                    switch (this.selectedIndex) {
                        case 0:
                            this.subScreen = new EquipScreen(this);
                            break;
                        case 1:
                            this.subScreen = new ItemSelectScreen(this);
                            break;
                        case 2:
                            this.subScreen = new InventoryScreen(null, this,
                                    false);
                            break;
                        case 3:
                            this.subScreen = new SkillLevelScreen(this);
                            break;
                        case 4:
                            this.subScreen = new StatusScreen(this);
                            break;
                        case 5:
                            this.subScreen = new SettingsScreen(this);
                            break;
                    }
                    // The carousel is hidden rather than closed, and it is handed to the sub
                    // screen as its parent, so it stays in state 1 underneath.
                    setVisible(false);
                    this.subScreen.open(this);
                    return;
                }
                // No matching input, so nothing changes this update.
                return;
            }
            // The 2048/512 pair steps the selection with direction 1; moveSelection(1) then
            // restores the entry before the new one.
            this.selectedIndex = ScreenUtil.wrapIndex(this.selectedIndex, this.itemCount, 1);
            moveSelection(1);
            return;
        }
        // The 1024/256 pair steps with direction 0; moveSelection(0) then restores the entry after
        // the new one.
        this.selectedIndex = ScreenUtil.wrapIndex(this.selectedIndex, this.itemCount, 0);
        moveSelection(0);
    }

    protected final void render(Graphics2 g) {
        for (int i = 0; i < this.sprites.length; i++) {
            // Positions are copied into the sprites every frame, so editing the positions array is
            // enough to move an entry.
            this.sprites[i].setPosition(this.positions[i][0], this.positions[i][1]);
            this.sprites[i].draw(g);
        }
    }

    /**
     * Pulls the new selection left by stepSize and pushes its neighbour back, wrapping at the
     * ends. For example, with selectedIndex 5 and direction 0, entry 5 moves 15 px left and entry
     * 0 moves 15 px right. Only one entry stays offset if wrapIndex moved the index one step the
     * matching way.
     */
    private void moveSelection(int direction) {
        this.positions[this.selectedIndex][0] -= this.stepSize;
        switch (direction) {
            case 0:
                if (this.selectedIndex < this.itemCount - 1) {
                    this.positions[this.selectedIndex + 1][0] += this.stepSize;
                    return;
                } else {
                    this.positions[0][0] += this.stepSize;
                    return;
                }
            case 1:
                if (this.selectedIndex > 0) {
                    this.positions[this.selectedIndex - 1][0] += this.stepSize;
                    return;
                } else {
                    this.positions[this.itemCount - 1][0] += this.stepSize;
                    return;
                }
            default:
                return;
        }
    }

    public final void onDialogClosed(byte event, int arg) {
        // Closes the carousel whenever any dialog reports closing, whatever the event and
        // argument.
        close();
    }
}
