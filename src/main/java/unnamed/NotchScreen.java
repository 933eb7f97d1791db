package unnamed;

import com.Game;
import com.GameCanvas;
import javax.microedition.lcdui.Graphics;

// экранчик для вкрапок
public class NotchScreen extends BaseScreen implements ActionListener {

	public Button 	 button;
	public ButtonController buttonController;

	// The slot passed in the constructor.
	// All modifications on this screen are made directly to this slot.
	private Item  slot;
	// режим взаимодействия
	//   0 - вставить с вызовом equip / unequip
	//   1 - вставить без них
	private int   mode;

	public NotchScreen( Item slot, final int mode ) {
		this.slot = slot;
		this.mode = mode;
		// will allow selecting notches
		button = new Button( this, 2, 5, Game.inventory.findByKind( 8 ), null );
		button.setPopup( this );

		// define button location
		button.setBounds( 46 + screenX, 198 + screenY, 144 , 32 );
		button.setColGap( 1 );
		button.setRowGap( 1 );

		buttonController = new ButtonController( button );
		// correct offsets of notch button
		button.setX( button.getX() + 10 );
		// These adjustments come after setBounds, so they move the final position rather than
		// being overwritten.
		button.setY( button.getY() - 8 );
		// Buttons should only be active when the focus is moved to a list of notches.
		buttonController.setEnabled( false );
		buttonController.setRepeat( true );
		// A negative delay is passed on as given; with repeat and loop the selection keeps cycling
		// while a key is held.
		buttonController.setDelay( -25 );
		buttonController.setRepeatRate( 8 );
		buttonController.setEnabled( true );
		
		ButtonController.placeHint( 178 + screenX, 215 + screenY, 0 );
	}

	public final void show() {
		setActive( true );
		buttonController.setEnabled( false );
		// ничего не выбрано
		if( button.getSelectedEntry().item == null ) {
			// Returning before any change leaves the slot and the list as they were when an empty
			// entry is chosen.
			return;
		}

		// режим действий пользователя
		switch( mode ) {
			// вставить с вызовом equip / unequip
			case 0:
				// если в слот уже что то одето
				if( slot.item.notch != null ) {
					// In mode 0 the old notch is unequipped before the reference is cleared, so
					// its effects are removed first.
					slot.unequip( slot.item.notch );
					slot.item.notch = null;

					// создать новый вкрапок
					Item2 notch = button.getSelectedEntry().item.copy();
					// Only one unit is equipped; the list entry loses one, and becomes null at the
					// last unit.
					notch.count = 1;
					
					// удалить вкрапок из списка
					if( button.getSelectedEntry().item.count > 1 )
						-- button.getSelectedEntry().item.count;
					else
						button.getSelectedEntry().item = null;

					// и одеть его
					slot.item.notch = notch;
					// equip runs after the notch is stored in the slot, so it sees the new notch
					// in place.
					slot.equip( slot.item.notch );
				}
				// если ничего не надето в слот
				else {
					slot.item.notch = button.getSelectedEntry().item.copy();
					// сохранить только один вкрапок
					slot.item.notch.count = 1;
					// удалить вкрапок из списка
					if( button.getSelectedEntry().item.count > 1 )
						-- button.getSelectedEntry().item.count;
					else
						button.getSelectedEntry().item = null;

					// и одеть его
					slot.equip( slot.item.notch );
				}
				break;

				// вставить без вызова equip / unequip
			case 1:
				// если в слот уже что то одето
				if( slot.item.notch != null ) {
					// снять вкрапок
					slot.item.notch = null;

					// создать новый вкрапок
					Item2 notch = button.getSelectedEntry().item.copy();
					notch.count = 1;
					
					// удалить вкрапок из списка
					if( button.getSelectedEntry().item.count > 1 )
						-- button.getSelectedEntry().item.count;
					else
						button.getSelectedEntry().item = null;

					// и одеть его
					slot.item.notch = notch;
				}
				// если ничего не надето в слот
				else {
					// Mode 1 swaps the notch with no equip or unequip calls, so no stat effects
					// are applied.
					slot.item.notch = button.getSelectedEntry().item.copy();
					// сохранить только один вкрапок
					slot.item.notch.count = 1;
					// удалить вкрапок из списка
					if( button.getSelectedEntry().item.count > 1 )
						-- button.getSelectedEntry().item.count;
					else
						button.getSelectedEntry().item = null;
				}
				break;

			default:
				break;
		}

		// Refresh after the list count has changed, so an emptied entry stops showing.
		button.refresh();
		Game.showMessage( this, "\u9576\u5d4c\u6210\u529f" );
		// при необходимости вызовите функцию обратного вызова
		onApplied();
	}

	public void onApplied() {
	}

	public final void hide() {
		setActive( true );
		buttonController.setEnabled( false );
	}

	protected void update() {
		if( !isActive() ) {
			buttonController.update();
			return;
		}

		// This hit area is the lower-left corner, two lines high and four units wide; the close
		// check uses the lower-right corner.
		if( GameCanvas.consumeKey( 20480 ) || GameCanvas.isPointerIn( 0, Config.screenHeight - ( ScreenUtil.fontHeight << 1 ), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1 ) ) {
			setActive( false );
			buttonController.setEnabled( true );
			button.selectIndex( 0 );
			return;
		}
		
		if( 
			GameCanvas.consumeKey( 8192 ) || 
			GameCanvas.isPointerIn( Config.screenWidth - ( ScreenUtil.charWidth << 2 ), Config.screenHeight - ( ScreenUtil.fontHeight << 1 ), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1 )
		) {
			close();
			return;
		}
	}

	protected final void render( Graphics2 g ) {
		final int cx = 116 + screenX, cy = 130 + screenY;
		uiSprite.setFrame( 45 );
		uiSprite.setPosition( cx, cy );
		uiSprite.draw( g );

		Item2 notch;
		if( ( notch = slot.item.notch ) == null )
			// рисуем пустой слот
			g.drawImage( Config.loadImage( "notch0" ), uiSprite.getX( 0 ), uiSprite.getY( 0 ), Graphics.HCENTER | Graphics.VCENTER );
		else {
			// Setting count to 0 changes the equipped item itself, not a copy, each time it is
			// drawn.
			notch.count = 0;
			g.drawImage( Config.loadImage( "notch" + notch.notchId ), uiSprite.getX( 0 ), uiSprite.getY( 0 ), Graphics.HCENTER | Graphics.VCENTER );
			notch.paint( g, uiSprite.getX( 0 ), uiSprite.getY( 0 ), 0 );
			notch.draw( g, uiSprite.getX( 0 ) - Item.SLOT_SIZE + 2, uiSprite.getY( 0 ) + Item.SLOT_SIZE / 2 + 3 );
		}

		if( !isActive() ) {
			// draw notch button
			buttonController.draw( g );
		}
	}
}
