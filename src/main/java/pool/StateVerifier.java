package pool;

/**
 * Tells whether a pooled object is used after it went back to its pool.
 */
public final class StateVerifier {
    private volatile boolean released;

    private StateVerifier() {}

    public static StateVerifier newInstance() {
        return new StateVerifier();
    }

    void setReleased(boolean released) {
        this.released = released;
    }

    /**
     * Throws once the object has been released to its pool.
     */
    public void verify() {
        if (released) {
            throw new IllegalStateException("Already released");
        }
    }
}
