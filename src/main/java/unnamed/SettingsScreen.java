/*
 * Shows a settings panel with a five-row cursor menu and a sound sub-panel, switching between them
 * through state. update moves the cursor or opens save, load and help screens, the sound panel or
 * a confirmation dialog. render draws the matching view, and onDialogClosed acts on the dialog's
 * answer. The menu icon is hidden while this screen is open and shown again when back closes it.
 */
package unnamed;

import com.GameCanvas;
import javax.microedition.lcdui.Graphics;

/**
 * Settings screen — root menu with sub-options.
 *
 * Phase 0: root menu
 * Phase 1: 声音开关 (sound toggle)
 */
public final class SettingsScreen extends BaseScreen {

    private Layout panel = new Layout();
    private Layout cursor = new Layout();

    /**
     * Cursor origin offset by the screen position; updateCursor adds rowHeight per row from here.
     */
    private int cursorX = 56 + BaseScreen.screenX;
    private int cursorY = 118 + BaseScreen.screenY;
    private int rowHeight = 26;
    private int selectedRow;
    /**
     * Number of menu rows the cursor wraps over.
     */
    private int rowCount = 5;

    /** 0=root, 1=sound sub-panel */
    private int state;

    /**
     * Screen that opened this one; back makes it visible again, and returning to the main menu
     * closes it, which needs it to be non-null.
     */
    private BaseScreen parentScreen;

    public SettingsScreen(BaseScreen parent) {
        Globals.showMenuIcon = false;
        this.parentScreen = parent;
        // The panel shows frame 33 centred on screen and the cursor frame 5 at the first row.
        panel.copyFrom(uiSprite);
        panel.setPosition(Config.centerX, Config.centerY);
        panel.setFrame(33);
        cursor.copyFrom(runUiSprite);
        cursor.setFrame(5);
        cursor.setPosition(cursorX, cursorY);
    }

    protected final void update() {
        switch (state) {
            case 0: // root menu
                // Key 8192 or a tap in the bottom-right box restores the menu icon, closes this
                // screen and makes the parent visible.
                if (GameCanvas.consumeKey(8192)
                    || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2),
                        Config.screenHeight - (ScreenUtil.fontHeight << 1),
                        (ScreenUtil.charWidth << 2), (ScreenUtil.fontHeight << 1))) {
                    Globals.showMenuIcon = true;
                    close();
                    if (parentScreen != null) parentScreen.setVisible(true);
                    break;
                }
                if (GameCanvas.consumeKey(1280)) {
                    // Keys 1280 and 2560 wrap the row over five entries and move the cursor to
                    // match.
                    selectedRow = ScreenUtil.wrapIndex(selectedRow, rowCount, 0);
                    updateCursor();
                    break;
                }
                if (GameCanvas.consumeKey(2560)) {
                    selectedRow = ScreenUtil.wrapIndex(selectedRow, rowCount, 1);
                    updateCursor();
                    break;
                }
                if (GameCanvas.consumeKey(20480)
                    || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1),
                        (ScreenUtil.charWidth << 2), (ScreenUtil.fontHeight << 1))) {
                    // Rows 0 and 1 open save-slot screens with false and true, row 2 opens the
                    // sound panel, row 3 help, and row 4 asks before returning to the main menu.
                    switch (selectedRow) {
                        case 0: new SaveSlotScreen(false).open(this); break;
                        case 1: new SaveSlotScreen(true).open(this); break;
                        case 2: state = 1; break;
                        case 3: new HelpScreen().open(this); break;
                        case 4:
                            SendTask confirm = new SendTask(this, "你确定返回主菜单吗?", new String[]{"是", "否"});
                            confirm.open(this);
                            break;
                    }
                }
                break;

            case 1: // sound submenu
                // Key 24320 or a bottom-left tap flips soundOn, stopping music when sound turns
                // off and starting the menu track when it turns on.
                if (GameCanvas.consumeKey(24320)
                    || GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1),
                        (ScreenUtil.charWidth << 2), (ScreenUtil.fontHeight << 1))) {
                    // toggle sound
                    GameCanvas.soundOn = !GameCanvas.soundOn;
                    if (!GameCanvas.soundOn) {
                        GameCanvas.stopMusic();
                    } else {
                        GameCanvas.playMusic(ScreenUtil.resourcePath((byte)0, "menu", (byte)3));
                    }
                    break;
                }
                if (GameCanvas.consumeKey(8192)
                    || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2),
                        Config.screenHeight - (ScreenUtil.fontHeight << 1),
                        (ScreenUtil.charWidth << 2), (ScreenUtil.fontHeight << 1))) {
                    state = 0;
                }
                break;
        }
    }

    protected final void render(Graphics2 g) {
        switch (state) {
            case 0:
                panel.draw(g);
                cursor.draw(g);
                break;

            case 1: // sound submenu
                // Draws with the shared uiSprite, changing its frame and position, and centres the
                // status text within its bounds, 2 px lower.
                uiSprite.setFrame(47);
                uiSprite.setPosition(Config.centerX, Config.centerY + 2);
                uiSprite.draw(g);
                int textCX = uiSprite.getX(0) + uiSprite.getWidth(0) / 2;
                int textCY = uiSprite.getY(0) + uiSprite.getHeight(0) / 2 + 2;
                g.setColor(0xffffff);
                g.drawString("声音：" + (GameCanvas.soundOn ? "开" : "关"),
                    textCX, textCY, Graphics.HCENTER | Graphics.VCENTER);
                break;
        }
    }

    private void updateCursor() {
        // Moves the highlight bar down one rowHeight (26 px) per row, e.g. row 3 is at cursorY +
        // 78.
        cursor.setY(cursorY + selectedRow * rowHeight);
    }

    public final void onDialogClosed(byte type, int action) {
        if (type == 6) {
            switch (action) {
                // Action 0 closes the parent and this screen and pushes a new main menu; action 1
                // returns to the root menu.
                case 0: parentScreen.close(); close(); game.pushScreen(new com.MainMenu(), true); return;
                case 1: state = 0; return;
            }
            return;
        }
        // Any other menu type closes this screen and passes a type-0 action 0 to the opener, if
        // there is one.
        close();
        if (opener != null) opener.onDialogClosed((byte)0, 0);
    }
}
