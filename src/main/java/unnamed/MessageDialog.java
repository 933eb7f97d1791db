package unnamed;

public final class MessageDialog extends BaseScreen {
	private Request lines;

	/**
	 * The text is held as the single entry of a one-slot list and shown in a 176 by 208 box.
	 */
	public MessageDialog(final String text) {
		this.lines = new Request(1, 1);
		this.lines.add(new Draft(text));
		open(Drawing.dialogX, Drawing.dialogY + ScreenUtil.lineHeight + 2, 176, 208);
	}

	protected final void update() {
		super.update();
	}

	protected final void paint(final Graphics2 g) {
		Drawing.drawPanel(g);
		int x = Config.cursorX;
		int y = Drawing.dialogY + 2;
		g.setColor(16777215);
		g.drawString("提示", x, y, 17);
		g.drawText((Draft) this.lines.get(0), this.left, this.top, this.width, this.height);
		g.setColor(16777215);
		g.drawString("返回", Drawing.dialogX + 176 - 3, Drawing.dialogY + 2 + 208, 40);
	}
}
