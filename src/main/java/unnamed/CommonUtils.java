/*
 * Gathers static helpers used across the program, together with four abstract hooks that
 * subclasses supply. The precondition checks build their messages with lenientFormat and either
 * throw directly or hand off to ThrowHelper or MatchContext, and the position checks share
 * describePositionIndex. Other groups turn rates into display text, pass log text through a fixed
 * chain of LogRedactor patterns, and report recent process exits while a marker file remembers the
 * newest one reported. The rest translate camera errors and capture-request options, register
 * three LiveData message channels, and assemble coroutine contexts and shared flows. currentTriple
 * is the one static field that is not final.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public abstract class CommonUtils {
    public abstract Integer getCodeVersion();

    public abstract int updateDigest(String algorithm, byte[] input, int offset, int length);

    public abstract String processBytes(byte[] key, int keyType, int keySize) throws CryptoException;

    public abstract BooleanCheck getLogSink();

    public static ValueTriple currentTriple;

    /**
     * Preference order for findSecurityProvider, which returns the first of these names that
     * Security reports as installed, or null when none is.
     */
    public static final String[] securityProviderNames = {
        "GmsCore_OpenSSL",
        "AndroidOpenSSL",
        "Conscrypt"
    };

    public static final ValueTriple emptyTriple = new ValueTriple(null, null, null);

    public static final NamedSymbol NO_VALUE = new NamedSymbol("NO_VALUE", 17);

    /**
     * Fills each "%s" in turn with the next argument rendered by lenientToString, so a broken
     * toString never aborts formatting. Extra placeholders stay literal and extra arguments are
     * appended in brackets: ("a %s b %s", 1) gives "a 1 b %s", and ("x", 1, 2) gives "x [1, 2]".
     */
    public static String lenientFormat(String template, Object... args) {
        int argCount;
        int placeholder;
        StringBuilder sb = new StringBuilder((args.length * 16) + template.length());
        int i = 0;
        int searchFrom = 0;
        while (true) {
            argCount = args.length;
            // The loop ends as soon as either the arguments or the remaining placeholders run out;
            // argCount is assigned here so the check for leftover arguments below can reuse it.
            if (i >= argCount || (placeholder = template.indexOf("%s", searchFrom)) == -1) {
                break;
            }
            sb.append(template, searchFrom, placeholder);
            sb.append(lenientToString(args[i]));
            i++;
            searchFrom = placeholder + 2;
        }
        sb.append(template, searchFrom, template.length());
        if (i < argCount) {
            sb.append(" [");
            sb.append(lenientToString(args[i]));
            for (int next = i + 1; next < args.length; next++) {
                sb.append(", ");
                sb.append(lenientToString(args[next]));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Returns "null" for null. If toString throws, the failure is logged as a warning and the text
     * becomes "<ClassName@hexhash threw ExceptionClass>", built from the identity hash so that
     * none of the object's own methods are called again.
     */
    public static String lenientToString(Object value) {
        if (value == null) {
            return "null";
        }
        try {
            return value.toString();
        } catch (Exception e) {
            String identity = value.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(value));
            Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for " + identity, e);
            return "<" + identity + " threw " + e.getClass().getName() + ">";
        }
    }

    /**
     * Builds the message for an index outside 0..size inclusive; a negative size goes to
     * ThrowHelper.fail instead.
     */
    public static String describePositionIndex(String desc, int index, int size) {
        if (index < 0) {
            return lenientFormat("%s (%s) must not be negative", desc, Integer.valueOf(index));
        }
        if (size < 0) {
            ThrowHelper.fail(Strings.prefixed(size, "negative size: "));
            return null;
        }
        return lenientFormat("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
    }

    /**
     * Returns -1 when the permission itself is denied or no package name can be found for this
     * uid, and -2 when the matching app op is not allowed; otherwise it returns the result of
     * checkPermission. Permissions with no app op skip the second stage.
     */
    public static int checkPermissionOp(Context context, String permission) {
        int mode;
        int sdkInt = Build.VERSION.SDK_INT;
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int permissionResult = context.checkPermission(permission, myPid, myUid);
        if (permissionResult == PackageManager.PERMISSION_DENIED) {
            return -1;
        }
        String op = AppOpsManager.permissionToOp(permission);
        if (op != null) {
            // When the context reports no package name, the first package registered for this uid
            // is used instead.
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return -1;
                }
                packageName = packagesForUid[0];
            }
            int currentUid = android.os.Process.myUid();
            String currentPackageName = context.getPackageName();
            if (currentUid == myUid && Objects.equals(currentPackageName, packageName)) {
                // From Android Q on, the op must be allowed both for the Binder calling uid with
                // this package and for this uid with the package from
                // AudioConfigs.resolvePackageName. A missing AppOpsManager counts as MODE_IGNORED,
                // so the result becomes -2.
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                    int callingUid = Binder.getCallingUid();
                    int modeNoThrow = appOpsManager == null ? AppOpsManager.MODE_IGNORED : appOpsManager.checkOpNoThrow(op, callingUid, packageName);
                    if (modeNoThrow == AppOpsManager.MODE_ALLOWED) {
                        String resolvedPackageName = AudioConfigs.resolvePackageName(context);
                        modeNoThrow = appOpsManager != null ? appOpsManager.checkOpNoThrow(op, myUid, resolvedPackageName) : AppOpsManager.MODE_IGNORED;
                    }
                    mode = modeNoThrow;
                } else {
                    // Before Q, the op goes through noteProxyOpNoThrow, which records the access
                    // as well as returning its mode.
                    mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
                }
            } else {
                mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
            }
            if (mode != AppOpsManager.MODE_ALLOWED) {
                return -2;
            }
        }
        return permissionResult;
    }

    /**
     * Multiplies before dividing so that sub-second precision survives integer division: 48000
     * samples at 48000 Hz give 1,000,000,000 ns, and 1 sample at 44100 Hz gives 22675 ns.
     */
    public static long sampleCountToNanos(long sampleCount, int sampleRate) {
        Preconditions.checkCondition("sampleRate must be greater than 0.", sampleRate > 0);
        return (sampleCount * 1000000000L) / sampleRate;
    }

    /**
     * Negative input is shown as 0. Values under 1024 stay whole bytes; larger ones are divided by
     * 1024 until they fall below 1024 or reach GB, then pass through formatDecimal. For example,
     * 1536 becomes 1.5 KB and prints as "1,5" followed by the KB unit.
     */
    public static String formatBytesPerSecond(long bytesPerSecond) {
        double value;
        String unit;
        long rate = bytesPerSecond < 0 ? 0L : bytesPerSecond;
        if (rate < 1024) {
            return rate + " Б/с";
        }
        double kilobytes = rate / 1024.0d;
        if (kilobytes < 1024.0d) {
            value = kilobytes;
            unit = " КБ/с";
        } else {
            double megabytes = kilobytes / 1024.0d;
            value = megabytes;
            unit = " МБ/с";
            if (megabytes >= 1024.0d) {
                value = megabytes / 1024.0d;
                unit = " ГБ/с";
            }
        }
        return formatDecimal(value) + unit;
    }

    /**
     * Values under 10 keep one decimal with a comma separator, and all others are rounded to a
     * whole number: 3.14 gives "3,1" and 12.6 gives "13".
     */
    public static String formatDecimal(double value) {
        if (value < 10.0d) {
            double rounded = Math.round(value * 10.0d) / 10.0d;
            // A value such as 9.96 rounds to 10.0 here and falls through to print "10" rather than
            // "10,0".
            if (rounded < 10.0d) {
                return String.format(Locale.ROOT, "%.1f", Double.valueOf(rounded)).replace('.', ',');
            }
        }
        return String.valueOf(Math.round(value));
    }

    /**
     * Returns null for null text. Otherwise each replacement runs on the output of the one before,
     * so the order of the chain decides what later patterns see, including "<link>" and "<key>"
     * markers already inserted. The result has newlines turned into spaces, is trimmed, and is cut
     * to maxLength characters with an ellipsis appended when longer.
     */
    public static String sanitizeForLog(int maxLength, String text) {
        String result;
        if (text == null) {
            return null;
        }
        String withoutProxyLinks = LogRedactor.proxyUriPattern.matcher(text).replaceAll("<link>");
        String withoutUrls = LogRedactor.replaceMatches(LogRedactor.urlPattern, withoutProxyLinks, new MatchContext(20));
        String withoutAuthKeys = LogRedactor.authHeaderPattern.matcher(withoutUrls).replaceAll("$1 <key>");
        String withoutSubscriptionKeys = LogRedactor.subscriptionPathPattern.matcher(withoutAuthKeys).replaceAll("$1<key>");
        String withoutPathKeys = LogRedactor.dorsavoPathPattern.matcher(withoutSubscriptionKeys).replaceAll("$1<key>");
        String withoutQuerySecrets = LogRedactor.queryParamSecretPattern.matcher(withoutPathKeys).replaceAll("$1<secret>");
        String withoutJsonIds = LogRedactor.jsonIdPattern.matcher(withoutQuerySecrets).replaceAll("$1<secret>");
        String withoutJsonLists = LogRedactor.jsonListPattern.matcher(withoutJsonIds).replaceAll("$1[<secret>]");
        String withoutInvalidKeys = LogRedactor.invalidKeyPattern.matcher(withoutJsonLists).replaceAll("$1<secret>");
        String withoutAssignedSecrets = LogRedactor.secretAssignmentPattern.matcher(withoutInvalidKeys).replaceAll("$1$2<secret>");
        String redacted = LogRedactor.uuidPattern.matcher(withoutAssignedSecrets).replaceAll("<uuid>");
        Matcher ipv4Matcher = LogRedactor.ipv4Pattern.matcher(redacted);
        // Each IPv4 match gets its own mask from LogRedactor.maskIpv4; quoteReplacement stops any
        // "$" or "\" in that mask from being read as a group reference. The buffer is built only
        // when at least one address is found.
        if (ipv4Matcher.find()) {
            StringBuffer stringBuffer = new StringBuffer(redacted.length());
            do {
                ipv4Matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(LogRedactor.maskIpv4(ipv4Matcher)));
            } while (ipv4Matcher.find());
            ipv4Matcher.appendTail(stringBuffer);
            redacted = stringBuffer.toString();
        }
        String withoutIpv6 = LogRedactor.replaceMatches(LogRedactor.ipv6Pattern, redacted, new MatchContext(21));
        String withoutDomains = LogRedactor.replaceMatches(LogRedactor.domainPattern, withoutIpv6, new MatchContext(22));
        String withoutTokens = LogRedactor.tokenLikePattern.matcher(withoutDomains).replaceAll("<key>");
        String flattened = LogRedactor.base64LikePattern.matcher(withoutTokens).replaceAll("<key>").replace('\n', ' ').trim();
        // The length check runs after flattening, so with maxLength 5 the text "abcdefg" becomes
        // "abcde…", six characters in all.
        if (flattened.length() > maxLength) {
            result = flattened.substring(0, maxLength) + "…";
        } else {
            result = flattened;
        }
        return result;
    }

    public static void checkArgumentMessage(String errorMessage, boolean expression) {
        if (!expression) {
            ThrowHelper.fail(errorMessage);
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            ThrowHelper.failWithoutMessage();
        }
    }

    public static Provider findSecurityProvider() {
        for (int i = 0; i < securityProviderNames.length; i++) {
            Provider provider = Security.getProvider(securityProviderNames[i]);
            if (provider != null) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Registers handlers for the observe, removeObservers and getValue LiveData channels, passing
     * a distinct number (0, 1 or 2) to LiveDataHandler for each one. All three channels share one
     * codec: the registrar's when a service is given, and a new StandardCodec otherwise. Passing
     * null clears every handler instead.
     */
    public static void setUpLiveDataChannels(BinaryMessenger binaryMessenger, ProxyService proxyService) {
        MessageCodec codec;
        if (proxyService != null) {
            codec = proxyService.registrar.getCodec();
        } else {
            codec = new StandardCodec(0);
        }
        MessageChannel observeChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.LiveData.observe", codec, null);
        if (proxyService != null) {
            observeChannel.setHandler(new LiveDataHandler(proxyService, 0));
        } else {
            observeChannel.setHandler(null);
        }
        MessageChannel removeObserversChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.LiveData.removeObservers", codec, null);
        if (proxyService != null) {
            removeObserversChannel.setHandler(new LiveDataHandler(proxyService, 1));
        } else {
            removeObserversChannel.setHandler(null);
        }
        MessageChannel getValueChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.LiveData.getValue", codec, null);
        if (proxyService != null) {
            getValueChannel.setHandler(new LiveDataHandler(proxyService, 2));
        } else {
            getValueChannel.setHandler(null);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Integer division drops any partial frame: 1000 bytes at 4 bytes per frame give 250, and so
     * do 1003 bytes.
     */
    public static long bytesToFrames(long bytes, int bytesPerFrame) {
        Preconditions.checkCondition("bytesPerFrame must be greater than 0.", bytesPerFrame > 0);
        return bytes / bytesPerFrame;
    }

    /**
     * Logs up to five process exits newer than the timestamp stored in the ".exits" file under the
     * logs directory, then stores the newest exit's timestamp so the next call skips them. The
     * five reasons listed below go to logInfo and all others to logWarning. Any IOException or
     * RuntimeException ends the run with a single warning line naming the exception class.
     */
    public static void reportAppExitReasons(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        try {
            File exitsFile = new File(CoreUtils.logsDir(context.getFilesDir()), ".exits");
            String text = CoreUtils.readText(exitsFile);
            // Stays 0 when readText returns null, which makes every listed exit count as new.
            long lastReported = 0;
            if (text != null) {
                try {
                    lastReported = Long.parseLong(text.trim());
                } catch (NumberFormatException e) {
                    // an unreadable marker means every recorded exit is reported
                }
            }
            ActivityManager activityManager = context.getSystemService(ActivityManager.class);
            if (activityManager == null) {
                return;
            }
            List<ApplicationExitInfo> processExitInfos = ProcessExits.query(activityManager, context.getPackageName());
            ArrayList newExits = new ArrayList();
            // newest first: collect at most 5 exits newer than the stored marker
            for (ApplicationExitInfo applicationExitInfo : processExitInfos) {
                // The break relies on that ordering, because the first exit at or before the
                // marker ends the scan. With marker 1000 and timestamps 1500, 1200, 900, the list
                // holds 1500 and 1200.
                if (applicationExitInfo.getTimestamp() <= lastReported) {
                    break;
                }
                newExits.add(applicationExitInfo);
                if (newExits.size() >= 5) {
                    break;
                }
            }
            if (newExits.isEmpty()) {
                return;
            }
            // Walks the list backwards so that lines come out oldest first: 1200 before 1500 in
            // the example above.
            for (int index = newExits.size() - 1; index >= 0; index--) {
                ApplicationExitInfo exitInfo = (ApplicationExitInfo) newExits.get(index);
                String processName = exitInfo.getProcessName();
                // text is reused for the process label: "?" when there is no name, one label for
                // processes whose name ends with the daemon suffix, and another for the rest.
                if (processName == null) {
                    text = "?";
                } else {
                    if (!processName.endsWith(":RunSoLibV2RayDaemon")) {
                        text = "приложения";
                    } else {
                        text = "демона";
                    }
                }
                int pid = exitInfo.getPid();
                String timestamp = CoreUtils.formatTimestamp(exitInfo.getTimestamp(), TimeZone.getDefault());
                String reasonName = ExitInfoFormat.reasonName(exitInfo.getReason());
                int status = exitInfo.getStatus();
                int importance = exitInfo.getImportance();
                long pss = exitInfo.getPss();
                long rss = exitInfo.getRss();
                String description = exitInfo.getDescription();
                String quotedDescription = description == null ? "" : ", «" + description + "»";
                StringBuilder sb = new StringBuilder("прошлый процесс ");
                sb.append(text);
                sb.append(" (pid ");
                sb.append(pid);
                sb.append(") завершился ");
                sb.append(timestamp);
                sb.append(": ");
                sb.append(reasonName);
                sb.append(", status=");
                sb.append(status);
                sb.append(", importance=");
                sb.append(importance);
                sb.append(", pss=");
                sb.append(pss);
                sb.append(" КБ, rss=");
                sb.append(rss);
                sb.append(" КБ");
                sb.append(quotedDescription);
                String line = sb.toString();
                int reason = exitInfo.getReason();
                // These reason codes go to logInfo; every other reason goes to logWarning.
                if (reason == ApplicationExitInfo.REASON_EXIT_SELF || reason == ApplicationExitInfo.REASON_USER_REQUESTED
                        || reason == ApplicationExitInfo.REASON_USER_STOPPED || reason == ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE
                        || reason == ApplicationExitInfo.REASON_PACKAGE_UPDATED) {
                    DaemonLogger.logInfo(context, line);
                } else {
                    DaemonLogger.logWarning(context, line);
                }
            }
            // Index 0 holds the newest collected exit, so its timestamp becomes the new marker;
            // the current pid is passed to FileIo.writeFile alongside the bytes.
            long newestTimestamp = ((ApplicationExitInfo) newExits.get(0)).getTimestamp();
            int myPid = android.os.Process.myPid();
            String marker = String.valueOf(newestTimestamp);
            FileIo.writeFile(exitsFile, marker.getBytes(StandardCharsets.UTF_8), String.valueOf(myPid));
        } catch (IOException | RuntimeException failure) {
            String message = "причины завершения процессов не прочитаны: " + failure.getClass().getSimpleName();
            DaemonLogger.logWarning(context, message);
        }
    }

    public static void checkNotNull(Object reference, String errorMessageTemplate) {
        if (reference == null) {
            MatchContext.failNull(errorMessageTemplate);
        }
    }

    /**
     * Accepts 0 <= index < size. For index 5 and size 5 the message reads "index (5) must be less
     * than size (5)". A negative index is reported first, and a non-negative index with a negative
     * size goes to ThrowHelper.fail.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String message;
            if (index < 0) {
                message = lenientFormat("%s (%s) must not be negative", "index", Integer.valueOf(index));
            } else if (size < 0) {
                ThrowHelper.fail(Strings.prefixed(size, "negative size: "));
                return;
            } else {
                message = lenientFormat("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Unlike checkElementIndex, index may equal size, so index 5 with size 5 passes while 6 fails.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            ThrowHelper.failIndex(describePositionIndex("index", index, size));
        }
    }

    public static void checkStateMessage(String errorMessage, boolean expression) {
        if (!expression) {
            ThrowHelper.failState(errorMessage);
        }
    }

    /**
     * Requires 0 <= start <= end <= size, and the message names the first bad bound: start outside
     * 0..size, then end outside 0..size, else the order. Start 3, end 2, size 5 gives "end index
     * (2) must not be less than start index (3)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        String message;
        if (start < 0 || end < start || end > size) {
            if (start >= 0 && start <= size) {
                if (end >= 0 && end <= size) {
                    message = lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
                } else {
                    message = describePositionIndex("end index", end, size);
                }
            } else {
                message = describePositionIndex("start index", start, size);
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * With no pending throwable, a close failure propagates, and checked ones leave through
     * rethrowUnchecked with their original type. With a pending throwable, the close failure is
     * attached to it as suppressed and is not thrown. Null closeables are ignored.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable throwable) {
        try {
            if (closeable != null) {
                if (throwable == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeFailure) {
                    CoreUtils.addSuppressedSafe(throwable, closeFailure);
                }
            }
        } catch (Throwable failure) {
            throw rethrowUnchecked(failure);
        }
    }

    public static final ContextTree newScopeContext(CoroutineScope scope, ContextTree context) {
        // Merges the scope's context with the given one through foldContexts before the dispatcher
        // check below.
        ContextTree combined = foldContexts(scope.getCoroutineContext(), context, true);
        TaskDispatcher defaultDispatcher = DefaultDispatchers.defaultDispatcher;
        // fall back to the default dispatcher when no interceptor is present
        return combined != defaultDispatcher && combined.get(ContextKeys.INTERCEPTOR) == null
                ? combined.plus(defaultDispatcher) : combined;
    }

    /**
     * Sums the counts of entries whose name is in names, or of all entries when names is null or
     * empty, and returns {uplink, downlink}. Empty entries, entries without three parts,
     * non-positive or unparsable counts, and other directions are skipped. For
     * "a,uplink,10;b,downlink,5;a,downlink,x" with names {a}, the result is {10, 0}.
     */
    public static long[] sumUplinkDownlink(String stats, Collection names) {
        if (stats != null && !stats.isEmpty()) {
            // entries look like "name,direction,bytes" separated by ';'
            String[] entries = stats.split(";");
            long uplink = 0L;
            long downlink = 0L;
            for (String entry : entries) {
                if (!entry.isEmpty()) {
                    // The limit of 3 leaves any further commas inside the count part, where they
                    // make parsing fail and the entry is skipped.
                    String[] parts = entry.split(",", 3);
                    if (parts.length == 3 && (names == null || names.isEmpty() || names.contains(parts[0]))) {
                        long value;
                        try {
                            value = Long.parseLong(parts[2].trim());
                            if (value <= 0L) {
                                continue;
                            }
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        if ("uplink".equals(parts[1])) {
                            uplink += value;
                        } else if ("downlink".equals(parts[1])) {
                            downlink += value;
                        }
                    }
                }
            }
            return new long[]{uplink, downlink};
        }
        return new long[]{0L, 0L};
    }

    /**
     * Maps each camera error code from 0 to 13 onto a CameraStateError code. Several inputs share
     * an output: 1 and 6 both become 2, and seven inputs become 6.
     */
    public static CameraStateError toCameraStateError(int cameraError) {
        int code;
        switch (cameraError) {
            case 0:
            case 5:
            case 7:
            case 8:
            case 11:
            case 12:
            case 13:
                code = 6;
                break;
            case 1:
            case 6:
                code = 2;
                break;
            case 2:
                code = 1;
                break;
            case 3:
                code = 5;
                break;
            case 4:
                code = 3;
                break;
            case 9:
                code = 4;
                break;
            case 10:
                code = 7;
                break;
            // Codes outside 0 to 13 go to MatchContext.failUnexpected together with a description
            // of the error.
            default:
                MatchContext.failUnexpected(CameraErrors.describe(cameraError), "Unexpected CameraError: ");
                return null;
        }
        return new CameraStateError(code);
    }

    /**
     * DispatchedCall supplies its own text. Other continuations give their toString plus "@" and
     * the identity hash in hex, falling back to the class name when toString throws.
     */
    public static final String toDebugString(Continuation continuation) {
        if (continuation instanceof DispatchedCall) {
            return continuation.toString();
        }
        String result;
        try {
            result = continuation + "@" + hexIdentity(continuation);
        } catch (Throwable e) {
            result = continuation.getClass().getName() + "@" + hexIdentity(continuation);
        }
        return result;
    }

    /**
     * Collects the options whose token is a CaptureRequest.Key and whose stored value is not null,
     * keyed by that Key; the LinkedHashMap keeps the order in which listOptions returns them.
     */
    public static final LinkedHashMap captureRequestOptions(Config config) {
        LinkedHashMap map = new LinkedHashMap<>();
        for (StoreKey option : (Set<StoreKey>) config.listOptions()) {
            Object token = option.token;
            CaptureRequest.Key key;
            if (token instanceof CaptureRequest.Key) {
                key = (CaptureRequest.Key) token;
            } else {
                key = null;
            }
            if (key == null) {
                continue;
            }
            Object value = config.retrieveOption(option);
            if (value == null) {
                continue;
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Acts only when UndispatchedMarker is in the context. It walks caller frames, stopping at a
     * DispatchedCoroutine or the end of the chain, and saves context and oldValue on the first
     * UndispatchedCoroutine found; otherwise it returns null.
     */
    public static final UndispatchedCoroutine updateUndispatchedCompletion(Continuation continuation, ContextTree context, Object oldValue) {
        UndispatchedCoroutine frame = null;
        if (continuation instanceof CoroutineStackFrame && context.get(UndispatchedMarker.key) != null) {
            CoroutineStackFrame current = (CoroutineStackFrame) continuation;
            // walk up the caller frames until a dispatched frame ends the search
            while (!(current instanceof DispatchedCoroutine)) {
                // Because the loop moves to the caller before testing, the starting continuation
                // is never itself taken as the frame, and a starting DispatchedCoroutine skips the
                // search entirely.
                current = current.getCallerFrame();
                if (current == null) {
                    break;
                }
                if (current instanceof UndispatchedCoroutine) {
                    frame = (UndispatchedCoroutine) current;
                    break;
                }
            }
            if (frame != null) {
                frame.saveThreadContext(context, oldValue);
            }
            return frame;
        }
        return frame;
    }

    /**
     * Keys that are not a CaptureRequest.Key, including null, are ignored. A value the builder
     * rejects with IllegalArgumentException is logged under the CXCP tag and skipped.
     */
    public static final void setCaptureOption(CaptureRequest.Builder builder, Object key, Object value) {
        if (key != null && key instanceof CaptureRequest.Key) {
            try {
                builder.set((CaptureRequest.Key) key, value);
            } catch (IllegalArgumentException e) {
                Log.w("CXCP", "Failed to set [" + ((CaptureRequest.Key) key).getName() + ": " + value
                        + "] on CaptureRequest.Builder", e);
            }
        }
    }

    /**
     * Applies every map entry through setCaptureOption, so one rejected entry does not stop the
     * rest.
     */
    public static final void setCaptureOptions(CaptureRequest.Builder builder, Map options) {
        for (Map.Entry entry : (Set<Map.Entry>) options.entrySet()) {
            setCaptureOption(builder, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Rejects a negative replay or extraBufferCapacity, and a non-SUSPEND overflow strategy when
     * both are zero, by handing a message to MatchContext.
     */
    public static final SharedBufferFlow createSharedFlow(int replay, int extraBufferCapacity, BufferOverflow onBufferOverflow) {
        if (replay < 0) {
            MatchContext.fail(Strings.prefixed(replay, "replay cannot be negative, but was "));
            return null;
        }
        if (extraBufferCapacity < 0) {
            MatchContext.fail(Strings.prefixed(extraBufferCapacity, "extraBufferCapacity cannot be negative, but was "));
            return null;
        }
        if (replay <= 0 && extraBufferCapacity <= 0 && onBufferOverflow != BufferOverflow.SUSPEND) {
            MatchContext.failWithValue(onBufferOverflow,
                    "replay or extraBufferCapacity must be positive with non-default onBufferOverflow strategy ");
            return null;
        }
        // Replay 2 with extraBufferCapacity 3 gives capacity 5, while replay Integer.MAX_VALUE
        // with extraBufferCapacity 1 wraps negative and becomes Integer.MAX_VALUE.
        int total = extraBufferCapacity + replay;
        // an overflowing sum means an unbounded buffer
        int capacity = total < 0 ? Integer.MAX_VALUE : total;
        return new SharedBufferFlow(replay, capacity, onBufferOverflow);
    }

    // the buffer length is a power of two, so the mask wraps the index
    public static final void setBufferAt(Object[] buffer, long index, Object value) {
        // With a buffer of length 8, index 10 is masked with 7 and lands in slot 2.
        buffer[(int) index & buffer.length - 1] = value;
    }

    /**
     * Builds the option id from the key's name, so a key named "android.control.aeMode" gets
     * "camera2.captureRequest.option.android.control.aeMode".
     */
    public static final StoreKey createCaptureOption(CaptureRequest.Key key) {
        String id = "camera2.captureRequest.option." + key.getName();
        return new StoreKey(id, Object.class, key);
    }

    public static ImageReaderHolder newImageReader(int width, int height, int format, int maxImages) {
        ImageReader reader = ImageReader.newInstance(width, height, format, maxImages);
        return new ImageReaderHolder(reader);
    }

    // shifts the 16-byte block left by one bit and folds the carry back with 0x87
    public static byte[] doubleBlock(byte[] block) {
        // Input must be exactly 16 bytes; other lengths go to ThrowHelper.fail and yield null.
        if (block.length == 16) {
            byte[] result = new byte[16];
            for (int i = 0; i < 16; i++) {
                // Each output byte is its input byte shifted left, with the top bit of the
                // following byte moved into bit 0. The last byte has no following byte and gets
                // its low bit from the step below.
                byte shifted = result[i] = (byte) (block[i] << 1 & 0xfe);
                if (i < 15) {
                    result[i] = (byte) ((byte) (block[i + 1] >> 7 & 1) | shifted);
                }
            }
            byte last = result[15];
            // block[0] >> 7 is -1 when its top bit is set and 0 otherwise, so 0x87 is XORed in
            // only in the first case. A block of 0x80 followed by fifteen zeros gives fifteen
            // zeros and a final 0x87.
            result[15] = (byte) ((byte) (block[0] >> 7 & 0x87) ^ last);
            return result;
        }
        ThrowHelper.fail("value must be a block.");
        return null;
    }

    /**
     * Folds each context with ContextFolder(2) into a flag, and when both flags are false the
     * contexts are simply added. Otherwise the original is rebuilt by folding with
     * ContextFolder(3) from EmptyContext. The appended context is rebuilt with ContextFolder(4)
     * only when its own flag was true, and then the two are added.
     */
    public static final ContextTree foldContexts(ContextTree originalContext, ContextTree appendContext, boolean isNewCoroutine) {
        Boolean initial = Boolean.FALSE;
        boolean originalHasCopyable = originalContext.fold(initial, new ContextFolder(2));
        boolean appendHasCopyable = appendContext.fold(initial, new ContextFolder(2));
        if (!originalHasCopyable && !appendHasCopyable) {
            return originalContext.plus(appendContext);
        }
        ContextFolder folder = new ContextFolder(3);
        EmptyContext empty = EmptyContext.INSTANCE;
        return ((ContextTree) originalContext.fold(empty, folder)).plus(
                appendHasCopyable ? (ContextTree) appendContext.fold(empty, new ContextFolder(4)) : appendContext);
    }

    /**
     * The flow is returned unwrapped only for capacity 0 or -3 with SUSPEND; any other combination
     * gets a BufferedFlow.
     */
    public static final Flow fuseSharedFlow(SharedBufferFlow flow, ContextTree context, int capacity, BufferOverflow onBufferOverflow) {
        if (capacity != 0 && capacity != -3 || onBufferOverflow != BufferOverflow.SUSPEND) {
            return new BufferedFlow(capacity, onBufferOverflow, context, flow);
        }
        return flow;
    }

    public static final String hexIdentity(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }

    /**
     * Returns seven entries: model, manufacturer, OS release, sdkInt as an Integer, first
     * supported ABI, app version name, and build number as a String. A failed package lookup
     * leaves the version name empty and the build number 0. An empty ABI list or a null version
     * name also become empty strings.
     */
    public static Map collectDeviceInfo(Context context) {
        String appVersion = "";
        long buildNumber;
        try {
            PackageManager packageManager = context.getPackageManager();
            int sdkInt = Build.VERSION.SDK_INT;
            PackageInfo packageInfo;
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageInfoFlagsCompat.noFlags());
            } else {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
            appVersion = packageInfo.versionName;
            if (appVersion == null) {
                appVersion = "";
            }
            buildNumber = sdkInt >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (Exception e) {
            buildNumber = 0L;
        }
        String[] abis = Build.SUPPORTED_ABIS;
        String firstAbi;
        if (abis.length == 0) {
            firstAbi = null;
        } else {
            firstAbi = abis[0];
        }
        String abi = firstAbi != null ? firstAbi : "";
        Integer sdkIntValue = Build.VERSION.SDK_INT;
        KeyValue[] pairs = new KeyValue[7];
        pairs[0] = new KeyValue("model", Build.MODEL);
        pairs[1] = new KeyValue("manufacturer", Build.MANUFACTURER);
        pairs[2] = new KeyValue("osVersion", Build.VERSION.RELEASE);
        pairs[3] = new KeyValue("sdkInt", sdkIntValue);
        pairs[4] = new KeyValue("abi", abi);
        pairs[5] = new KeyValue("appVersion", appVersion);
        pairs[6] = new KeyValue("buildNumber", String.valueOf(buildNumber));
        return CollectionUtils.mapOf(pairs);
    }

    public static boolean isHandledCode(int code) {
        return code == 6 || code == 1 || code == 2 || code == 4;
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is thrown
     * unchanged; the RuntimeException return type only lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable theThrowable) throws T {
        throw (T) theThrowable;
    }
}
