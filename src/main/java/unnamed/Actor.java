package unnamed;

/**
 * 地图角色: a sprite on the map (the hero, an NPC). Its position is the point under its feet, in
 * map pixels; its sheet is the Layout of /res/npc/N.sprite standing there, in map pixels too, at
 * frame direction * 2 + step (direction 0 down, 1 up, 2 left, 3 right; step 0 or 1 while walking).
 */
public class Actor {
    /** Pixels one step moves. */
    private static final int SPEED = 4;
    /** Cleared with the target when the map screen is left. */
    public static boolean locked;
    /** An engaged NPC keeps its state when the hero touches it. */
    public boolean engaged;
    public final Position position = new Position();
    protected final Layout sheet = new Layout();
    /** -1 plain, 0 targeted by the hero. */
    protected byte state = -1;
    protected boolean active = true;
    private int spriteId;
    private byte direction;
    private boolean moving;
    private int ticks;
    private int lastX;
    private int lastY;

    public Actor() {
    }

    public Actor(int spriteId) {
        this.spriteId = spriteId;
        restoreAnimation();
    }

    public final Layout getSheet() {
        return sheet;
    }

    public final int getX() {
        return position.x;
    }

    public final int getY() {
        return position.y;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final void setPosition(int x, int y) {
        position.x = x;
        position.y = y;
        // The last position is reset too, so a stepBack after a jump does not return to the place
        // before the jump.
        lastX = x;
        lastY = y;
        place();
    }

    public final void setDirection(byte direction) {
        this.direction = direction;
        place();
    }

    /** One step in a direction; stepBack undoes it. */
    public final void step(byte direction) {
        // Only one previous position is kept, so stepBack can undo one step and no more.
        lastX = position.x;
        lastY = position.y;
        this.direction = direction;
        moving = true;
        switch (direction) {
            case 0:
                position.y += SPEED;
                break;
            case 1:
                position.y -= SPEED;
                break;
            case 2:
                position.x -= SPEED;
                break;
            case 3:
                position.x += SPEED;
                break;
        }
        place();
    }

    public final void stepBack() {
        position.x = lastX;
        position.y = lastY;
        place();
    }

    public final void stopMoving() {
        moving = false;
        // ticks starts over, so the next walk opens on step 0.
        ticks = 0;
        place();
    }

    /** Wears the sprite /res/npc/id (the hero's flight is 137) until restoreAnimation. */
    public final void setAnimation(int id) {
        sheet.copyFrom(new Layout(ScreenUtil.resourcePath((byte) 3, String.valueOf(id), (byte) 1),
                ScreenUtil.resourcePath((byte) 3, String.valueOf(id), (byte) 0)));
        place();
    }

    public final void restoreAnimation() {
        setAnimation(spriteId);
    }

    /** A frame of the walk: the step changes every fourth frame while moving. */
    public void update() {
        // A standing actor keeps its frame and does not count ticks.
        if (moving) {
            ticks++;
            place();
        }
    }

    /** Draws the sheet where the camera shows it. */
    public void draw(Graphics2 g, Camera camera) {
        // The sheet is moved into view only for the draw and then moved back, so it stays in map
        // pixels.
        sheet.translate(-camera.getX(), -camera.getY());
        sheet.draw(g);
        sheet.translate(camera.getX(), camera.getY());
    }

    private void place() {
        sheet.setPosition(position.x, position.y);
        // For example, direction 2 while moving with ticks 5 gives (5 >> 2) & 1 = 1, which is
        // frame 5. Ticks 0-3 show step 0 and ticks 4-7 show step 1.
        sheet.setFrame(direction * 2 + (moving ? (ticks >> 2) & 1 : 0));
    }

    /** In battle (Player2): its side, 1 the party, 2 the monsters. */
    public byte type;

    public final byte getType() {
        return type;
    }

    /** The actor leaves what it was doing; a battle unit (Player2) ends its blow. */
    public void onExit() {
    }
}
