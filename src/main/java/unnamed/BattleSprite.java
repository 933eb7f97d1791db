package unnamed;

import com.Screen;

/**
 * 战斗指令环: the battle command ring. Frames 0-5 show the ring resting on command 0-5; frames
 * 6-11 and 12-17 show it turning onto command (frame % 6) one way or the other, and after a few
 * drawn frames the ring comes to rest on that command. Frame 18 is the target panel.
 */
public final class BattleSprite extends Layout {
    private final Screen owner;
    private int ticks;

    public BattleSprite(Screen owner, String spritePath, String imagePath) {
        super(spritePath, imagePath);
        this.owner = owner;
    }

    /** The turn plays only while the owner runs, so a message over the battle holds it. */
    protected final void update() {
        if (frame >= 6 && frame < 18 && owner.isRunning()) {
            // A turning frame is held for three updates, then frame % 6 rests the ring on the same
            // command; for example, frame 14 becomes 2.
            if (++ticks >= 3) {
                ticks = 0;
                frame = frame % 6;
            }
        }
    }
}
