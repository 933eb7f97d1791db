package unnamed;

import javax.microedition.lcdui.Image;

import com.Game;

/**
 * 状态: entry 4 of the game menu (CarouselMenu): the party at a glance, a row a hero with the
 * portrait, name, level and the hp, mp and 本能 left. Back closes it and shows the menu again.
 */
public class StatusScreen extends BaseScreen {
    private final BaseScreen parent;
    private final Layout layout = new Layout();
    private final Image digits = Config.loadImage("shuzi4");
    private final Image head = Config.loadImage("uihead");

    public StatusScreen(BaseScreen parent) {
        this.parent = parent;
        this.layout.copyFrom(uiSprite);
        // The cells of frame 52 give the box of each party row; the frame is centred on the
        // screen.
        this.layout.setFrame(52);
        this.layout.setPosition(Config.centerX, Config.centerY);
    }

    public void close() {
        // Shows the parent again before this screen closes.
        this.parent.setVisible(true);
        super.close();
    }

    protected void render(Graphics2 g) {
        Hero[] heroes = Game.party.getHeroes();
        // names is read with the same index as heroes, so it must be at least as long.
        String[] names = Button.getHeroNames();
        // cell i of the frame is the row of hero i
        for (int i = 0; i < heroes.length; i++) {
            int x = this.layout.getX(i);
            int y = this.layout.getY(i);
            Draw.drawPanel(g, x, y, this.layout.getWidth(i), this.layout.getHeight(i), true);
            // One portrait cell is a third of the image width. Frame id - 1 means hero ids start
            // at 1.
            g.drawFrame(this.head, x + 4, y + 4, this.head.getWidth() / 3, this.head.getHeight(), 0, heroes[i].id - 1, 0);
            g.drawString(names[i], x + 60, y + 4, 0, 0xFFFFFF);
            g.drawString("等级", x + 60, y + 24, 0, 0xFFFFFF);
            // Digits sit 2 px below the label they follow, and the same holds in each row.
            Draw.drawNumber(g, this.digits, heroes[i].getLevel(), x + 100, y + 26, 0, 0);
            g.drawString("生命", x + 130, y + 4, 0, 0xFFFFFF);
            Draw.drawNumber(g, this.digits, heroes[i].getHp(), x + 170, y + 6, 0, 0);
            g.drawString("法力", x + 130, y + 24, 0, 0xFFFFFF);
            Draw.drawNumber(g, this.digits, heroes[i].getMp(), x + 170, y + 26, 0, 0);
            g.drawString("本能", x + 130, y + 44, 0, 0xFFFFFF);
            Draw.drawNumber(g, this.digits, heroes[i].getEnergy(), x + 170, y + 46, 0, 0);
        }
    }
}
