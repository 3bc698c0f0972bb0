/*
 * Four distinct, stateless instances act as output prefix mode tokens. Since no equals is defined,
 * only reference identity tells them apart.
 */
package unnamed;

public final class ModeConstant implements Signals {

    public static final ModeConstant RAW_MODE;
    public static final ModeConstant TINK_MODE;
    public static final ModeConstant LEGACY_MODE;
    public static final ModeConstant CRUNCHY_MODE;

    static {
        RAW_MODE = new ModeConstant();
        TINK_MODE = new ModeConstant();
        LEGACY_MODE = new ModeConstant();
        CRUNCHY_MODE = new ModeConstant();
    }
}
