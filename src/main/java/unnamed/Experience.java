package unnamed;

/**
 * 经验时间: the moment the experience bonus the billing server grants with command 502 ends, N ms
 * after the answer ("exp:N").
 */
public final class Experience {
    /**
     * Fixed at construction; there is no setter.
     */
    private final long time;

    public Experience(long time) {
        this.time = time;
    }

    public final long getTime() {
        return time;
    }
}
