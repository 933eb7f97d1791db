package unnamed;

/**
 * 结界技能: the barrier skills SkillLevelScreen lists, one per row of its descriptions. Each has a
 * level 1-3 and an icon (frame 2 + row of /res/ui/icon.sprite); the levels and the barrier in use
 * are kept in Config's values, so they are saved with the game.
 */
public final class SkillBook {
    private static final Layout icons = new Layout("/res/ui/icon.sprite", "/res/ui/icon.png");
    /**
     * One object per row, made on the first getSkill for that row.
     */
    private static final SkillBook[] skills = new SkillBook[6];
    public Layout icon;
    public int level;
    private final int row;

    private SkillBook(int row) {
        this.row = row;
        this.icon = getIcon(2 + row);
    }

    /** A sprite of its own showing icon frame n. */
    static Layout getIcon(int n) {
        Layout layout = new Layout();
        // Each call builds a new Layout, so the frame set here belongs to this icon alone.
        layout.copyFrom(icons);
        layout.setFrame(n);
        return layout;
    }

    /** Number of barrier skills. */
    static int count() {
        return skills.length;
    }

    static SkillBook getSkill(int i) {
        if (skills[i] == null) {
            skills[i] = new SkillBook(i);
        }
        // The level is reread from Config on every call, so levelUp and loaded saves show at once.
        // A row never saved is level 1.
        String saved = Config.getValue("barrierLevel" + i);
        skills[i].level = saved == null ? 1 : Integer.parseInt(saved);
        return skills[i];
    }

    /** Row of SkillLevelScreen's descriptions. */
    final int getDescIndex() {
        return row;
    }

    final void levelUp() {
        level++;
        Config.setValue("barrierLevel" + row, String.valueOf(level));
    }

    /** Makes this the barrier in use. */
    final void use() {
        Config.setValue("barrier", String.valueOf(row));
    }

    /** The barrier in use, null when none is. */
    static SkillBook inUse() {
        String row = Config.getValue("barrier");
        // The stored row indexes skills, so it must be 0-5.
        return row == null ? null : getSkill(Integer.parseInt(row));
    }

    /** The battle state (Player2.addState kind) it keeps off: 封魔 1, 晕眩 2, 束缚 3; 0 for one the battle lacks. */
    final int immunity() {
        // Rows 0, 3 and 5 map to states 1, 2 and 3; every other row gives 0.
        return row == 0 ? 1 : row == 3 ? 2 : row == 5 ? 3 : 0;
    }

    /** Gives (sign 1) or takes back (sign -1) its level's bonus, as its description states. */
    final void apply(Hero hero, int sign) {
        // For example, level 2 gives +20 to the row's stat, or -20 when taken back.
        int raise = 10 * level * sign;
        switch (row) {
        case 0:
            hero.regenCount += sign;
            // Heal amount by level 1-3, so the level must stay within 1-3. Taking back zeroes the
            // amount rather than subtracting it.
            hero.regenAmount = sign > 0 ? new int[] {3, 6, 10}[level - 1] : 0;
            break;
        case 1:
            // Resistance moves 2 per level, so level 2 adds 4.
            hero.findSkillById(Catalog.idOf("dikang")).addBonus(2 * level * sign);
            break;
        case 2:
            hero.wisdom += raise;
            break;
        case 3:
            hero.strength += raise;
            break;
        case 4:
            hero.vitality += raise;
            break;
        case 5:
            hero.agility += raise;
            break;
        }
    }
}
