/*
 * Shows the entries a Host supplies, under its name and text, and calls select on the chosen
 * ListEntry right after closing. The constructor fits the scroll list into the height left below
 * the wrapped host text; update picks a lone entry automatically unless the host kind is one of
 * five listed values, and confirm picks the highlighted entry.
 */
package unnamed;

import com.GameCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends BaseScreen {
	/** 物品列表 */
	private Vector items;
	private ScrollList itemList;
	private Host host;

	public ItemListScreen(Host host){
		this.host = host;
		setBounds(Draw.originX,Draw.originY+ScreenUtil.fontHeight+2,176,208);
		items = host.getItems();
		// Example: 3 wrapped lines with a 12 px font give 46, leaving height - 46 + 1 for the
		// list.
		int titleHeight = (ScreenUtil.countLines(new Draft(host.getText()), width)) * ScreenUtil.fontHeight + 10;
		this.host = host;
		int listHeight = (this.height - titleHeight) + 1;
		// With no entries itemList stays null, and the size checks in update and render keep it
		// unused.
		if (items.size() > 0) {
			itemList = new ScrollList(items, width, listHeight);
			itemList.setPosition(x, y + titleHeight);
		}
	}
	
	public final void update() {
		super.update();
		// Key 2048 closes without choosing anything.
		if (GameCanvas.consumeKey(2048)){
			close();
		}
		if (items != null) {
			/* 如果只有一项，则自动选定并退出 */
			if (items.size() == 1
					&& (host.getKind() != 84 && host.getKind() != 95 && host.getKind() != 129 && host.getKind() != 152 && host.getKind() != 156)) {
				ListEntry entry = (ListEntry) items.elementAt(0);
				close();
				entry.select(null);
			}
		}
		
		if (items != null && items.size() > 0) {
			itemList.update();
			if (GameCanvas.consumeKey(20480)||GameCanvas.isPointerIn(0,Config.screenHeight-(ScreenUtil.fontHeight<<1),ScreenUtil.charWidth<<2,ScreenUtil.fontHeight<<1)){
				ListEntry entry = (ListEntry) items.elementAt(itemList.selectedIndex);
				close();
				entry.select(null);
			}
		}
	}

	/**
	 * Drops the list so update's null check skips all selection afterwards.
	 */
	protected final void onExit() {
		items = null;
		itemList = null;
	}
	
	protected final void render(Graphics2 gfx) {
		Draw.drawPanel(gfx);
		gfx.setColor(0xFFFFFF);gfx.drawString("返回", Draw.originX+176-3,Draw.originY+2+208, Graphics.RIGHT | Graphics.BOTTOM);
		gfx.setColor(0xFFFFFF);gfx.drawString(host.getName(), Config.centerX,2+Draw.originY, Graphics.HCENTER | Graphics.TOP);
		gfx.drawText(new Draft(host.getText()), x, y, width, 0, 0, Integer.MAX_VALUE, false, 0);
		// items becomes null after onExit, so drawing at that point would throw.
		if (items.size() > 0) {
			itemList.render(gfx);
		}
	}
	
}
