package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 状态: a state on a battle unit, shown as an icon on the target panel. data[0] is the turns it
 * still lasts, data[1] its kind (1 silenced, 2 stunned, 3 bound), which is also its icon's frame
 * in /res/fight/state.sprite.
 */
public final class Equip {
    private static final Layout icons = new Layout("/res/fight/state.sprite", "/res/fight/state.png");
    public final short[] data;

    public Equip(int kind, int turns) {
        // The arguments are stored turns first, then kind, which is the reverse of the
        // constructor's order.
        this.data = new short[] {(short) turns, (short) kind};
    }

    /** The icon at x, y, placed by a Graphics anchor (LEFT/HCENTER/RIGHT, TOP/VCENTER/BOTTOM). */
    public final void draw(Graphics2 g, int x, int y, int anchor) {
        icons.setFrame(data[1]);
        // Reset first so that getX(0)/getY(0) give the frame's own offset from the sheet position.
        icons.setPosition(0, 0);
        int w = icons.getWidth(0);
        int h = icons.getHeight(0);
        int left = (anchor & Graphics.HCENTER) != 0 ? x - w / 2 : (anchor & Graphics.RIGHT) != 0 ? x - w : x;
        int top = (anchor & Graphics.VCENTER) != 0 ? y - h / 2 : (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
        // Subtracting that offset puts the frame's box, not the sheet origin, at left/top.
        icons.setPosition(left - icons.getX(0), top - icons.getY(0));
        icons.draw(g);
    }
}
