/*
 * A popup whose menuType picks how update reads keys and how render draws. Each constructor sets a
 * type: 0 plain text, 5 text with a subtitle, 6 a prompt with options, 1 options only, 2
 * confirmable text and 4 buying a quantity of an item. Types 3, 7 and 8 (paged text and a
 * five-digit entry) are also handled. Choices go back through callback.onDialogClosed(menuType,
 * value), always after close, and Config.selected also gets the index for option menus. Some
 * fields have a different meaning in different types: selectedIndex holds a line count during
 * layout, and quantity holds a line or page count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SendTask extends BaseScreen {
	private int selectedIndex;
	private Draft titleText;
	private Draft subtitleText;
	private byte menuType = 0;
	private com.Screen callback;
	private String[] options;
	private int quantity = 1;
	private int unitPrice;
	private int maxQuantity = 1;
	private boolean allowClose = true;
	/**
	 * Render frames left in the opening animation; it counts down from 3 to 0.
	 */
	private int animSteps = 3;
	/** Mode 4 draws frame 49 of the shared UI sprite. */
	private Layout layout = new Layout();
	/** Modes 3 and 7: paged text, typed out. */
	private ProgressBar progressBar;
	/** Mode 8: five digits, each 0-9. */
	private byte[] digits = new byte[5];
	private Image smallIcon = ScreenUtil.loadImage("/res/ui/small.png");
	static {
		Config.loadImage("shuzi4");
	}

	public SendTask(final String text) {
		// Ten characters wide; the height follows from the wrapped line count plus 6. For example,
		// 3 lines at font height 12 give 42. The box is centred on screen.
		this.width = (ScreenUtil.charWidth * 10);
		this.layout.copyFrom(uiSprite);
		this.titleText = new Draft(text);
		this.selectedIndex = ScreenUtil.countLines(this.titleText, this.width);
		this.height = (this.selectedIndex * ScreenUtil.fontHeight + 6);
		this.x = (Config.screenWidth - this.width >> 1);
		this.y = (Config.screenHeight - this.height >> 1);
	}

	public SendTask(final String text, final String subText) {
		this(text);
		// The subtitle is drawn in 16776960 and adds one row, so selectedIndex here equals the
		// title's line count plus 1.
		this.subtitleText = new Draft(subText, 16776960);
		this.selectedIndex += 1;
		this.height = (this.selectedIndex * ScreenUtil.fontHeight + 6);
		this.y = (Config.screenHeight - this.height >> 1);
		this.menuType = 5;
	}

	public SendTask(final com.Screen callback, final String text,
			final String[] options) {
		// The title is empty and text becomes the subtitle. quantity holds the subtitle's line
		// count, and the option rows are stacked below it.
		this("", text);
		this.callback = callback;
		this.quantity = ScreenUtil.countLines(this.subtitleText, this.width);
		this.menuType = 6;
		this.selectedIndex = 0;
		this.height = ((options.length + this.quantity) * ScreenUtil.fontHeight + 6);
		this.y = (Config.screenHeight - this.height >> 1);
		this.options = options;
	}

	public SendTask(final com.Screen callback, final String[] options) {
		// Chains through the callback-and-text constructor, which sets type 2; type 1 then
		// overrides it.
		this(callback, "");
		this.menuType = 1;
		this.selectedIndex = 0;
		this.height = (options.length * ScreenUtil.fontHeight + 6);
		this.y = (Config.screenHeight - this.height >> 1);
		this.options = options;
	}

	public SendTask(final com.Screen callback, final String text) {
		this(text);
		this.menuType = 2;
		this.callback = callback;
	}

	public SendTask(final com.Screen callback, final Item2 item) {
		this(item.name);
		this.menuType = 4;
		this.callback = callback;
		this.unitPrice = item.price();
		// A count of 0 or less leaves maxQuantity at 1.
		if (item.count > 0) {
			this.maxQuantity = item.count;
			if (this.maxQuantity >= item.count) {
				this.maxQuantity = item.count;
			}
		}
		// Adds 30 pixels of height for the quantity and price rows.
		this.height += 30;
		this.y = (Config.screenHeight - this.height >> 1);
	}

	public final void update() {
		switch (this.menuType) {
		case 0:
		case 5:
			// Plain text closes on key 28672 or on a tap on either bottom corner, and it reports
			// nothing.
			if ((com.GameCanvas.consumeKey(28672))
					|| (com.GameCanvas.isPointerIn(0, Config.screenHeight
							- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
							ScreenUtil.fontHeight << 1))
					|| (com.GameCanvas.isPointerIn(Config.screenWidth
							- (ScreenUtil.charWidth << 2), Config.screenHeight
							- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
							ScreenUtil.fontHeight << 1))) {
				close();
			}
			return;
		case 1:
		case 6:
			// wrapIndex with 0 or 1 moves the cursor one way or the other, wrapping inside the
			// option count.
			if (com.GameCanvas.consumeKey(1280)) {
				this.selectedIndex = ScreenUtil.wrapIndex(this.selectedIndex, this.options.length, 0);
			}
			if (com.GameCanvas.consumeKey(2560)) {
				this.selectedIndex = ScreenUtil.wrapIndex(this.selectedIndex, this.options.length, 1);
			}
			// allowClose only gates the key; a tap on the bottom-right corner still closes.
			if (((this.allowClose) && (com.GameCanvas.consumeKey(8192)))
					|| (com.GameCanvas.isPointerIn(
							Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight
									- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
							ScreenUtil.fontHeight << 1))) {
				close();
			}
			if ((com.GameCanvas.consumeKey(20480))
					|| (com.GameCanvas.isPointerIn(0, Config.screenHeight
							- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
							ScreenUtil.fontHeight << 1))) {
				close();
				Config.selected = this.selectedIndex;
				this.callback.onDialogClosed(this.menuType, this.selectedIndex);
			}
			return;
		case 2:
			if ((com.GameCanvas.consumeKey(20480))
					|| (com.GameCanvas.isPointerIn(0, Config.screenHeight
							- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
							ScreenUtil.fontHeight << 1))) {
				close();
				this.callback.onDialogClosed(this.menuType, 0);
			}
			return;
		case 3:
			break;
		case 7:
			if ((com.GameCanvas.consumeKey(20480))
					|| (com.GameCanvas.isPointerIn(0, Config.screenHeight
							- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
							ScreenUtil.fontHeight << 1))) {
				// Confirm turns the page only once the typed-out text is complete. The dialog
				// closes when the page index reaches quantity, the page count.
				if (this.progressBar.isComplete()) {
					this.selectedIndex += 1;
				}
				if (this.selectedIndex >= this.quantity) {
					close();
				}
			}
			break;
		case 4:
			// isKeyHeld repeats every frame while held, so quantity changes by one per frame, kept
			// within 1..maxQuantity.
			if ((com.GameCanvas.isKeyHeld(1024)) && (this.quantity > 1)) {
				this.quantity -= 1;
			}
			if (com.GameCanvas.isKeyHeld(2048)) {
				this.quantity += 1;
				if (this.quantity > this.maxQuantity) {
					this.quantity = this.maxQuantity;
				}
			}
			if (((this.allowClose) && (com.GameCanvas.consumeKey(8192)))
					|| (com.GameCanvas.isPointerIn(
							Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight
									- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
							ScreenUtil.fontHeight << 1))) {
				close();
			}
			if ((com.GameCanvas.consumeKey(20480))
					|| (com.GameCanvas.isPointerIn(0, Config.screenHeight
							- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
							ScreenUtil.fontHeight << 1))) {
				close();
				this.callback.onDialogClosed(this.menuType, this.quantity);
			}
			return;
		case 8:
			if (com.GameCanvas.consumeKey(1024)) {
				// Left and right move between the five digits, and up and down roll the current
				// digit, wrapping at 10.
				this.selectedIndex = ScreenUtil.wrapIndex(this.selectedIndex, this.digits.length, 0);
			}
			if (com.GameCanvas.consumeKey(2048)) {
				this.selectedIndex = ScreenUtil.wrapIndex(this.selectedIndex, this.digits.length, 1);
			} else if (com.GameCanvas.isKeyHeld(256)) {
				this.digits[this.selectedIndex] = (byte) ScreenUtil.wrapIndex(
						this.digits[this.selectedIndex], 10, 0);
			} else if (com.GameCanvas.isKeyHeld(512)) {
				this.digits[this.selectedIndex] = (byte) ScreenUtil.wrapIndex(
						this.digits[this.selectedIndex], 10, 1);
			} else if ((com.GameCanvas.consumeKey(20480))
					|| (com.GameCanvas.isPointerIn(0, Config.screenHeight
							- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
							ScreenUtil.fontHeight << 1))) {
				close();
				this.quantity = 0;
				// Builds the number from the digits, most significant first. For example,
				// 0,1,2,0,5 gives 1000 + 200 + 5 = 1205.
				for (int i = 0; i < this.digits.length; i++) {
					this.quantity += this.digits[i]
							* ScreenUtil.power(10, this.digits.length - 1 - i);
				}
				this.callback.onDialogClosed(this.menuType, this.quantity);
			} else if ((com.GameCanvas.consumeKey(8192))
					|| (com.GameCanvas.isPointerIn(
							Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight
									- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
							ScreenUtil.fontHeight << 1))) {
				close();
			}
			return;
		default:
			return;
		}
		// Types 3 and 7 end here and share this cancel check.
		if (((this.allowClose) && (com.GameCanvas.consumeKey(8192)))
				|| (com.GameCanvas.isPointerIn(
						Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight
								- (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2,
						ScreenUtil.fontHeight << 1))) {
			close();
		}
	}

	/**
	 * Opens over parent with allowClose false, so the cancel key no longer closes it; taps still
	 * do.
	 */
	public final void attachTo(final com.Screen parent, final boolean closable) {
		open(parent);
		this.allowClose = false;
	}

	protected final void render(final Graphics2 g) {
		// The opening animation draws a centred panel at 1/3, then 1/2, then full size, with no
		// content yet. A 120-wide box gives 41, 62 and 124. Type 4 skips the panel entirely and
		// uses its own sprite frame as the background.
		if (this.animSteps == 0) {
			Draw.drawPanel(g, this.x - 2, this.y - 2, this.width + 4, this.height + 4, true);
		} else if (this.menuType != 4) {
			int dw = (this.width + 4) / this.animSteps;
			int dh = (this.height + 4) / this.animSteps;
			Draw.drawPanel(g, this.x - 2 + (this.width + 4 - dw) / 2, this.y - 2
					+ (this.height + 4 - dh) / 2, dw, dh, true);
			this.animSteps -= 1;
			return;
		}
		int tx = this.x;
		switch (this.menuType) {
		case 0:
		case 2:
		case 9:
			// A selectedIndex of 1 means a one-line title, which is centred; longer text is
			// left-aligned.
			if (this.selectedIndex == 1) {
				tx += this.width - this.titleText.getWidth() >> 1;
			}
			g.drawText(this.titleText, tx - 1, this.y + 2, this.width, 0, 0, Integer.MAX_VALUE, true, 0);
			return;
		case 1:
			g.drawBar(Draw.selectionImage, Config.screenWidth, this.x, this.y + this.selectedIndex
					* ScreenUtil.fontHeight, this.width, ScreenUtil.fontHeight);
			for (int i = 0; i < this.options.length; i++) {
				int ox = this.x + (this.width - ScreenUtil.textWidth(this.options[i]) >> 1);
				g.drawString(this.options[i], ox, this.y + i * ScreenUtil.fontHeight, 0,
						16777215, true, 0);
			}
			return;
		case 5: {
			int subX = tx + (this.width - this.subtitleText.getWidth() >> 1);
			g.drawText(this.subtitleText, subX, this.y, this.width, 0, 0, Integer.MAX_VALUE, true, 0);
			int titleX;
			// A value of 2 means the title is one line plus the subtitle row, so the title is
			// centred.
			if (this.selectedIndex == 2) {
				titleX = this.x + (this.width - this.titleText.getWidth() >> 1);
			} else {
				titleX = this.x;
			}
			g.drawText(this.titleText, titleX, this.y + ScreenUtil.fontHeight, this.width, 0, 0,
					Integer.MAX_VALUE, true, 0);
			return;
		}
		case 6: {
			// quantity is the subtitle's line count here; a single-line subtitle is centred.
			if (this.quantity == 1) {
				tx += this.width - this.subtitleText.getWidth() >> 1;
			}
			g.drawText(this.subtitleText, tx, this.y, this.width, 0, 0, Integer.MAX_VALUE, true, 0);
			int cursorTop = this.y + ScreenUtil.fontHeight * this.quantity;
			g.drawBar(Draw.selectionImage, Config.screenWidth, this.x, cursorTop
					+ this.selectedIndex * ScreenUtil.fontHeight, this.width, ScreenUtil.fontHeight);
			for (int i = 0; i < this.options.length; i++) {
				int ox = this.x + (this.width - ScreenUtil.textWidth(this.options[i]) >> 1);
				g.drawString(this.options[i], ox, cursorTop + i * ScreenUtil.fontHeight, 0,
						16777215, true, 0);
			}
			return;
		}
		case 3:
		case 7:
			this.progressBar.draw(g, this.x, this.y);
			return;
		case 4:
			this.layout.setFrame(49);
			this.layout.setPosition(Config.centerX, Config.centerY);
			this.layout.draw(g);

			g.setColor(16777215);
			// The item name is centred in part 0 of the layout, the quantity in part 1, and the
			// total price in part 2.
			g.drawString(this.titleText.getText(),
					this.layout.getX(0) + this.layout.getWidth(0) / 2
							- ScreenUtil.font.stringWidth(this.titleText.getText()) / 2,
					this.layout.getY(0) + this.layout.getHeight(0) / 2 - ScreenUtil.font.getHeight()
							/ 2, 0);
			Draw.drawNumber(g, Config.loadImage("shuzi4"), this.quantity, this.layout.getX(1)
					+ this.layout.getWidth(1) / 2 - 5, this.layout.getY(1)
					+ this.layout.getHeight(1) / 2
					- Config.loadImage("shuzi4").getHeight() / 2, 0, 0);
			g.drawImage(this.smallIcon, this.layout.getX(1) - 10, this.layout.getY(1)
					+ this.layout.getHeight(1) / 2, Graphics.HCENTER | Graphics.VCENTER);
			// Transform 3 is the MIDP Sprite.TRANS_ROT180, so the right-hand icon is the left one
			// turned around.
			g.drawRegion(this.smallIcon, 0, 0, this.smallIcon.getWidth(), this.smallIcon
					.getHeight(), 3, this.layout.getX(1) + this.layout.getWidth(1) + 10, this.layout.getY(1)
					+ this.layout.getHeight(1) / 2, Graphics.HCENTER | Graphics.VCENTER);

			Draw.drawNumber(g, Config.loadImage("shuzi4"), this.quantity * this.unitPrice,
					this.layout.getX(2) + this.layout.getWidth(2) / 2 - 5, this.layout.getY(2)
							+ this.layout.getHeight(2) / 2
							- Config.loadImage("shuzi4").getHeight() / 2, 0, 0);
			return;
		case 8: {
			int ty = this.y + (this.height - Item.SLOT_SIZE >> 1);
			// Five slot icons, 2 pixels apart, are centred as a row, and each digit is drawn at
			// the centre of its slot.
			int rowX = this.x + (this.width - (Item.SLOT_SIZE + 2) * 5 >> 1);
			for (int i = 0; i < 5; i++) {
				int ox = rowX + i * (Item.SLOT_SIZE + 2);
				g.drawImage(Item.emptyIcon, ox, ty, 0);
				Draw.drawNumber(g, Config.loadImage("shuzi4"), this.digits[i], ox + Item.SLOT_SIZE / 2, ty
						+ Item.SLOT_SIZE / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
			}
			break;
		}
		default:
			break;
		}
	}
}
