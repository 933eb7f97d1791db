package unnamed;

/**
 * 装备栏: one equipment slot of a hero (Hero.getSlots). Its id is the equipment type bits it
 * takes (0: nothing may be worn there); a gem inserted into its item takes effect on the hero.
 */
public final class ItemSlot extends Item {
    private final Hero hero;

    public ItemSlot(Hero hero, int id, int kind) {
        super((byte) 0);
        this.hero = hero;
        this.id = (short) id;
        this.kind = (byte) kind;
    }

    /**
     * Unlike a gem notched into a bag item, a gem here changes the hero's figures; unequip must
     * take off the same gem.
     */
    public final void equip(Item2 gem) {
        this.hero.apply(gem);
    }

    public final void unequip(Item2 gem) {
        Hero.unapply(this.hero, gem);
    }
}
