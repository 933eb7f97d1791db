/*
 * Drives a map monster through three states, each updated once per frame. Patrol (0) walks back
 * and forth from the spawn cell, chase (1) steps toward the hero, and return (2) walks one pixel
 * per axis back home before patrolling again. Touching the hero during a chase sends the monster
 * home and hides it for a number of frames. While hidden, update only counts frames and render
 * draws nothing. Positions stay in world coordinates, and render shifts by the camera only while
 * drawing.
 */
package unnamed;

import com.Game;
import com.GameCanvas;

public final class Enemy {
    /**
     * Loaded once for the class; each constructor copies its frame data into the per-instance
     * sprite.
     */
    private static final Layout sharedSprite = new Layout("/res/map/mingguai.sprite", "/res/map/mingguai.png");
    private Layout sprite = new Layout();
    private int moveMode; // 移动方式（0：上下；1：左右；2：上下左右）
    private boolean increasing = false; // 移动方向（true：向坐标增大的方向移动；false：向坐标减小的方向移动）
    private boolean active = true; // 显示状态（true：显示；false：不显示）
    private int homeX; // 起点坐标X
    private int homeY; // 起点坐标Y
    private int targetX; // 目的地X坐标
    private int targetY; // 目的地Y坐标
    private int speed = 1; // 移动速度
    private int state; // 状态
    private boolean defaultFacing; // 记录初始方向
    private Camera camera = Game.camera;
    /**
     * Set only in the constructor, when the spawn position already overlaps a blocked map cell; a
     * blocked monster never patrols, though it can still detect and chase the hero.
     */
    private boolean blocked = false;
    private int stepCounter = 0;
    private int idleCounter = 0;
    private int nextX;
    private int nextY;
    /**
     * Grows by one per chase frame until 4, giving steps 0, 1, 2, 3 and then 4; it is reset only
     * when the chase is given up.
     */
    private int chaseCounter;

    public Enemy(int gridX, int gridY) {
        homeX = gridX;
        homeY = gridY;
        targetX = gridX;
        targetY = gridY;
        sprite.copyFrom(sharedSprite);
        sprite.setPosition(gridX, gridY);
        moveMode = ScreenUtil.random(1);
        increasing = ScreenUtil.random(1) != 0;
        defaultFacing = increasing;
        // Checked once at spawn, so the result fixes blocked for the monster's whole lifetime.
        if (collidesWithMap()) {
            blocked = true;
        }
    }

    /* 每帧更新 */
    public final void update() {
        // 没有激活，则计数
        if (!active) {
            // The counter must reach 201 before the test passes, so the monster stays hidden for
            // 201 updates and then reappears at home in patrol state.
            idleCounter++;
            if (idleCounter > 200) {
                idleCounter = 0;
                active = true; // 激活
            }
            return;
        }
        switch (state) {
            // 巡逻状态
            case 0: {
                int heroX = Globals.hero.position.getX(); // 角色位置坐标X
                int heroY = Globals.hero.position.getY() - 16; // 角色位置坐标Y
                int ex = sprite.getX(0) + sprite.getWidth(0) / 2; // 怪物位置坐标X
                int ey = sprite.getY(0) + sprite.getHeight(0) / 2; // 怪物位置坐标Y
                // 判断角色是否进入怪物巡逻范围
                if ((heroX - ex) * (heroX - ex) + (heroY - ey) * (heroY - ey) <= 1444) {
                    // The squared distance between the hero point and the monster centre is
                    // compared with 1444, a radius of 38 pixels. While flying is enabled, a hero
                    // inside this radius starts no chase, and the monster also does not patrol
                    // that frame, since patrol is the else branch.
                    if (!GameFlags.flyEnabled) {
                        state = 1; // 跟踪状态
                        // The stored point is the monster centre offset by 10 on each axis; the
                        // chase later measures the hero against this fixed point, not against the
                        // moving monster.
                        targetX = (ex + 10); // 记录怪物当前位置
                        targetY = (ey + 10);
                        stepCounter = 0;
                        // Restoring the spawn facing makes patrol resume in its original direction
                        // after the chase ends.
                        increasing = defaultFacing; // 重置方向
                    }
                } else if (!blocked) {  // 未进入攻击范围，则巡逻
                    // 根据移动方式，计算出下一步即将移动到的坐标
                    switch (moveMode) {
                        case 0:
                            nextX = sprite.getX();
                            // For vertical movement "increasing" true means moving up in this
                            // calculation, but the move below adds speed, so the two steps use
                            // opposite signs.
                            nextY = increasing ? sprite.getY() - speed : sprite.getY() + speed;
                            break;
                        case 1:
                            nextX = increasing ? sprite.getX() - speed : sprite.getX() + speed;
                            nextY = sprite.getY();
                            break;
                        case 2:
                            nextX = increasing ? sprite.getX() - speed : sprite.getX() + speed;
                            nextY = increasing ? sprite.getY() - speed : sprite.getY() + speed;
                            break;
                    }
                    // 判断移动后是否发生碰撞，发生则转向(转向后，应把位置复位到移动前位置)
                    if (collidesWithMap()) {
                        // On a map hit the direction flips, and the sprite is placed at the probe
                        // point computed above, which lies one step opposite the old movement.
                        increasing = !increasing; // 逆转方向
                        sprite.setPosition(nextX, nextY); // 重置位置
                    }
                    // 累积移动步数，到达一定步数时，转向
                    if (stepCounter > 35) {
                        // Trace with speed 1: the counter is tested before it grows, so values 0
                        // to 35 pass, and the 37th frame sees 36, resets and turns, giving 36
                        // moves per leg.
                        stepCounter = 0;
                        increasing = !increasing; // 逆转方向
                    }
                    stepCounter += speed;
                    // 移动怪物
                    switch (moveMode) {
                        case 0:
                            sprite.setY(increasing ? sprite.getY() + speed : sprite.getY() - speed);
                            break;
                        case 1:
                            sprite.setX(increasing ? sprite.getX() + speed : sprite.getX() - speed);
                            break;
                        case 2:
                            sprite.setPosition(increasing ? sprite.getX() + speed : sprite.getX() - speed, increasing ? sprite.getY() + speed : sprite.getY() - speed);
                            break;
                    }
                }
                break;
            }
            // 跟踪状态
            case 1: {
                // The chase compares the monster's frame-0 box with a 16x32 hero box whose bottom
                // centre is the hero position.
                int mx = sprite.getX(0);
                int my = sprite.getY(0);
                int mw = sprite.getWidth(0);
                int mh = sprite.getHeight(0);
                int rx = Globals.hero.position.getX() - 8;
                int ry = Globals.hero.position.getY() - 32;
                // 判断是否发生碰撞
                if (ScreenUtil.overlaps(rx, ry, 16, 32, mx, my, mw, mh)) {
                    // Contact marks the touch, sends the monster home instantly and hides it; state
                    // returns to patrol.
                    Audio.setTouched(true);
                    sprite.setPosition(homeX, homeY); // 复位位置
                    active = false;
                    state = 0; // 返回巡逻状态
                } else if ((targetX - (rx + 8)) * (targetX - (rx + 8)) + (targetY - (ry + 16)) * (targetY - (ry + 16)) <= 6400) { // 判断角色是否仍在追踪范围内
                    // 本次移动步长，逐帧加快，最多为4
                    int step;
                    if (chaseCounter < 4) {
                        step = chaseCounter++;
                    } else {
                        step = 4;
                    }
                    // Each flag bit moves the monster one step toward the hero on one axis. Bit 1
                    // (monster above) moves it down, 16 (below) moves it up, 256 (left) moves it
                    // right and 4096 (right) moves it left. Flags come from mx and my, read before
                    // any move, so a diagonal frame moves both axes by step.
                    if ((collisionFlags(mx, my, mw, mh, rx, ry, 16) & 1) != 0) {
                        sprite.translate(0, step);
                    }
                    if ((collisionFlags(mx, my, mw, mh, rx, ry, 16) & 16) != 0) {
                        sprite.translate(0, -step);
                    }
                    if ((collisionFlags(mx, my, mw, mh, rx, ry, 16) & 256) != 0) {
                        sprite.translate(step, 0);
                    }
                    if ((collisionFlags(mx, my, mw, mh, rx, ry, 16) & 4096) != 0) {
                        sprite.translate(-step, 0);
                    }
                } else {
                    // Reached when the hero centre (rx+8, ry+16) is more than 80 pixels from the
                    // stored target point, since 6400 is 80 squared. Clearing chaseCounter makes
                    // the next chase start slowly again.
                    state = 2; // 返回状态
                    chaseCounter = 0;
                }
                break;
            }
            // 返回状态，距离小于一个单位时，复位位置后，返回巡逻状态
            case 2: {
                // Return moves one pixel on each axis that still differs from home, diagonally
                // while both differ.
                int px = sprite.getX(); // 当前位置坐标X
                int py = sprite.getY(); // 当前位置坐标Y
                if (homeX > px && homeY > py) { // 向右下移动
                    sprite.setPosition(sprite.getX() + 1, sprite.getY() + 1);
                } else if (homeX > px && homeY < py) { // 向右上移动
                    sprite.setPosition(sprite.getX() + 1, sprite.getY() - 1);
                } else if (homeX < px && homeY > py) { // 向左下移动
                    sprite.setPosition(sprite.getX() - 1, sprite.getY() + 1);
                } else if (homeX < px && homeY < py) { // 向左上移动
                    sprite.setPosition(sprite.getX() - 1, sprite.getY() - 1);
                } else if (homeX > px) { // 向右移动
                    sprite.setX(sprite.getX() + 1);
                } else if (homeX < px) { // 向左移动
                    sprite.setX(sprite.getX() - 1);
                } else if (homeY < py) { // 向上移动
                    sprite.setY(sprite.getY() - 1);
                } else if (homeY > py) { // 向下移动
                    sprite.setY(sprite.getY() + 1);
                }
                // 返回起始位置后，复位位置
                if (px == homeX && py == homeY) {
                    // The arrival test uses px and py read before this frame's move, so the
                    // monster reaches home on one frame and switches to patrol on the next. For
                    // example, at homeX+1 it steps to homeX; the next frame nothing moves and the
                    // test passes.
                    sprite.setPosition(homeX, homeY);
                    state = 0; // 回到巡逻状态
                }
                break;
            }
        }
    }

    public final void render(Graphics2 g) {
        if (active) {
            // Shifting by the negative camera offset and back again keeps the stored position in
            // world coordinates while drawing in screen coordinates.
            sprite.translate(-camera.getX(), -camera.getY());
            sprite.draw(g);
            sprite.translate(camera.getX(), camera.getY());
        }
    }

    /**
     * 判断是否撞在地图上
     *
     * @return true：发生碰撞；false：没有碰撞
     */
    private boolean collidesWithMap() {
        if (GameCanvas.scene.map == null) return false; // 地图未初始化，不碰撞
        // Tests every 16x16 cell of the collision grid, indexed row first, against the sprite's
        // frame-0 box and returns at the first blocked overlap, so each call costs up to rows
        // times columns checks.
        boolean[][] cmap = GameCanvas.scene.map.collisionMap(); // 地图碰撞数据
        int cols = GameCanvas.scene.map.getColumns(); // 地图列数
        int rows = GameCanvas.scene.map.getRows(); // 地图行数
        // 遍历地图的每一格
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                // 如果该格为障碍物，并且怪物矩形与该格矩形相交
                if (cmap[y][x] && ScreenUtil.overlaps(x * 16, y * 16, 16, 16, sprite.getX(0), sprite.getY(0), sprite.getWidth(0), sprite.getHeight(0))) return true; // 碰到障碍物
            }
        }
        return false; // 没有碰撞
    }

    /**
     * 方位标记生成器
     *
     * @param objX   物体X坐标
     * @param objY   物体Y坐标
     * @param objW   物体宽度
     * @param objH   物体高度
     * @param spriteX 精灵X坐标
     * @param spriteY 精灵Y坐标
     * @param spriteW 精灵宽度
     * @return 方位标记
     */
    private static int collisionFlags(int objX, int objY, int objW, int objH, int spriteX, int spriteY, int spriteW) {
        // Callers pass the monster as the object and the hero box as the sprite. The checks use 16
        // for the sprite's height as well as its width and keep a 3-pixel margin; with spriteY
        // 100, the object counts as below only when objY exceeds 113. The bits 1, 16, 256 and 4096
        // can combine.
        int collisionFlags = 0; // 方位标记
        // 物体位于精灵上方
        if (objY + objH < spriteY + 3) collisionFlags = 1;
        // 物体位于精灵下方
        if (objY > spriteY + 16 - 3) collisionFlags |= 16;
        // 物体位于精灵左侧
        if (objX + objW < spriteX + 3) collisionFlags |= 256;
        // 物体位于精灵右侧
        if (objX > spriteX + 16 - 3) collisionFlags |= 4096;
        return collisionFlags;
    }
}
