package unnamed;

import com.Game;
import com.GameCanvas;
import javax.microedition.lcdui.Graphics;

public class InventoryScreen extends BaseScreen {
	// индекс текущего листа
	public  int selected = 0;
				// количество листов
	private int tabCount = 4;

	private Layout layout = new Layout();

	public  Button grid;
	public  ButtonController buttonController;
	
	// предметы текущего листа
	public  Item slots[] = new Item [ 100 ];

    private int gridX, gridY, gridWidth, gridHeight;

    private Item heroSlots[][];
    private Hero heroes[];

	private int baseOffset = 18;
	public  BattleScreen battle;
	private BaseScreen   parent;

	public InventoryScreen( final BattleScreen battle, final BaseScreen parent, final boolean battleMode ) {
		Globals.showMenuIcon = false;
		
		if( battleMode )
			baseOffset = 31;
		
		// запомнить переданные параметры
		this.parent = parent;
		this.battle = battle;

		// предметы каждого героя
   		heroes = Game.party.getHeroes();
   		heroSlots = new Item[ heroes.length ][];
   		for( int i = 0; i < heroes.length; ++i )
   			heroSlots[i] = heroes[i].getSlots();

   		onLayout();
	}

	public void onLayout() {
		init();
	}

	// экипировать предмет
	public final boolean equipItem( final Item cell ) {
		boolean slotFound = false;

		// Items with no equipped part cannot be equipped, and no message is shown for them.
		if( cell.item == null )
			return false;

		// ищем у героев слот того же вида
		for( int i = 0; i < heroSlots.length; ++i ) {
	    		Item[] items = heroSlots[ i ];

	    		for( int j = 0; j < items.length; ++j ) {
        			// slotFound is set when a slot kind matches even if canEquip fails, so then
        			// the message is not shown.
        			if( ( items[ j ].id & cell.item.categoryMask ) != 0 ) {
        				slotFound = true;

        				if( cell.item.canEquip( this, heroes[ i ] ) ) {
        	              	// меняем шмотки в сумке
        					// текущий одеты с выбранныйми
        	            	cell.replace( items[ j ] );

        	            	// Only the first hero with a matching slot that passes canEquip gets
        	            	// the item.
        	            	ItemUtil.apply( heroes[ i ] );
        	            	return true;
        				}
        			}
            	}
		}

		if( !slotFound )
			Game.showMessage( this, "无法装备" );

		return false;
	}

	// process input
	protected void update() {
		if( isActive() ) {
			// close the screen
			if(
					GameCanvas.consumeKey( 8192 ) ||
					GameCanvas.isPointerIn( Config.screenWidth - ( ScreenUtil.charWidth << 2 ), Config.screenHeight - ( ScreenUtil.fontHeight << 1 ), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1 )
			) {
				if( parent != null )
					parent.setVisible( true );
				Globals.showMenuIcon = true;
				close();
				return;
			}

			// предыдущий лист
			else if( GameCanvas.consumeKey( 1280 ) ) {
				// cycle wraps within tabCount, so the tab goes from the first to the last and
				// back.
				selected = ScreenUtil.wrapIndex( selected, this.tabCount, 0 );
				// The spacing is the tab index plus baseOffset, 18 normally or 31 in battle mode.
				layout.setFrame( selected + baseOffset );
				// updating item slots
				loadSlots();
				return;
			}

			// следующий лист
			else if( GameCanvas.consumeKey( 2560 ) ) {
				selected = ScreenUtil.wrapIndex( selected, this.tabCount, 1 );
				layout.setFrame( selected + baseOffset );
				loadSlots();
				return;
			}

			// moving to the layer of control Buttons
			else if( GameCanvas.consumeKey( 20480 ) || GameCanvas.isPointerIn( 0, Config.screenHeight - ( ScreenUtil.fontHeight << 1 ), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1 ) ) {
				setActive( false );
				buttonController.setEnabled( true );
				grid.setEnabled( true );
			}
		} else
			buttonController.update();
	}

	protected final void render( final Graphics2 g ) {
		// render layout
		layout.draw( g );
		// Tab name window
		Draw.drawNumber( g, Config.loadImage( "shuzi4" ), Config.gold, 179, 244, Graphics.HCENTER | Graphics.VCENTER, 0 );

		// render of selected tab buttons
		buttonController.draw( g );
	}

	// init method
	public final void init() {
 		layout.copyFrom( uiSprite );
		layout.setFrame( selected + baseOffset );
		layout.setPosition( Config.centerX, Config.centerY );

		this.gridX = layout.getX( 0 ) + 4;
	    this.gridY = layout.getY( 0 );
		this.gridWidth = layout.getWidth( 0 ) - 8;
		// The grid is inset 4 pixels on each side and 15 pixels at the bottom of the first cell.
		this.gridHeight = layout.getHeight( 0 ) - 15;

		// Every slot is filled with a placeholder item, so the grid never sees a null entry.
		for( int i = 0; i < slots.length; ++i )
			slots[ i ] = new Item( ( byte ) 0 );

		createGrid();
		loadSlots();

		grid.setBounds( gridX, gridY, gridWidth, gridHeight );

		// will allow selecting items
		grid.setEnabled( true );
		grid.setColGap( 3 );

		buttonController = new ButtonController( grid );
		buttonController.setDelay( 6 );

		ui = new Bag();

		// Buttons should only be active when the focus is moved to a list.
		buttonController.setEnabled( false );
	}

	public void createGrid() {
		grid = new ItemGrid( this, this, 4, 5, slots, battle );
	}

	private void loadSlots() {
		// getting the items of the selected tab from a table
		final Item[] items = Game.inventory.findByKind( ScreenUtil.power( 2, selected + 1 ) );
		// очистить все слоты
		for( int i = 0; i < this.slots.length; ++i )
			slots[ i ] = new Item( ( byte ) 0 );

		// if there is no info in the table
		if( items == null )
			// completes the method
			return;

		// fill the slots
		for( int i = 0; i < items.length; ++i ) {
	    	// Items past the 100 slots are dropped.
	    	if( i > this.slots.length - 1 )
	    		break;
	    	
	    	// The table's item objects are stored directly, so changes in the grid reach the
	    	// table.
	    	slots[ i ] = items[ i ];
		}
	    	// обновляем кнопки
	    grid.refresh();
   }
}
