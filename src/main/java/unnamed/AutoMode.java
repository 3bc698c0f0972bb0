/*
 * Three auto modes, each carrying a fixed int value: 0, 1 and 2.
 */
package unnamed;

public enum AutoMode {

    AE(0),

    AF(1),

    AWB(2);

    public static final EnumLookup lookup = new EnumLookup(28);
    public final int value;

    AutoMode(int value) {
        this.value = value;
    }
}
