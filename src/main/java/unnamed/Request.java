/*
 * A growable array of object references: add appends and, when the array is full, grows it by the
 * fixed step rather than doubling; remove shifts the later elements left, and the object form
 * finds its match by identity (==), not equals.
 */
package unnamed;

/**
 * 列表: a small growable list of objects.
 */
public final class Request {
    private Object[] items;
    private int size;
    private final int step;

    public Request() {
        this(8, 8);
    }

    public Request(int capacity, int step) {
        this.items = new Object[capacity];
        this.step = step;
    }

    public final void add(Object o) {
        if (size == items.length) {
            // With the default capacity 8 and step 8, the ninth add copies the elements into an
            // array of 16.
            Object[] bigger = new Object[items.length + step];
            System.arraycopy(items, 0, bigger, 0, size);
            items = bigger;
        }
        items[size++] = o;
    }

    public final Object get(int i) {
        return items[i];
    }

    public final int size() {
        return size;
    }

    public final int count() {
        return size;
    }

    public final Object remove(int i) {
        Object o = items[i];
        System.arraycopy(items, i + 1, items, i, size - i - 1);
        // The vacated last slot is set to null so the list keeps no stale reference past size.
        items[--size] = null;
        return o;
    }

    public final boolean remove(Object o) {
        for (int i = 0; i < size; i++) {
            if (items[i] == o) {
                remove(i);
                return true;
            }
        }
        return false;
    }

    public final void clear() {
        for (int i = 0; i < size; i++) {
            items[i] = null;
        }
        size = 0;
    }

    /** Drops the spare room. */
    public final void trim() {
        Object[] exact = new Object[size];
        System.arraycopy(items, 0, exact, 0, size);
        items = exact;
    }
}
