package unnamed;

import com.Screen;

/**
 * 战斗引导: the guide opened over a screen (in a battle, the battle's command screen), which it
 * keeps as the screen it resumes. It opens the level-2 shop (WaitScene), then the bag on its
 * second tab (potions) with the grid in hand (ConfirmScene, in battle mode). The player closes
 * each with the back key, or uses a potion from the bag as the battle's 物品 command does; the
 * guide then closes.
 */
final class BattleScreen2 extends BaseScreen {
    private int step;

    protected final void update() {
        // Each scene pauses the guide, so an update here means the last scene has closed.
        switch (step++) {
            case 0:
                new WaitScene(this, 2, true).open(this);
                break;
            case 1:
                // Opened over any other screen, the bag gets no battle (null) and no command state
                // is changed.
                BattleScreen battle = opener instanceof BattleScreen ? (BattleScreen) opener : null;
                if (battle != null) {
                    // The bag is the battle's own: while it is up the commands are in their item state
                    // (3), as under the 物品 command, so a potion used from it goes to the battle.
                    battle.state = 3;
                }
                new ConfirmScene(this, battle, null, true).open(this);
                break;
            // From step 2 on, the bag has closed, so the guide closes and its opener resumes.
            default:
                close();
        }
    }

    /** The screen the guide was opened over. */
    static Screen getBattleScreen(BattleScreen2 guide) {
        return guide.opener;
    }
}
