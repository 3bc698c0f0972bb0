/*
 * invoke runs verify and falls back to the fallback map if a runtime exception escapes the checks.
 * It then posts whichever map it has to result on the plugin's main handler. verify fills one map
 * step by step and stops at the first failed check, recording that check's error code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * Проверка скачанного APK (kind 1): разбирается ли архив, тот же ли пакет и та же ли подпись,
 * что у установленного приложения. Ответ — {ok, sameSigner, error?}; при сбое — fallback.
 */
public final class VerifyApkTask implements Producer {
    public final Context context;
    public final String path;
    public final Map fallback;
    public final UpdateInstallerPlugin plugin;
    public final Reply result;
    public final int kind;

    public VerifyApkTask(Context context, String path, Map fallback, UpdateInstallerPlugin plugin, Reply result, int kind) {
        this.context = context;
        this.path = path;
        this.fallback = fallback;
        this.plugin = plugin;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Map reply;
        try {
            reply = verify();
        } catch (RuntimeException e) {
            reply = this.fallback;
        }
        // Copied to a final local because the lambda cannot capture reply, which is assigned on
        // two paths.
        final Map value = reply;
        // result.success runs on the main handler's thread, not on the thread that ran invoke.
        this.plugin.mainHandler.post(() -> this.result.success(value));
        return Unit.INSTANCE;
    }

    @SuppressWarnings("deprecation")
    private Map verify() {
        HashMap<String, Object> map = new HashMap<>();
        // Both flags start false, so every early return still carries ok and sameSigner.
        map.put("ok", Boolean.FALSE);
        map.put("sameSigner", Boolean.FALSE);
        // A null path, or one that is not a regular file, such as a directory, gives error
        // not_found.
        if (this.path == null || !new File(this.path).isFile()) {
            map.put("error", "not_found");
            return map;
        }
        PackageManager pm = this.context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(this.path, PackageManager.GET_SIGNATURES);
        // A null archive info means the file could not be parsed as a package.
        if (archive == null) {
            map.put("error", "invalid");
            return map;
        }
        // An archive for another package is rejected before the installed package is looked up.
        if (!this.context.getPackageName().equals(archive.packageName)) {
            map.put("error", "package");
            return map;
        }
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            map.put("error", "error");
            return map;
        }
        Signature[] ours = installed.signatures;
        Signature[] theirs = archive.signatures;
        // Signatures match when each array contains every signature of the other, in any order.
        // For example, installed {A,B} and archive {B,A} match, while archive {A} fails the second
        // check. A null or empty installed set never matches.
        boolean same = ours != null && theirs != null && ours.length > 0
                && Arrays.asList(ours).containsAll(Arrays.asList(theirs))
                && Arrays.asList(theirs).containsAll(Arrays.asList(ours));
        // ok means only that every check ran; a different signer still records error signer.
        map.put("ok", Boolean.TRUE);
        map.put("sameSigner", same);
        if (!same) {
            map.put("error", "signer");
        }
        return map;
    }
}
