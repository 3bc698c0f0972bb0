package unnamed;

/**
 * Builder of a stored preferences message (yx0, cy0 or ay0). The setters work on h after c();
 * a() hands h out, and a later c() goes on with a copy so the built message stays unchanged.
 */
public final class ob0 {
    public Object h;
    private boolean built;

    public ob0(Object message) {
        this.h = message;
    }

    public void c() {
        if (built) {
            Object message = h;
            if (message instanceof cy0) {
                h = new cy0((cy0) message);
            } else if (message instanceof ay0) {
                h = new ay0((ay0) message);
            } else {
                h = new yx0((yx0) message);
            }
            built = false;
        }
    }

    public Object a() {
        built = true;
        return h;
    }
}
