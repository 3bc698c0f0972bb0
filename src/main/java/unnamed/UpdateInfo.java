package unnamed;

/**
 * Последняя версия приложения из latest-app.json; changelog — первая строка или null.
 */
public final class UpdateInfo {
    public final String versionName;
    public final long versionCode;
    public final String changelog;

    public UpdateInfo(String versionName, long versionCode, String changelog) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.changelog = changelog;
    }
}
