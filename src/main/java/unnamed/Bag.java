/*
 * Public constructor delegates a fixed text to an empty private constructor.
 */
package unnamed;

public final class Bag {
    public Bag() {
        this("导航键A键查看");
    }

    private Bag(String text) {
    }
}
