package unnamed;

/**
 * Style of the status and navigation bars. A style is an icon brightness stored as ordinal plus
 * one (0: unchanged); null colours and contrast flags leave the window's own.
 */
public final class SystemBarStyle {
    public final int statusBarStyle;
    public final Integer statusBarColor;
    public final Boolean statusBarContrast;
    public final int navigationBarStyle;
    public final Integer navigationBarColor;
    public final Integer navigationBarDividerColor;
    public final Boolean navigationBarContrast;

    public SystemBarStyle(int statusBarStyle, Integer statusBarColor, Boolean statusBarContrast,
            int navigationBarStyle, Integer navigationBarColor, Integer navigationBarDividerColor,
            Boolean navigationBarContrast) {
        this.statusBarStyle = statusBarStyle;
        this.statusBarColor = statusBarColor;
        this.statusBarContrast = statusBarContrast;
        this.navigationBarStyle = navigationBarStyle;
        this.navigationBarColor = navigationBarColor;
        this.navigationBarDividerColor = navigationBarDividerColor;
        this.navigationBarContrast = navigationBarContrast;
    }
}
