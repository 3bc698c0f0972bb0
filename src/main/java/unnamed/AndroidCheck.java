package unnamed;

public abstract class AndroidCheck {
    /** True on an Android device: its libcore is present and this is not a Robolectric run. */
    public static boolean isAndroid() {
        return hasClass("libcore.io.Memory") && !hasClass("org.robolectric.Robolectric");
    }

    public static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
