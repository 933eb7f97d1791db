package unnamed;

/**
 * 经验时间: the experience time the billing server grants with command 502, as the server sends
 * it ("exp:N" in its answer).
 */
public final class Experience {
    private final long time;

    public Experience(long time) {
        this.time = time;
    }

    public final long getTime() {
        return time;
    }
}
