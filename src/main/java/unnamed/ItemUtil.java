package unnamed;

import com.Game;

/**
 * 装备生效: after a hero's equipment changed, takes off the effects of the items that went back
 * to the bag and puts on those of the items now worn.
 */
public final class ItemUtil {
    private ItemUtil() {
    }

    public static final void apply(Hero hero) {
        Item[] bag = Game.inventory.findByKind(2);
        // When the bag holds no kind-2 items (null), this step is skipped.
        for (int i = 0; bag != null && i < bag.length; i++) {
            if (bag[i].item.owner == hero) {
                Hero.unapply(hero, bag[i].item);
            }
        }
        Item[] slots = hero.getSlots();
        // The last slot is never applied here.
        for (int i = 0; i < slots.length - 1; i++) {
            // Items the hero already owns are skipped, so their effects are not applied twice.
            if (slots[i].item != null && slots[i].item.owner != hero) {
                hero.apply(slots[i].item);
            }
        }
        // hp and mp stay within maxima that may have dropped
        hero.addHp(0);
        hero.addResource(0, (byte) 0);
    }
}
