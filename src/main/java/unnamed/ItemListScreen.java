package unnamed;

import com.GameCanvas;
import java.util.Vector;

public final class ItemListScreen extends Panel {
	/** 物品列表 */
	private Vector items;
	private ScrollList itemList;
	private Host host;

	public ItemListScreen(Host host){
		this.host = host;
		setBounds(Draw.originX,Draw.originY+ScreenUtil.cellHeight+2,176,208);
		items = host.getItems();
		int wed = (ScreenUtil.rowOf(host.getTitle(), row)) * ScreenUtil.cellHeight + 10;
		this.host = host;
		// The list fills the space from below the title rows down to the panel bottom.
		int height = (this.bottom - wed) + 1;
		if (items.size() > 0) {
			itemList = new ScrollList(items, row + 1, height);
			itemList.setPosition(left, top + wed);
		}
	}
	
	public final void update() {
		super.update();
		if (GameCanvas.consumeKey(2048)){
			close();
		}
		if (items != null) {
			/* 如果只有一项，则自动选定并退出 */
			if (items.size() == 1
					&& (host.getKind() != 84 && host.getKind() != 95 && host.getKind() != 129 && host.getKind() != 152 && host.getKind() != 156)) {
				ListEntry le = (ListEntry) items.elementAt(0);
				close();
				le.select(null);
			}
		}
		
		if (items != null && items.size() > 0) {
			itemList.handleInput();
			if (GameCanvas.consumeKey(20480)||GameCanvas.isPointerIn(0,Config.screenHeight-(ScreenUtil.cellHeight<<1),ScreenUtil.cellWidth<<2,ScreenUtil.cellHeight<<1)){
				// The panel closes before the entry is selected, so any screen the selection opens
				// sits above this one.
				ListEntry le = (ListEntry) items.elementAt(itemList.selectedIndex);
				close();
				le.select(null);
			}
		}
	}

	protected final void releaseItems() {
		items = null;
		itemList = null;
	}
	
	protected final void render(Graphics2 gfx) {
		Draw.drawFrame(gfx);
		gfx.setColor(0xFFFFFF);gfx.drawString("返回", Draw.originX+176-3,Draw.originY+2+208, 40);
		gfx.setColor(0xFFFFFF);gfx.drawString(host.getFooter(), Config.centerX,2+Draw.originY, 17);
		gfx.drawString(host.getTitle(), left, top, row);
		// items becomes null after releaseItems, so drawing at that point would throw.
		if (items.size() > 0) {
			itemList.draw(gfx);
		}
	}
	
}
