package com;

import unnamed.Layout;

/**
 * The main menu's move effect: plays its frames once, then shows the entry's highlight.
 */
final class MenuEffect extends Layout {
    private final MainMenu menu;

    MenuEffect(MainMenu menu, String spritePath, String imagePath) {
        super(spritePath, imagePath);
        this.menu = menu;
    }

    protected final void update() {
        // This moves one frame each update up to the last frame. It then stays there and sets
        // showEffect on every update after.
        if (getFrame() < getFrameCount() - 1) {
            setFrame(getFrame() + 1);
        } else {
            MainMenu.showEffect = true;
        }
    }
}
