/*
 * On each update, selects options 0, 1 and 2 in turn and then reports the selection to the
 * callback on the fourth. Every update sleeps 300 ms on the calling thread.
 */
package unnamed;

final class StepSequence extends ChoiceMenu {
	private int stepIndex = 0;

	StepSequence(final InventoryGrid grid, final com.Screen owner,
			final String[] options, final int left, final int top,
			final byte style) {
		super(owner, options, left, top, (byte) 1);
	}

	protected final void update() {
		if (this.stepIndex > 3) {
			close();
		}
		try {
			switch (this.stepIndex) {
			case 0:
				this.selected = 0;
				break;
			case 1:
				this.selected = 1;
				break;
			case 2:
				this.selected = 2;
				break;
			case 3:
				close();
				this.callback.onDialogClosed(this.mode, this.selected);
			}
			this.stepIndex += 1;
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
