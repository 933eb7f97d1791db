package unnamed;

/**
 * 技能引导: the skill screen played by itself: on its first update it opens the first skill's
 * menu as a ticker (SlowTicker) that steps to 使用 and uses the skill; then the screen is the
 * player's, who closes it with the back key.
 */
final class TaskFactory extends SkillLevelScreen {
    private boolean played;

    TaskFactory(BaseScreen parent) {
        super(parent);
    }

    public final void update() {
        if (played) {
            super.update();
            return;
        }
        // Set first, so the ticker opens only once and later updates run the normal screen.
        played = true;
        new SlowTicker(this, this, new String[]{"升级", "使用"}, 93, 102, (byte) 1).open(this);
    }
}
