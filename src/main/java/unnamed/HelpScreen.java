/*
 * Shows a fixed block of help text on a panel sprite and pages through it. The constructor sizes
 * the text area from the panel's frame 0, counts the wrapped lines, and derives the lines per page
 * and the page count. update changes pageIndex with two keys, and render draws the title, that
 * page's slice of lines, and a "page/total" line under the panel. Opening hides the parent screen,
 * and closing shows the opener again.
 */
package unnamed;

import com.GameCanvas;
import com.Screen;
import javax.microedition.lcdui.Graphics;

// 键位说明等
public final class HelpScreen extends BaseScreen {
    private Layout panel;
    private Draft helpText;
    private int pageCount;
    private int pageIndex;
    private int pageSize;

    public HelpScreen() {
        Config.loadImage("lan");
        this.panel = new Layout();
        this.panel.copyFrom(uiSprite);
        this.panel.setPosition(Config.centerX, Config.centerY);
        this.panel.setFrame(51);
        this.helpText = new Draft("<cff0000按键说明：>\n" +
                "本机只支持竖屏操作。\n" +
                "导航键上：角色向上移动。\n" +
                "导航键下：角色向下移动。\n" +
                "导航键左：角色向左移动。\n" +
                "导航键右：角色向右移动。\n" +
                "导航键中：确定/对话/开启宝箱。\n" +
                "左软键：确定/商城菜单。\n" +
                "右软键：返回/属性菜单。\n" +
                "虚拟键盘上A键：剧情提示。\n" +
                "虚拟键盘上B键：飞行坐骑。\n" +
                "<cff0000故事介绍：\n" +
                ">莱恩从前线被赶回老家之后，命运从此发生转折。结识神秘法师，邂逅精灵美女，揭穿教皇阴谋，平息两大种族战乱。从被赶走的逃兵，到力挽狂澜，成为阻止战争拯救大陆的英雄…一切的一切，尽在游戏中。\n" +
                "<cff0000属性说明：\n" +
                ">力：影响攻击和部分技能效果。\n" +
                "敏：影响出手速度和部分技能效果。\n" +
                "智：影响魔法值和部分技能效果。\n" +
                "体：影响生命、防御和技能效果。\n" +
                "攻：攻越高普通攻击伤害越高。\n" +
                "防：防越高所受到的伤害越低。\n" +
                "闪：闪越高闪避敌人攻击和技能的几率越高。\n" +
                "准：准越高攻击和技能命中敌人的几率越高。\n" +
                "暴：暴越高攻击和技能造成暴击的几率越高。\n" +
                "抗：抗越高抵抗异常状态的几率越高。\n" +
                "本能：施放必杀技所需的能量，通过杀怪获得。\n" +
                "<cff0000系统提示：\n" +
                ">转职：人物等级达到30级时，可去转职神殿进行职业进阶。人物进阶成功后等级将会重置为30级，建议等级达到30立即进阶。");
        // Size comes from frame 0 of the panel sprite, with the height cut by 15.
        this.height = this.panel.getHeight(0) - 15;
        this.width = this.panel.getWidth(0);
        this.x = this.panel.getX(0);
        this.y = this.panel.getY(0);
        int lines = ScreenUtil.countLines(this.helpText, this.width);
        // pageSize is the number of whole lines that fit in height. pageCount rounds
        // lines/pageSize up: for example, 25 lines at 8 per page gives 3 full pages plus 1, so 4.
        this.pageSize = this.height / ScreenUtil.fontHeight;
        this.pageCount = lines % this.pageSize == 0 ? lines / this.pageSize :
                (lines / this.pageSize) + 1;
    }

    protected final void update() {
        super.update();
        // The else-if means only one key is handled per update. Keys 2560 and 1280 step pageIndex
        // through wrapIndex with direction 1 or 0, bounded by pageCount.
        if (GameCanvas.consumeKey(2560)) {
            this.pageIndex = ScreenUtil.wrapIndex(this.pageIndex, this.pageCount, 1);
        } else if (GameCanvas.consumeKey(1280)) {
            this.pageIndex = ScreenUtil.wrapIndex(this.pageIndex, this.pageCount, 0);
        }
    }

    protected final void render(Graphics2 g) {
        this.panel.draw(g);
        g.setColor(0xFFFFFF);
        g.drawString("游戏帮助", this.x + (this.width / 2), this.y + 12, Graphics.HCENTER | Graphics.VCENTER);
        g.drawText(this.helpText, this.x, this.y + 22, this.width, this.height, this.pageIndex * this.pageSize, (this.pageIndex + 1) * this.pageSize, false, 0);
        // 分页显示
        g.drawString(new StringBuffer(String.valueOf(this.pageIndex + 1)).append("/").append(
                this.pageCount).toString(), Config.centerX, this.y + this.height + 35, Graphics.HCENTER | Graphics.VCENTER,
                0xFFFFFF, false, 0);
    }

    public final void open(Screen parent) {
        // Hides parent while help is shown. close() shows opener again, so both must be non-null.
        parent.setVisible(false);
        super.open(parent);
    }

    public final void close() {
        super.close();
        this.opener.setVisible(true);
    }
}
