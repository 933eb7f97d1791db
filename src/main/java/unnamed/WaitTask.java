/*
 * Sleeps 300 ms on each update and then ticks the button controller. Stage 0 deactivates the
 * screen and selects the first button. After onApplied, it sets com.Game.waiting and closes once
 * waitCount passes 3.
 */
package unnamed;

final class WaitTask extends NotchScreen {
	private int stage;
	private int waitCount = 0;

	WaitTask(final InventoryGrid grid, final Item slot, final int choice) {
		super(slot, 1);
	}

	protected final void update() {
		try {
			switch (this.stage) {
			case 0:
				setActive(false);
				this.buttonController.setEnabled(true);

				this.button.selectIndex(0);
				break;
			}
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.buttonController.update();
		if (this.stage > 0) {
			com.Game.waiting = true;
			this.waitCount += 1;
			if (this.waitCount > 3) {
				close();
			}
		}
	}

	public final void onApplied() {
		this.stage = 1;
	}
}
