package unnamed;

/**
 * Marks a type the screens treat as one kind; it declares no members.
 */
public interface Drawable {
}
