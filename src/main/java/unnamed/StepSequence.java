package unnamed;

final class StepSequence extends ChoiceMenu {
	private int stepIndex = 0;

	StepSequence(final InventoryGrid focus, final com.Screen owner,
			final String[] options, final int optionCount, final int selectedIndex,
			final byte leftButton) {
		super(owner, options, optionCount, selectedIndex, (byte) 1);
	}

	/**
	 * Selection steps through 0, 1 and 2, 300 ms apart, then closes and reports the last choice;
	 * stepIndex past 3 closes again.
	 */
	protected final void update() {
		int len = 3;
		if (this.stepIndex > len) {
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
