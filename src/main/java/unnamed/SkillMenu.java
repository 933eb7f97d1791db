package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 技能菜单: the grid of the acting unit's skills in battle, driven by a ButtonController. Fire
 * hands the chosen skill to the battle screen; the tooltip under the grid tells the skill's name,
 * cost and strength.
 */
public final class SkillMenu extends Palette {
    private final BattleScreen battle;
    /**
     * Empty until setSkills supplies the unit's list.
     */
    private Request skills = new Request(1, 1);
    private final Tooltip tip = new Tooltip();

    public SkillMenu(BattleScreen battle, int rows, int cols) {
        this.battle = battle;
        setGrid(rows, cols);
        setPosition(Config.centerX - cols * (Item.SLOT_SIZE + colGap) / 2, Config.screenHeight - 220);
    }

    public final void setSkills(Request skills) {
        this.skills = skills;
        this.itemLimit = skills.size();
        // Rows round up, so 7 skills in 3 columns take 3 rows. With 2 rows visible, that leaves
        // one row of scrolling.
        int rows = (this.itemLimit + this.visibleCols - 1) / this.visibleCols;
        this.maxScrollRow = rows > this.visibleRows ? rows - this.visibleRows : 0;
    }

    /** Puts the cursor on skill i (the first when there are fewer). */
    public final void select(int i) {
        // An index past the list falls back to the first skill.
        selectIndex(i < this.itemLimit ? i : 0);
        onCursorMoved();
    }

    protected final void onCursorMoved() {
        int i = getSelectedIndex();
        // A cursor past the list clears the tooltip.
        tip.setItem(i < skills.size() ? (Callback) skills.get(i) : null);
    }

    protected final void onRefresh() {
        int i = getSelectedIndex();
        // Fire on an empty cell does nothing.
        if (i < skills.size()) {
            battle.confirmSelection((Callback) skills.get(i), i);
        }
    }

    /** A skill's cell: its name's first two characters, grey when the unit lacks the 法力. */
    protected final void drawCell(Graphics2 g, int i, int x, int y) {
        Action a = (Action) skills.get(i);
        g.setColor(0x304870);
        g.fillRect(x, y, Item.SLOT_SIZE, Item.SLOT_SIZE);
        String name = a.getName();
        // Names of two characters or fewer are drawn whole.
        name = name.length() > 2 ? name.substring(0, 2) : name;
        // With no current unit, every skill is drawn as affordable.
        boolean enough = battle.currentUnit == null || battle.currentUnit.hero.getMp() >= a.cost;
        g.drawString(name, x + Item.SLOT_SIZE / 2, y + Item.SLOT_SIZE / 2, Graphics.HCENTER | Graphics.VCENTER, enough ? 0xFFFFFF : 0x808080);
    }

    protected final void render(Graphics2 g) {
        int w = this.visibleCols * (Item.SLOT_SIZE + this.colGap) + 4;
        int h = this.visibleRows * (Item.SLOT_SIZE + this.rowGap) + 4;
        Draw.drawPanel(g, getX() - 2, getY() - 2, w, h, true);
        super.render(g);
        tip.setLeft(getX() - 2);
        tip.setTop(getY() + h);
        tip.draw(g);
    }
}
