package unnamed;

import java.util.Vector;

/**
 * 对话对象: what ItemListScreen lists the options of (an NPC): what it says (text), its name
 * (drawn at the top of the panel), its options (ListEntry) and its kind.
 */
public interface Host {
    String getText();

    String getName();

    /**
     * Its options, as ListEntry objects.
     */
    Vector getItems();

    int getKind();
}
