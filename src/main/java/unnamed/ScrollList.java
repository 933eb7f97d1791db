package unnamed;

import com.GameCanvas;
import com.Screen;
import java.util.Vector;

public final class ScrollList extends Screen {

	private Vector items;				// items
	int selectedIndex;		// selected index
	private int visibleRows;			// количество видимых строк
	private int scrollOffset;		// смещение скроллинга
	
	// конструктор
	public ScrollList() {
	}

	public ScrollList( final Vector items, final int width, final int height ) {
		setSize( width, height );
		
		this.items = items;

		// current index of element in list
		scrollOffset = 0;

		// items list is empty ?
		if( items.size() == 0 ) {
			visibleRows = 0;
			// -1 marks an empty list; render skips the highlight and draws no rows.
			selectedIndex = -1;
			
			return;
		} 
		
		// Rows are capped to the item count, so render never reads past the end.
		visibleRows = height / ScreenUtil.fontHeight;
		// list items less , than visible rows?
		if( items.size() <= visibleRows )
			visibleRows = items.size();
	}

	protected final void update() {
		if( GameCanvas.consumeKey( 256 ) )
			selectedIndex = ScreenUtil.wrapIndex( selectedIndex, items.size(), 0 );
		else if( GameCanvas.consumeKey( 512 ) )
			selectedIndex = ScreenUtil.wrapIndex( selectedIndex, items.size(), 1 );
		
		// скорректировать скроллинг
		scrollOffset = selectedIndex + 1 - visibleRows;
		// The offset keeps the selected row as the last visible row once it scrolls past the
		// window.
		if( scrollOffset <= 0 )
			scrollOffset = 0;
	}
	
	// draw items
	protected final void render( final Graphics2 g ) {
   		// начальная позиция
		final int ix = x;
		int iy = y;
		
		for( int i = 0 ; i < visibleRows ; ++i ) {
			final int n = scrollOffset + i;
			
			// draw selection
			if( selectedIndex != -1 )
				if( n == selectedIndex )
					g.drawBar( Draw.selectionImage, width, ix, iy, width, ScreenUtil.fontHeight );

			// draw item
			( ( ListEntry ) items.elementAt( n ) )
				.draw( 
					g, 
					ix + 5, 
					iy
				);
			
			iy += ScreenUtil.fontHeight;
		}
	}
}
