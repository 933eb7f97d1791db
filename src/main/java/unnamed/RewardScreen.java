/*
 * Reward popup for items, gold and experience. It merges duplicate item names into counts and
 * draws them on a centred panel. In normal mode, a key or a corner tap adds the items and gold and
 * closes the screen. In summary mode, each frame without input gathers a level-up line for every
 * flagged hero, clears the flags and shows those lines as a message, and the panel stays hidden
 * while that message is pending. Input in summary mode replaces the opener with a new Globals,
 * grants the rewards, closes, and shows the opener again. The experience value is only displayed
 * here.
 */
package unnamed;

import com.Game;
import com.GameCanvas;
import com.Screen;

public final class RewardScreen extends BaseScreen {
    private Item2[] items;
    private Request names = new Request();
    private int[] counts;
    private int gold;
    private int exp;
    private boolean summaryMode;
    private boolean pending;

    public RewardScreen(Item2[] items, int gold, int exp, boolean summaryMode) {
        this.names = new Request();
        this.summaryMode = false;
        this.pending = true;
        this.items = items;
        this.gold = gold;
        this.exp = exp;
        this.summaryMode = summaryMode;
        int i;
        if (this.items != null) {
            this.counts = new int[this.items.length];

            for(i = 0; i < this.items.length; ++i) {
                String name = this.items[i].name;
                this.names.add(name);
                // Every name starts with a count of 1, so only later duplicates add to it.
                this.counts[i] = 1;
            }

            // Merges duplicate names, counting them on the first occurrence
            if (this.names.size() > 0) {
                for(i = 0; i < this.names.size(); ++i) {
                    if (i > 0) {
                        for(int j = 0; j < i; ++j) {
                            if (((String)this.names.get(i)).equals((String)this.names.get(j))) {
                                // The removal shifts later names down, and --i checks the same
                                // index again. Items A,B,A,C end as names A,B,C with counts 2,1,1,
                                // because increments only land on earlier, already-final
                                // positions.
                                this.names.remove(i);
                                ++this.counts[j];
                                --i;
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    protected final void update() {
        // A tap on either bottom corner answers as a key does, in either mode.
        boolean tapped = GameCanvas.isPointerIn(0, Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1) || GameCanvas.isPointerIn(Config.screenWidth - (ScreenUtil.charWidth << 2), Config.screenHeight - (ScreenUtil.fontHeight << 1), ScreenUtil.charWidth << 2, ScreenUtil.fontHeight << 1);
        if (!this.summaryMode && (GameCanvas.consumeKey(28672) || tapped)) {
            // Items and gold are granted before close.
            this.grantItems();
            Config.gold += this.gold;
            this.close();
        }

        if (this.summaryMode && (tapped || GameCanvas.consumeKey(16777215))) {
            // The opener's slot is replaced by a new Globals before the rewards are granted and
            // this screen closes.
            game.replaceScreen(this.opener, new Globals());
            GameCanvas.noDialog = true;
            this.grantItems();
            Config.gold += this.gold;
            this.close();
            // While a transition is running, the opener is pushed back as well.
            if (Game.transitioning) {
                game.pushScreen(this.opener);
            }

            this.opener.setVisible(true);
        } else if (this.summaryMode) {
            // pending turns true again only when some hero leveled up this frame.
            this.pending = false;
            Hero[] heroes = Game.party.getHeroes();
            StringBuffer text;
            (text = new StringBuffer()).append("");
            int total = 0;

            int index;
            Hero hero;
            // The first pass counts the leveled heroes so that a newline separates the lines but
            // does not follow the last one: two heroes give two lines and one newline.
            for(index = 0; index < heroes.length; ++index) {
                if ((hero = heroes[index]).leveledUp) {
                    ++total;
                }
            }

            index = 0;

            for(int i = 0; i < heroes.length; ++i) {
                if ((hero = heroes[i]).leveledUp) {
                    ++index;
                    StringBuffer line = new StringBuffer();
                    text.append(line.append(Config.nameOf(hero.id)).append("升至")
                            .append(hero.getStat("level")).append("级").toString());
                    if (index != total) {
                        text.append("\n");
                    }

                    // Clearing the flag leaves the next frame's text empty, so pending stays false
                    // and the panel renders.
                    hero.leveledUp = false;
                }
            }

            if (!text.toString().equals("")) {
                this.pending = true;
                Game.showMessage(this, text.toString());
            }

        }
    }

    private void grantItems() {
        if (items == null) return;
        // Each entry is added on its own with its count forced to 1, so duplicates reach the
        // inventory one by one.
        for (int i = 0; i < items.length; i++) {
            items[i].count = 1;
            Game.inventory.add(items[i]);
        }
    }

    protected final void render(Graphics2 g) {
        // Nothing is drawn while the summary message is still pending.
        if (this.summaryMode && this.pending) return;
        // With a font height of 12, two names, gold and no experience give 10 + 12 + 2*14 + 14 =
        // 64.
        int height = 10
                + ScreenUtil.fontHeight
                + this.names.size() * (ScreenUtil.fontHeight + 2)
                + (this.gold > 0 ? ScreenUtil.fontHeight + 2 : 0)
                + (this.exp > 0 ? ScreenUtil.fontHeight + 2 : 0);
        int x = Config.screenWidth - 160 >> 1;
        int y = Config.screenHeight - height >> 1;
        Draw.drawPanel(g, x, y, 160, height, true);
        g.setColor(16776960);
        g.drawString("获得", Config.centerX - ScreenUtil.font.stringWidth("获得") / 2, y + 2, 0);
        g.setColor(16777215);
        int lineY = ScreenUtil.font.getHeight() + y + 2;
        if (this.names.size() > 0) {
            for (int i = 0; i < this.names.size(); i++) {
                // counts[i] matches the merged name at position i.
                g.drawString(new StringBuffer().append((String) this.names.get(i)).append(" ").append("x").append(this.counts[i]).toString(), x, lineY, 0);
                lineY += ScreenUtil.font.getHeight() + 2;
            }
        }
        if (this.gold > 0) {
            g.drawString(new StringBuffer().append("金钱 ").append(this.gold).toString(), x, lineY, 0);
            lineY += ScreenUtil.font.getHeight() + 2;
        }
        if (this.exp > 0) {
            g.drawString(new StringBuffer().append("经验 ").append(this.exp).toString(), x, lineY, 0);
        }
    }

    public final void onDialogClosed(byte result, int value) {
        // A result of -1 makes the previous screen the opener, and close then resumes that screen.
        if (result == -1) {
            this.opener = game.previousScreen();
        }

    }
}
