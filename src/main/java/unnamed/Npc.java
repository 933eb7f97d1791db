package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * NPC: an Actor of the map the hero talks to; it is the Host of its talk list (ItemListScreen),
 * whose rows are its options (ListEntry). Names and words come from the string table.
 */
public final class Npc extends Actor implements Host {
    private final int kind;
    private final int nameId;
    private final int textId;
    /**
     * The vector starts with room for two options and grows by two.
     */
    private final Vector options = new Vector(2, 2);

    public Npc(int spriteId, int kind, int nameId, int textId) {
        super(spriteId);
        this.kind = kind;
        this.nameId = nameId;
        this.textId = textId;
    }

    public final String getText() {
        return Config.nameOf(textId);
    }

    public final String getName() {
        return Config.nameOf(nameId);
    }

    /**
     * This is the vector itself, not a copy: changes to it are changes to the NPC's options.
     */
    public final Vector getItems() {
        return options;
    }

    public final int getKind() {
        return kind;
    }

    /** A targeted NPC shows its name above its head. */
    public final void draw(Graphics2 g, Camera camera) {
        // The sprite is drawn first, so the name lies over it.
        super.draw(g, camera);
        if (state == 0) {
            // The name's bottom sits on the top of sprite cell 0, centred on the NPC, both shifted
            // by the camera.
            g.drawString(getName(), getX() - camera.getX(), sheet.getY(0) - camera.getY(), Graphics.HCENTER | Graphics.BOTTOM, 0xFFFF00, true, 0);
        }
    }
}
