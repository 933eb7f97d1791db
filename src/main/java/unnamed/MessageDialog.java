/*
 * Shows one text as a modal notice: the text is wrapped into a one-entry Request and drawn in a
 * 176 by 208 panel under a title, with a back label at the bottom.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends BaseScreen {
	private Request lines;

	public MessageDialog(final String text) {
		this.lines = new Request(1, 1);
		this.lines.add(new Draft(text));
		// Sits one font line plus 2 pixels below the Draw origin, leaving the top row free for the
		// title.
		setBounds(Draw.originX, Draw.originY + ScreenUtil.fontHeight + 2, 176, 208);
	}

	protected final void update() {
		super.update();
	}

	protected final void render(final Graphics2 g) {
		Draw.drawPanel(g);
		g.setColor(16777215);
		g.drawString("提示", Config.centerX, Draw.originY + 2, Graphics.HCENTER | Graphics.TOP);
		g.drawText((Draft) this.lines.get(0), this.x, this.y, this.width, this.height, 0, Integer.MAX_VALUE, false, 0);
		g.setColor(16777215);
		g.drawString("返回", Draw.originX + 176 - 3, Draw.originY + 2 + 208, Graphics.RIGHT | Graphics.BOTTOM);
	}
}
