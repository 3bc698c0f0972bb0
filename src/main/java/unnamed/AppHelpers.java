/*
 * Static helpers for an Android app: an encrypted keyset is written to and read back from
 * SharedPreferences, camera and quality-selector message channels are registered, camera errors
 * are mapped to codes, crash reports and small files are written, read and locked, and HTTP GETs
 * are made with a cap on body size. The largest path is the background check: scheduleUpdateJob
 * keeps a persisted hourly JobScheduler job for NoticeJobService, and runSubscriptionCheck builds
 * request headers from stored session values, calls httpGet directly or through fetchJson, stores
 * the outcome in SharedPreferences and posts notifications. Subscription state is read and written
 * under ConnectBgStore.LOCK, and it changes only when the stored ident still matches the one the
 * request was made with. LOCK in this class serializes withFileLock within the process. Failures
 * are turned into short texts (describeFailure, describeScheduleResult) that end up in daemon log
 * lines.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.hardware.camera2.params.InputConfiguration;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.dorsavo.dorsavo_app.NoticeJobService;
import pro.dorsavo.dorsavo_app.R;

/**
 * Holds only static members; being abstract, it cannot be created directly.
 */
public abstract class AppHelpers {
    /**
     * Monitor taken by withFileLock so only one thread of this process opens and locks a file
     * through it at a time; FileChannel locks are held per process, and a second overlapping lock
     * from the same process would throw OverlappingFileLockException instead of waiting.
     */
    public static final Object LOCK = new Object();
    public static final NamedSymbol NULL_KEY;
    public static final IndexedFactory DEFAULT_HOLDER;
    public static final PrimitiveBinding CLASS_REGISTRY;

    static {
        // Runs once at class initialization, so the three public constants exist before any static
        // method of the class is called.
        NULL_KEY = new NamedSymbol("NULL", 17);

        DEFAULT_HOLDER = new IndexedFactory(11);

        CLASS_REGISTRY = new PrimitiveBinding(
                TunnelService.class, TunnelReceiver.class, new IndexedConverter(5));
    }

    /**
     * Encrypts the keyset of {@code store} with the given Aead and writes it, hex-encoded,
     * through the SharedPreferences editor held by {@code clearTextKeysetStore}.
     */
    public static void saveEncryptedKeyset(final KeysetStore store, KeysetStore clearTextKeysetStore,
                                           Aead encrypter, byte[] associatedData) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // The keyset is serialized and encrypted with associatedData bound in, so
        // readEncryptedKeyset has to pass the same associatedData for decryption to succeed.
        KeysetProto parsedKeyset = store.getKeyset();
        byte[] encryptedKeyset = encrypter.encrypt(parsedKeyset.toByteArray(), associatedData);
        MessageBuilderBase builder = KeysetRecord.newBuilder();
        // Copies the whole ciphertext, from offset 0 to its full length, into an immutable
        // ByteString for the record.
        ByteString keyData = ByteString.copyFrom(encryptedKeyset, 0, encryptedKeyset.length);
        // copyOnWrite is called before each direct write to builder.instance, as generated lite
        // builders require, so the two setters change the builder's own copy and not a shared
        // default instance.
        builder.copyOnWrite();
        KeysetRecord.setEncryptedKeyset((KeysetRecord) builder.instance, keyData);
        // The record carries a KeysetSummary built from the parsed keyset, stored next to the
        // ciphertext.
        KeysetSummary keysetInfo = KeyInfoFactory.create(parsedKeyset);
        builder.copyOnWrite();
        KeysetRecord.setKeysetInfo((KeysetRecord) builder.instance, keysetInfo);
        GeneratedMessageLite keysetRecord = (KeysetRecord) builder.build();
        // The record's bytes are stored as hex text under clearTextKeysetStore.key; commit writes
        // synchronously and returns false on failure, and that false becomes an IOException so a
        // caller never takes an unsaved keyset as saved.
        if (!((SharedPreferences.Editor) clearTextKeysetStore.editor)
                .putString((String) clearTextKeysetStore.key, CoreUtils.bytesToHex(keysetRecord.toByteArray()))
                .commit()) {
            throw new IOException("Failed to write to SharedPreferences");
        }
    }

    /* Set up the CameraControl method channels. */
    public static void registerCameraControl(BinaryMessenger messenger,
                                             final ProxyService service) {
        // Without a service the channels still get a StandardCodec(0) and each handler is set to
        // null, so the same call both registers and clears the five channels.
        MessageCodec codec = service != null ? service.registrar.getCodec() : new StandardCodec(0);
        MessageChannel channel =
                new MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.camera_android_camerax.CameraControl.enableTorch",
                        codec, null);
        if (service != null) {
            // Each channel gets its own handler index: 0 here, then 1 for setZoomRatio, and so on
            // up to 4 for setExposureCompensationIndex.
            channel.setHandler(new CameraControlHandler(service, 0));
        } else {
            channel.setHandler(null);
        }

        /* Set up the CameraControl.setZoomRatio method channel. */
        MessageChannel zoomRatioChannel =
                new MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.camera_android_camerax.CameraControl.setZoomRatio",
                        codec, null);
        if (service != null) {
            zoomRatioChannel.setHandler(new CameraControlHandler(service, 1));
        } else {
            zoomRatioChannel.setHandler(null);
        }

        /* Set up the CameraControl.startFocusAndMetering method channel. */
        MessageChannel focusMeteringChannel =
                new MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.camera_android_camerax.CameraControl.startFocusAndMetering",
                        codec, null);
        if (service != null) {
            focusMeteringChannel.setHandler(new CameraControlHandler(service, 2));
        } else {
            focusMeteringChannel.setHandler(null);
        }

        /* Set up the CameraControl.cancelFocusAndMetering method channel. */
        MessageChannel cancelFocusChannel =
                new MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.camera_android_camerax.CameraControl.cancelFocusAndMetering",
                        codec, null);
        if (service != null) {
            cancelFocusChannel.setHandler(new CameraControlHandler(service, 3));
        } else {
            cancelFocusChannel.setHandler(null);
        }

        /* Set up the CameraControl.setExposureCompensationIndex method channel. */
        MessageChannel exposureIndexChannel =
                new MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.camera_android_camerax.CameraControl.setExposureCompensationIndex",
                        codec, null);
        if (service != null) {
            exposureIndexChannel.setHandler(new CameraControlHandler(service, 4));
            return;
        }
        exposureIndexChannel.setHandler(null);
    }

    /* Set up the QualitySelector.from method channel. */
    public static void registerQualitySelector(BinaryMessenger binaryMessenger,
                                               final QualitySelectorProxy qualitySelectorProxy) {
        // The codec comes from the proxy's provider when there is a proxy; with a null proxy a
        // StandardCodec(0) is used and all three channels get null handlers, clearing an earlier
        // registration.
        MessageCodec codec =
                qualitySelectorProxy != null
                        ? qualitySelectorProxy.provider.get()
                        : new StandardCodec(0);
        MessageChannel fromChannel =
                new MessageChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.camera_android_camerax.QualitySelector.from",
                        codec, null);
        if (qualitySelectorProxy != null) {
            // Handler indexes 0, 1 and 2 follow the channel order from, fromOrderedList and
            // getResolution.
            fromChannel.setHandler(new QualitySelectorHandler(qualitySelectorProxy, 0));
        } else {
            fromChannel.setHandler(null);
        }

        /* Set up the QualitySelector.fromOrderedList method channel. */
        MessageChannel orderedListChannel =
                new MessageChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.camera_android_camerax.QualitySelector.fromOrderedList",
                        codec, null);
        if (qualitySelectorProxy != null) {
            orderedListChannel.setHandler(new QualitySelectorHandler(qualitySelectorProxy, 1));
        } else {
            orderedListChannel.setHandler(null);
        }

        /* Set up the QualitySelector.getResolution method channel. */
        MessageChannel resolutionChannel =
                new MessageChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.camera_android_camerax.QualitySelector.getResolution",
                        codec, null);
        if (qualitySelectorProxy != null) {
            resolutionChannel.setHandler(new QualitySelectorHandler(qualitySelectorProxy, 2));
            return;
        }
        resolutionChannel.setHandler(null);
    }

    /* Starts the block as a coroutine; a failure while starting is reported to the completion and rethrown. */
    public static final void startCoroutine(SuspendFunction receiver, ScopedContinuation scope, ScopedContinuation completion) {
        try {
            // The coroutine is created without starting, wrapped by the continuation interceptor
            // of its context, and then started by resuming it with Unit.
            Continuation continuation = CoroutineIntrinsics.intercepted(
                    CoroutineIntrinsics.createCoroutineUnintercepted(receiver, scope, completion));
            ContinuationUtils.resumeWith(Unit.INSTANCE, continuation);
        } catch (Throwable e) {
            // completion receives the failure before the rethrow, so whatever waits on it is
            // finished and not left waiting for a result.
            completion.resumeWith(new Result.Failure(e));
            throw e;
        }
    }

    /**
     * Юзер-агент вида «Connect/версия (Android версия; модель)».
     */
    public static String buildUserAgent(Context context) {
        // A missing appVersion key or a null value counts as empty text.
        Object appVersionValue = CommonUtils.collectDeviceInfo(context).get("appVersion");
        String appVersion = appVersionValue != null ? appVersionValue.toString() : null;
        String release = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String version = ConfigHeaders.sanitizeValue(appVersion == null ? "" : appVersion);
        // An empty sanitized version becomes "0", so with no appVersion the agent starts with
        // "Connect/0 (Android "; release and model may stay empty after sanitizing.
        String versionValue = version.length() == 0 ? "0" : version;
        String releaseValue = ConfigHeaders.sanitizeValue(release == null ? "" : release);
        String modelValue = ConfigHeaders.sanitizeValue(model == null ? "" : model);
        return StringFormat.joinBuilder(new StringBuilder("Connect/").append(versionValue).append(" (Android ")
                .append(releaseValue).append("; "), modelValue, ")");
    }

    /**
     * Writes one UTF-8 report per call into dir, named from service and the given time, then
     * prunes older reports; the same service and time overwrite an earlier file, because
     * FileOutputStream truncates.
     */
    public static void writeCrashReport(File dir, String service, long time, String threadName, Throwable uncaughtThrowable) throws IOException {
        // mkdirs returns false when another thread or process created the directory in between, so
        // isDirectory is checked again before the failure path is taken.
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            ThrowHelper.failFileOperation(dir, "mkdirs ");
            return;
        }
        // E.g. service "main" and time 1000 give the file name crash-main-1000.txt.
        File file = new File(dir, "crash-" + service + "-" + time + ".txt");
        StringBuilder sb = new StringBuilder("необработанное исключение: процесс ");
        sb.append(service);
        sb.append(", поток ");
        sb.append(threadName);
        sb.append(", ");
        sb.append(CoreUtils.formatTimestamp(time, TimeZone.getDefault()));
        sb.append('\n');
        Throwable t = uncaughtThrowable;
        int causeDepth = 0;
        int framesWritten = 0;
        // At most 5 throwables of the cause chain and 30 stack frames in total.
        for (; t != null && causeDepth < 5; t = t.getCause(), causeDepth++) {
            if (causeDepth > 0) {
                sb.append("причина: ");
            }
            sb.append(t.getClass().getName());
            String message = t.getMessage();
            // Blank messages are left out; the others go through sanitizeForLog with 400 as its
            // limit argument.
            if (message != null && !message.trim().isEmpty()) {
                sb.append(": ");
                sb.append(CommonUtils.sanitizeForLog(400, message));
            }
            sb.append('\n');
            StackTraceElement[] stackTrace = t.getStackTrace();
            // framesWritten is shared by the whole chain, so a first throwable with 30 or more
            // frames leaves no frames for its causes, which then show only their class and message
            // lines.
            for (int frameIndex = 0; frameIndex < stackTrace.length && framesWritten < 30; frameIndex++, framesWritten++) {
                sb.append("  at ");
                sb.append(stackTrace[frameIndex]);
                sb.append('\n');
            }
            // A throwable that is its own cause would otherwise be printed again until the depth
            // limit of 5; the loop stops after printing it once.
            if (t.getCause() == t) {
                break;
            }
        }
        byte[] bytes = sb.toString().getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // Only the first 16384 bytes are written, so a long report is cut, possibly inside a
            // multi-byte UTF-8 character; sync flushes the file to the device so the report
            // survives an immediate end of the process.
            stream.write(bytes, 0, Math.min(bytes.length, 16384));
            stream.getFD().sync();
        }
        // listFiles returns null on an I/O error, which is treated as no files, so nothing is
        // deleted.
        File[] files = dir.listFiles(new CrashFileFilter());
        if (files == null) {
            files = new File[0];
        } else {
            Arrays.sort(files, new FileComparator(0));
        }
        // Keep only the last 5 reports.
        for (int index = 0; index < files.length - 5; index++) {
            // With 7 matching files, indexes 0 and 1 are deleted, leaving the last five in
            // FileComparator order; with 5 or fewer the loop does not run, and failed deletes are
            // ignored.
            files[index].delete();
        }
    }

    /** Wraps the exception with the file's canonical path and free space. */
    public static IOException inoperableFileException(File file, IOException e) {
        // The original exception is kept as the cause; if getCanonicalPath throws, the message
        // says the metadata could not be attached, and the result is still returned rather than
        // thrown.
        StringBuilder sb = new StringBuilder("Inoperable file:");
        try {
            sb.append(" canonical[" + file.getCanonicalPath() + "]" +
                    " freeSpace[" + file.getFreeSpace() + "]");
        } catch (IOException ex) {
            sb.append(" failed to attach additional metadata");
        }
        return new IOException(sb.toString(), e);
    }

    /**
     * Examines the parent directory before wrapping e: a null parent, a missing parent, and each
     * combination of file or directory with readable or writable lead to inoperableFileException,
     * so every path returns e wrapped with the canonical path and free space.
     */
    public static IOException diagnoseFileException(File file, IOException e) {
        File parent = file.getParentFile();
        if (parent == null) {
            return inoperableFileException(file, e);
        }

        if (!parent.exists()) {
            return inoperableFileException(file, e);
        }

        if (parent.isFile()) {
            if (!parent.canRead()) {
                if (parent.canWrite()) {
                    return inoperableFileException(file, e);
                } else {
                    return inoperableFileException(file, e);
                }
            } else {
                if (parent.canWrite()) {
                    return inoperableFileException(file, e);
                } else {
                    return inoperableFileException(file, e);
                }
            }
        } else {
            if (!parent.canRead()) {
                if (parent.canWrite()) {
                    return inoperableFileException(file, e);
                } else {
                    return inoperableFileException(file, e);
                }
            } else {
                if (parent.canWrite()) {
                    return inoperableFileException(file, e);
                } else {
                    return inoperableFileException(file, e);
                }
            }
        }
    }

    /**
     * Passes the maximum window bounds of the context's activity and the display density
     * to the engine. Does nothing if the context has no activity.
     */
    public static void updateDisplayMetrics(Context context, ResourceOwner resourceOwner) {
        Activity activity = findActivity(context);
        if (activity != null) {
            DisplayHelpers.instance.getClass();
            int sdkInt = PlatformInfo.apiVersion;
            int apiLevel = Build.VERSION.SDK_INT;
            Rect bounds;
            // From API R the maximum window bounds come from WindowManager; below it the display's
            // real size gives a rect at 0,0, e.g. a 1080 by 2400 display gives Rect(0, 0, 1080,
            // 2400).
            if (apiLevel >= Build.VERSION_CODES.R) {
                bounds = activity.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds();
            } else {
                Object windowService = activity.getSystemService(Context.WINDOW_SERVICE);
                Display defaultDisplay = ((WindowManager) windowService).getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getRealSize(point);
                bounds = new Rect(0, 0, point.x, point.y);
            }
            ScreenMetrics metrics;
            if (apiLevel >= Build.VERSION_CODES.R) {
                if (apiLevel < Build.VERSION_CODES.R) {
                    throw sneakyThrow(new Exception("Incompatible SDK version"));
                }
                metrics = CurrentMetricsApi30.instance.getCurrentMetrics(activity);
            } else {
                metrics = (apiLevel >= 36 ? new MetricsApi36()
                        : apiLevel >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? new MetricsApi35()
                        : apiLevel >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? new MetricsApi34()
                        : apiLevel >= Build.VERSION_CODES.S ? new MetricsApi31()
                        : apiLevel >= Build.VERSION_CODES.R ? new MetricsApi30()
                        : apiLevel >= Build.VERSION_CODES.Q ? new MetricsApi29() : new MetricsApi28()).create();
            }
            int left = bounds.left;
            int top = bounds.top;
            int right = bounds.right;
            int bottom = bounds.bottom;
            // These checks follow Rect's rule that left must not exceed right and top must not
            // exceed bottom; a violation goes to MatchContext.fail with both values instead of
            // sending a negative size.
            if (left <= right) {
                if (top <= bottom) {
                    // Width and height are sent in pixels along with the density, e.g. bounds 0,
                    // 0, 1080, 2400 send 1080 and 2400.
                    float width = new Rect(left, top, right, bottom).width();
                    float height = new Rect(left, top, right, bottom).height();
                    float density = context.getResources().getDisplayMetrics().density;
                    resourceOwner.display.updateDisplayMetrics(0, width, height, density);
                    return;
                }
                MatchContext.fail(StringConcat.joinRange("top must be less than or equal to bottom, top: ", top,
                        ", bottom: ", bottom));
                return;
            }
            MatchContext.fail(StringConcat.joinRange("Left must be less than or equal to right, left: ", left,
                    ", right: ", right));
        }
    }

    /**
     * Opens up the given resource file and copies the content to the given file.
     */
    public static boolean copyRawResource(File outFile, Resources resources, int resId) {
        // An unknown resId makes openRawResource throw, and that propagates because only the close
        // is guarded; once opened, the stream is closed even when the copy returns false, and
        // close errors are ignored.
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resId);
            return copyStreamToFile(outFile, inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Copies an input stream (ex. from a resource or a file) to a given file.
     */
    public static boolean copyStreamToFile(File outFile, InputStream inputStream) {
        // Disk writes are allowed on this thread only for the copy; the outer finally restores the
        // previous StrictMode policy, including when a write fails.
        StrictMode.ThreadPolicy prevPolicy = StrictMode.allowThreadDiskWrites();
        try {
            FileOutputStream outputStream = null;
            try {
                // false opens the file for overwrite, so an existing file is truncated rather than
                // appended to.
                outputStream = new FileOutputStream(outFile, false);
                int c;
                byte[] buffer = new byte[1024];
                // Copies 1024 bytes at a time until read returns -1; an IOException from read or
                // write is logged and gives false, leaving a partly written file behind.
                while ((c = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, c);
                }
                return true;
            } catch (IOException e) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: "
                        + e.getMessage());
                return false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } finally {
            StrictMode.setThreadPolicy(prevPolicy);
        }
    }

    /**
     * Schedules the hourly background check job, or cancels it when there is neither a session,
     * nor enabled update notifications, nor enabled news with a token. A pending job with the
     * same settings is left as it is.
     */
    public static void scheduleUpdateJob(Context context) {
        // getSystemService can return null, in which case nothing is scheduled or cancelled.
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        if (jobScheduler == null) {
            return;
        }
        SharedPreferences prefs =
                context.getSharedPreferences(
                        "connect_bg_config", Context.MODE_PRIVATE);

        KeyProvider.getKeyManager(context);

        // E.g. with no session, the updates flag off, the news flag on but a blank token, the
        // second cancel of job 7310 runs; a non-blank session alone is enough to keep scheduling.
        String session = prefs.getString("session", null);
        if ((session == null || KotlinTextOps.isBlank(session))
                && !ConfigReader.isFlagEnabled(context, "updates")) {
            if (!ConfigReader.isFlagEnabled(context, "news")) {
                jobScheduler.cancel(7310);
                return;
            }
            String token = context.getSharedPreferences("connect_bg_notify", Context.MODE_PRIVATE)
                    .getString("token", null);
            if (token == null || KotlinTextOps.isBlank(token)) {
                jobScheduler.cancel(7310);
                return;
            }
        }
        // A pending job counts as unchanged only with interval 3600000 ms (1 hour), flex 900000 ms
        // (15 minutes), persisted and needing no network; from API P the network check uses
        // getRequiredNetwork, below it the network type.
        JobInfo pending = jobScheduler.getPendingJob(7310);
        if (pending != null) {
            long intervalMillis = pending.getIntervalMillis();
            long flexMillis = pending.getFlexMillis();
            boolean persisted = pending.isPersisted();
            boolean needsNetwork = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? pending.getRequiredNetwork() != null
                    : pending.getNetworkType() != JobInfo.NETWORK_TYPE_NONE;
            if (intervalMillis == 3600000L && flexMillis == 900000L && persisted && !needsNetwork) {
                return;
            }
        }
        // The periodic values match the ones checked above, so the next call finds this job
        // unchanged and returns early.
        JobInfo.Builder builder =
                new JobInfo.Builder(7310, new ComponentName(context, NoticeJobService.class))
                        .setPersisted(true)
                        .setPeriodic(3600000L, 900000L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelHelper.applyJobSettings(builder);
        }
        // schedule replaces a job with the same id, so pending != null only selects the wording
        // for a moved job in the log text.
        int scheduleResult = jobScheduler.schedule(builder.build());
        // 1 is JobScheduler.RESULT_SUCCESS. Any other result is logged through logWarning instead
        // of logInfo.
        if (scheduleResult == JobScheduler.RESULT_SUCCESS) {
            DaemonLogger.logInfo(context, describeScheduleResult(scheduleResult, pending != null));
            return;
        }
        DaemonLogger.logWarning(context, describeScheduleResult(scheduleResult, pending != null));
    }

    /**
     * Turns an HttpResponse into short text: a negative status, as httpGet sets after an
     * exception, gives the stored error or a fixed network text when it is null; any other non-200
     * code is prefixed through Strings.prefixed.
     */
    public static String describeFailure(HttpResponse response) {
        int statusCode = response.statusCode;
        if (statusCode < 0) {
            String error = (String) response.error;
            return error == null ? "сеть" : error;
        }
        if (statusCode != HttpURLConnection.HTTP_OK) {
            return Strings.prefixed(statusCode, "ответ ");
        }
        // A 200 response without a body: the body was larger than the limit.
        return "ответ больше лимита";
    }

    /**
     * GET without redirects and caches. A 200 body larger than {@code maxBytes} is dropped;
     * on failure the status code is -1 and the error holds the exception name and elapsed seconds.
     */
    public static HttpResponse httpGet(String url, Map headers, int maxBytes) {
        // elapsedRealtime is unaffected by wall clock changes, so the seconds in an error text
        // measure only this call.
        long startedAt = SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait at most 15000 ms; redirects are not followed, so a 3xx
            // comes back as its own status with no body.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            // Keys and values are cast to String; a non-String entry throws ClassCastException,
            // which the outer catch turns into a -1 response.
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            int responseCode = connection.getResponseCode();
            // Any non-200 code, 304 included, returns at once with no body, etag or error.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return new HttpResponse(responseCode, null, null, null);
            }
            String etag = connection.getHeaderField("ETag");
            InputStream inputStream = connection.getInputStream();
            String body = null;
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                // Chunks are appended while the buffer holds at most maxBytes. E.g. with 262144, a
                // 262144-byte body is kept, because the check still passes and the next read
                // returns -1; a 270000-byte body ends the loop once the buffer passes the limit,
                // and body stays null.
                do {
                    int read = inputStream.read(chunk);
                    if (read < 0) {
                        body = buffer.toString("UTF-8");
                        break;
                    }
                    buffer.write(chunk, 0, read);
                } while (buffer.size() <= maxBytes);
            } catch (Throwable e) {
                // The exception is passed to closeWithSuppressed together with the stream, then
                // rethrown and caught by the outer catch.
                CommonUtils.closeWithSuppressed(inputStream, e);
                throw e;
            }
            inputStream.close();
            // A null body here means the size limit was passed; the response keeps status 200
            // without a body, which describeFailure reports as over the limit.
            if (body == null) {
                return new HttpResponse(responseCode, null, null, null);
            }
            return new HttpResponse(responseCode, body, etag, null);
        } catch (Exception e) {
            // Failures from URL parsing, connecting, reading or header casts end here; the error
            // holds the simple class name and whole elapsed seconds, e.g. 15400 ms gives 15.
            // Errors that are not Exceptions are not caught.
            Log.w("ConnectBg", "fetch failed: " + e.getClass().getSimpleName());
            long elapsed = SystemClock.elapsedRealtime() - startedAt;
            String error = e.getClass().getSimpleName() + ", " + elapsed / 1000L + " с";
            return new HttpResponse(-1, null, null, error);
        } finally {
            // disconnect also runs after the early non-200 return and after the size-limit case.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Maps a camera exception to an internal error code. */
    public static int cameraErrorCode(Exception e) {
        // Only the five listed reasons get their own codes; any other reason is logged and gives
        // 11.
        if (e instanceof CameraAccessException) {
            CameraAccessException accessException = (CameraAccessException) e;
            int reason = accessException.getReason();
            if (reason == CameraAccessException.CAMERA_DISABLED) {
                return 3;
            }
            if (reason == CameraAccessException.CAMERA_DISCONNECTED) {
                return 6;
            }
            if (reason == CameraAccessException.CAMERA_ERROR) {
                return 0;
            }
            if (reason == CameraAccessException.CAMERA_IN_USE) {
                return 1;
            }
            if (reason == CameraAccessException.MAX_CAMERAS_IN_USE) {
                return 2;
            }
            Log.w("CXCP", "Unexpected CameraAccessException: " + accessException);
            return 11;
        }
        // CameraAccessException is a checked type unrelated to IllegalArgumentException and
        // SecurityException, so the order of these checks does not change any result.
        if (e instanceof IllegalArgumentException) {
            return 7;
        }
        if (e instanceof SecurityException) {
            return 8;
        }
        boolean shutterSoundFailure = false;
        // Only on API P, a RuntimeException whose top frame is a method named _enableShutterSound
        // gets code 10; an empty stack trace compares null with that name and does not match.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && e instanceof RuntimeException) {
            StackTraceElement[] stackTrace = ((RuntimeException) e).getStackTrace();
            shutterSoundFailure = CollectionUtils.areEqual(
                    stackTrace.length == 0 ? null : stackTrace[0].getMethodName(), "_enableShutterSound");
        }
        if (shutterSoundFailure) {
            return 10;
        }
        Log.w("CXCP", "Unexpected throwable: " + e);
        return 11;
    }

    /**
     * The profiles key is read only from API TIRAMISU; when the API is older or the key is absent,
     * DefaultDynamicRanges.INSTANCE is returned instead of a wrapper.
     */
    public static TaggedHolder dynamicRangesOf(CameraCharacteristicsHolder info) {
        int apiLevel = Build.VERSION.SDK_INT;
        TaggedHolder ranges = null;
        if (apiLevel >= Build.VERSION_CODES.TIRAMISU) {
            CameraCharacteristics.Key<DynamicRangeProfiles> key = CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES;
            DynamicRangeProfiles profiles = ((CameraMetadata) info).get(key);
            if (profiles != null) {
                if (apiLevel < Build.VERSION_CODES.TIRAMISU) {
                    String message = StringConcat.wrapInt(apiLevel,
                            "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher. is not supported on API ",
                            " (requires API 33)");
                    throw new IllegalStateException(message);
                }
                ranges = new TaggedHolder(29, new DynamicRangeProfilesWrapper(profiles));
            }
        }
        if (ranges == null) {
            return DefaultDynamicRanges.INSTANCE;
        }
        return ranges;
    }

    /**
     * GET with the app user agent and a JSON Accept header, capped at 262144 bytes (256 KiB). A
     * 200 is returned as is, even when its body is null because it passed the cap; any other
     * status keeps only its code and error.
     */
    public static HttpResponse fetchJson(Context context, String url) {
        KeyValue[] headers = new KeyValue[2];
        headers[0] = new KeyValue("User-Agent", buildUserAgent(context));
        headers[1] = new KeyValue("Accept", "application/json");
        HttpResponse response = httpGet(url, CollectionUtils.mapOf(headers), 262144);
        int statusCode = response.statusCode;
        if (statusCode == HttpURLConnection.HTTP_OK) {
            return response;
        }
        return new HttpResponse(statusCode, null, null, (String) response.error);
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity is found; a chain
     * that ends in a context that is neither, such as an application context, gives null.
     */
    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /** Returns the result of a finished future, waiting through interruptions. */
    public static Object getDone(Future future) throws ExecutionException {
        // The future is done, so get does not wait; some implementations still throw
        // InterruptedException when the thread's flag is set, and throwing clears the flag, so get
        // is retried and the flag set again before returning.
        if (future.isDone()) {
            boolean interrupted = false;
            while (true) {
                Object value;
                try {
                    value = future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                    continue;
                } catch (Throwable e) {
                    // Any other throwable, such as ExecutionException or CancellationException, is
                    // rethrown after the interrupt flag is restored.
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                    throw e;
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                return value;
            }
        }
        // A future that is not done is reported through ThrowHelper.fail. This method does not block
        // on it.
        ThrowHelper.fail(CommonUtils.lenientFormat("Future was expected to be done: %s", future));
        return null;
    }

    /**
     * Set bits are named in a fixed order, 4 first, then 1, then 2, joined by "|". E.g. 7 gives
     * IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE, 3 gives PREVIEW|VIDEO_CAPTURE, and 0 or 8 gives an
     * empty string.
     */
    public static String describeUseCases(int flags) {
        ArrayList<String> names = new ArrayList<>();
        if ((flags & 4) != 0) {
            names.add("IMAGE_CAPTURE");
        }
        if ((flags & 1) != 0) {
            names.add("PREVIEW");
        }
        if ((flags & 2) != 0) {
            names.add("VIDEO_CAPTURE");
        }
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = names.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

    /**
     * Tries names built from the process id, thread id and a counter from 0 to 99 in the cache
     * dir; createNewFile is atomic, so the first name that did not exist is claimed. E.g. pid 1234
     * and tid 1240 try .font1234-1240-0 first. After 100 taken names or I/O errors it returns
     * null.
     */
    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * If a CrashHandler is already the default, the call does nothing, so handlers are not
     * stacked; otherwise the current default handler is passed to the new one.
     */
    public static void installCrashHandler(Context context, String processName) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashHandler) {
            return;
        }
        // Falls back to context itself when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(appContext, processName, previous));
    }

    /**
     * Opens the uri read-only and maps its whole current size read-only; a null descriptor or any
     * IOException, such as FileNotFoundException from the resolver, gives null.
     */
    public static MappedByteBuffer mmap(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                long size = channel.size();
                // The mapping stays valid after the stream, channel and descriptor are closed by
                // the try blocks.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * One config gives a plain InputConfiguration from its width, height and format. Several
     * configs become one stream info each, tied to cameraId, and InputConfigApi31.create receives
     * the first entry's format.
     */
    public static final InputConfiguration createInputConfiguration(String cameraId, List configs) {
        if (!configs.isEmpty()) {
            if (configs.size() == 1) {
                InputConfigData data = (InputConfigData) CollectionUtils.first(configs);
                return new InputConfiguration(data.width, data.height, data.format);
            }
            ArrayList streamInfos = new ArrayList<>(Iterables.collectionSizeOrDefault(configs, 10));
            for (InputConfigData data : (List<InputConfigData>) configs) {
                InputConfigApi31.prepare();
                streamInfos.add(InputConfigApi31.streamInfo(cameraId, data.width, data.height));
            }
            return InputConfigApi31.create(((InputConfigData) CollectionUtils.first(configs)).format, streamInfos);
        }
        // An empty list is reported through ThrowHelper.fail. The method never builds a configuration
        // from it.
        ThrowHelper.fail("Call to create InputConfiguration but list of InputConfigData is empty.");
        return null;
    }

    /** Reads an encrypted keyset record from the holder's stream and decrypts it with the Aead. */
    public static KeysetStore readEncryptedKeyset(TaggedHolder holder, Aead decrypter, byte[] associatedData)
            throws IOException, GeneralSecurityException {
        // holder.value must be a ByteArrayInputStream; it is closed whether parsing succeeds or
        // throws.
        ByteArrayInputStream input = (ByteArrayInputStream) holder.value;
        KeysetRecord record;
        try {
            record = KeysetRecord.parseFrom(input, ExtensionRegistryLite.getEmptyRegistry());
        } finally {
            input.close();
        }
        // An empty encrypted field is reported as an empty keyset before any decryption is tried.
        if (record.getEncryptedKeyset().size() != 0) {
            KeysetProto keyset;
            try {
                // Decryption needs the associatedData used by saveEncryptedKeyset, and a failing
                // decrypt propagates as thrown; bytes that decrypt but do not parse go to
                // KeysetErrors.fail, and a keyset with no keys throws GeneralSecurityException.
                keyset = KeysetProto.parseFrom(
                        decrypter.decrypt(record.getEncryptedKeyset().toByteArray(), associatedData),
                        ExtensionRegistryLite.getEmptyRegistry());
                if (keyset == null || keyset.getKeyCount() <= 0) {
                    throw new GeneralSecurityException("empty keyset");
                }
            } catch (InvalidProtocolBufferException e) {
                KeysetErrors.fail("invalid keyset, corrupted key material");
                return null;
            }
            return KeysetStore.fromKeyset(keyset);
        }
        KeysetErrors.fail("empty keyset");
        return null;
    }

    /** Adds an element to a single value or list, turning a single value into a list. */
    public static final Object appendOrList(Object current, Object element) {
        // One slot holds a single value until a second arrives: null then a gives a, a then b
        // gives [a, b], and [a, b] then c adds in place. Any current value that is an ArrayList is
        // appended to rather than wrapped.
        if (current == null) {
            return element;
        }
        if (current instanceof ArrayList) {
            ((ArrayList) current).add(element);
            return current;
        }
        ArrayList list = new ArrayList<>(4);
        list.add(current);
        list.add(element);
        return list;
    }

    /**
     * Uses the first track whose mime starts with image/; an exception from the extractor is
     * logged, and since the fields are set together at the end, metadata is then left unchanged.
     */
    public static void readHeifRotation(ImageMetadata metadata, MediaExtractor extractor) {
        try {
            int trackCount = extractor.getTrackCount();
            int rotation = 0;
            for (int track = 0; track < trackCount; track++) {
                MediaFormat trackFormat = extractor.getTrackFormat(track);
                String mime = trackFormat.getString("mime");
                if (mime != null && mime.startsWith("image/")) {
                    if (trackFormat.containsKey("rotation-degrees")) {
                        rotation = trackFormat.getInteger("rotation-degrees");
                    }
                    int rawWidth = metadata.rawWidth;
                    int rawHeight = metadata.rawHeight;
                    // The swap and the crossed assignment cancel out for 0 and 180: raw 4000 by
                    // 3000 stays width 4000, height 3000 at rotation 0, and becomes width 3000,
                    // height 4000 at 90 or 270.
                    if (rotation != 90 && rotation != 270) {
                        int swap = rawHeight;
                        rawHeight = rawWidth;
                        rawWidth = swap;
                    }
                    metadata.height = rawWidth;
                    metadata.width = rawHeight;
                    metadata.rotation = rotation;
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e);
        }
    }

    /** Reads at most the first 16 KiB of the file. */
    public static byte[] readHead(File file) throws IOException {
        // read may return fewer bytes than asked, so it loops; if the file shrinks and read
        // returns -1 early, the result is cut to the bytes read. E.g. a 10-byte file gives 10
        // bytes, an empty file an empty array, and a larger file its first 16384 bytes.
        int size = (int) Math.min(file.length(), 16384L);
        byte[] buffer = new byte[size];
        int offset = 0;
        try (FileInputStream stream = new FileInputStream(file)) {
            while (offset < size) {
                int read = stream.read(buffer, offset, size - offset);
                if (read <= 0) {
                    break;
                }
                offset += read;
            }
        }
        if (offset == size) {
            return buffer;
        }
        return Arrays.copyOf(buffer, offset);
    }

    /** Runs the command with a watchdog thread and collects its merged output; null on failure. */
    public static OutputCollector runProcess(long timeoutMs, int limit, String[] command) {
        // stderr is merged into stdout so a single stream is read; the daemon watchdog thread gets
        // timeoutMs and the process, and does not keep the JVM alive.
        Process process = null;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Thread watchdog = new Thread(new ProcessWatchdog(timeoutMs, process), "app-proc-watchdog");
            watchdog.setDaemon(true);
            watchdog.start();
            OutputCollector output = new OutputCollector(limit);
            output.readFrom(process.getInputStream());
            // The watchdog is interrupted once reading returns; destroy in finally runs on every
            // path, and any exception gives null.
            watchdog.interrupt();
            return output;
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /** Runs the callable while holding an exclusive lock on the file. */
    public static Object withFileLock(File file, Callable callable) throws Exception {
        // The monitor orders callers within this process, and channel.lock then blocks until no
        // other process holds the file lock; a parent that cannot be created throws IOException
        // before the file is opened.
        synchronized (LOCK) {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.isDirectory() && !parentFile.mkdirs()) {
                throw new IOException("mkdirs " + parentFile);
            }
            // Resources close in reverse order, lock first, then channel, then file, whether
            // callable returns or throws.
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                 FileChannel channel = randomAccessFile.getChannel();
                 FileLock lock = channel.lock()) {
                return callable.call();
            }
        }
    }

    /**
     * Background check: subscription status from the config endpoint, service notices
     * and a new app version. The outcome of each part is written to the daemon log.
     */
    public static void runSubscriptionCheck(Context context, StopCondition runStopped) throws UnsupportedEncodingException, JSONException {
        // Three parts run in order, subscription status, notices and app update, each ending in a
        // status text. A stop seen after the first part logs the subscription status with a stop
        // note; a stop seen after notices returns without a log line.
        ConnectBgStore store = new ConnectBgStore(context, 0);
        SessionConfig ctx;
        // Session values are read together under ConnectBgStore.LOCK; a blank session or a missing
        // ident leaves ctx null, and no request is made.
        synchronized (ConnectBgStore.LOCK) {
            String session = store.getValue("session");
            if (session != null && KotlinTextOps.isBlank(session)) {
                session = null;
            }
            if (session == null) {
                ctx = null;
            } else {
                String ident = store.prefs.getString("ident", null);
                if (ident == null) {
                    ctx = null;
                } else {
                    String subId = store.prefs.getString("subId", null);
                    String baseUrl = store.prefs.getString("baseUrl", null);
                    String configPath = store.prefs.getString("configPath", null);
                    String base = CoreUtils.normalizeEndpoint(baseUrl);
                    String path = configPath != null ? KotlinTextOps.trim(configPath).toString() : null;
                    // A stored path that does not fully match CONFIG_PATH_PATTERN falls back to the
                    // default path.
                    if (path == null || !ConfigHeaders.CONFIG_PATH_PATTERN.pattern.matcher(path).matches()) {
                        path = "/app/v1/config";
                    }
                    // E.g. a normalized base B with no stored path, or a path that fails the
                    // pattern, gives B + /app/v1/config.
                    String configUrl = base.concat(path);
                    String deviceId = store.getValue("deviceId");
                    String title = store.prefs.getString("title", null);
                    String renewUrl = store.getValue("renewUrl");
                    Map savedHeaders = ConnectBgStore.jsonToMap(store.prefs.getString("headers", null));
                    ctx = new SessionConfig(ident, subId, configUrl, session, deviceId, title, renewUrl, savedHeaders);
                }
            }
        }
        String status;
        if (ctx == null) {
            status = "нет контекста";
        } else if (store.prefs.getBoolean("rejected401", false)) {
            // rejected401 is set after a 401 further down; while it stays set, no request is made.
            status =
                    "сессия не принята (401), ждём входа в приложении — не спрашиваем";
        } else {
            String session = ctx.session;
            String deviceId = ctx.deviceId;
            Map savedHeaders = ctx.headers;
            Map deviceInfo = CommonUtils.collectDeviceInfo(context);
            Object appVersionValue = deviceInfo.get("appVersion");
            String appVersion = appVersionValue != null ? appVersionValue.toString() : null;
            // An empty appVersion counts as missing, and so does a build number that is empty or
            // "0", so their headers are left out.
            if (appVersion == null || appVersion.length() <= 0) {
                appVersion = null;
            }
            Object buildValue = deviceInfo.get("buildNumber");
            String buildNumber = buildValue != null ? buildValue.toString() : null;
            if (buildNumber == null || buildNumber.length() <= 0 || buildNumber.equals("0")) {
                buildNumber = null;
            }
            // Model and OS version headers are always present, with unknown when the sanitized
            // value is empty.
            String model = Build.MODEL;
            String modelValue = ConfigHeaders.sanitizeValue(model == null ? "" : model);
            String deviceModel = modelValue.length() == 0 ? "unknown" : modelValue;
            KeyValue modelHeader = new KeyValue("X-Device-Model", deviceModel);
            String release = Build.VERSION.RELEASE;
            String releaseValue = ConfigHeaders.sanitizeValue(release != null ? release : "");
            String osVersion = releaseValue.length() != 0 ? releaseValue : "unknown";
            KeyValue[] pairs = {modelHeader, new KeyValue("X-Os-Version", osVersion)};
            LinkedHashMap clientHeaders = new LinkedHashMap<>(CollectionUtils.mapCapacity(2));
            CollectionUtils.putAll(clientHeaders, pairs);
            // User-Agent is added only together with X-App-Version, when appVersion is known.
            if (appVersion != null) {
                clientHeaders.put("User-Agent", buildUserAgent(context));
                clientHeaders.put("X-App-Version", appVersion);
            }
            if (buildNumber != null) {
                clientHeaders.put("X-App-Build", buildNumber);
            }
            String savedEtag = store.prefs.getString("etag", null);
            if (savedEtag == null || KotlinTextOps.isBlank(savedEtag)) {
                savedEtag = null;
            }
            Map headers = null;
            String token = KotlinTextOps.trim(session).toString();
            // The request is built only when the trimmed session and device id are non-empty
            // visible ASCII; otherwise headers stays null and the status reports an incomplete
            // context.
            if (token.length() > 0 && ConfigHeaders.isVisibleAscii(token) && deviceId != null) {
                String device = KotlinTextOps.trim(deviceId).toString();
                if (device.length() > 0 && ConfigHeaders.isVisibleAscii(device)) {
                    headers = new LinkedHashMap<>();
                    // For each forwarded name, the stored value and the current client value are
                    // sanitized, and empty ones count as absent.
                    for (String name : ConfigHeaders.FORWARDED_HEADERS) {
                        String saved = (String) savedHeaders.get(name);
                        String savedValue = saved != null ? ConfigHeaders.sanitizeValue(saved) : null;
                        if (savedValue == null || savedValue.length() <= 0) {
                            savedValue = null;
                        }
                        String client = (String) clientHeaders.get(name);
                        String clientValue = client != null ? ConfigHeaders.sanitizeValue(client) : null;
                        if (clientValue == null || clientValue.length() <= 0) {
                            clientValue = null;
                        }
                        // Client headers win when present; others fall back to the client value.
                        if (ConfigHeaders.SAFE_HEADERS.contains(name) ? clientValue != null : savedValue == null) {
                            savedValue = clientValue;
                        }
                        // E.g. a name in SAFE_HEADERS with saved 1 and client 2 sends 2; a name
                        // outside it sends the saved 1, or the client 2 when nothing is saved; a
                        // name with neither value is left out.
                        if (savedValue != null) {
                            headers.put(name, savedValue);
                        }
                    }
                    // These fixed headers are put after the forwarded ones, so they replace any
                    // forwarded header with the same name.
                    headers.put("Accept", "application/json");
                    headers.put("X-Device-Id", device);
                    headers.put("X-Device-Os", "android");
                    headers.put("Authorization", "Bearer ".concat(token));
                    // If-None-Match is sent only for a non-blank, visible-ASCII stored etag, so
                    // the server can answer 304 when nothing changed.
                    if (savedEtag != null) {
                        String tag = KotlinTextOps.trim(savedEtag).toString();
                        if (tag.length() > 0 && ConfigHeaders.isVisibleAscii(tag)) {
                            headers.put("If-None-Match", tag);
                        }
                    }
                }
            }
            if (headers == null) {
                status = "контекст неполный";
            } else {
                // A config body above 4194304 bytes (4 MiB) comes back as a 200 without a body and
                // ends as a response without status.
                HttpResponse response = httpGet(ctx.configUrl, headers, 4194304);
                if (response.statusCode < 0) {
                    status = StringFormat.joinThree("сервер недоступен (",
                            (String) response.error, ")");
                } else {
                    long now = System.currentTimeMillis();
                    int statusCode = response.statusCode;
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            status = "без изменений";
                        } else if (statusCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
                            status = Strings.prefixed(statusCode, "ответ ");
                        } else {
                            // On 401 the flag is set only if a session is still stored with the
                            // same ident as at the start, so a newer login made during the request
                            // is not marked rejected.
                            String ident = ctx.ident;
                            synchronized (ConnectBgStore.LOCK) {
                                if (store.hasSession()
                                        && CollectionUtils.areEqual(store.prefs.getString("ident", null), ident)) {
                                    store.prefs.edit().putBoolean("rejected401", true).commit();
                                }
                            }
                            status =
                                    "сессия не принята (401), ждём входа в приложении";
                        }
                    } else {
                        String body = (String) response.body;
                        StatusResponse parsed = null;
                        if (body != null && !KotlinTextOps.isBlank(body)) {
                            JSONObject object;
                            try {
                                object = new JSONObject(body);
                            } catch (JSONException e) {
                                object = null;
                            }
                            if (object != null) {
                                // A body that is not a JSON object, or whose status normalizes to
                                // null, leaves parsed null.
                                String statusValue = ConfigHeaders.normalizeValue(object.opt("status"));
                                if (statusValue != null) {
                                    Object expiresValue = object.opt("expiresAt");
                                    Long expiresAt;
                                    if (expiresValue instanceof String) {
                                        expiresAt = TimeParser.parseIso((String) expiresValue);
                                    } else if (expiresValue instanceof Number) {
                                        long longValue = ((Number) expiresValue).longValue();
                                        // Values in seconds are converted to milliseconds.
                                        if (1L <= longValue && longValue < 100000000000L) {
                                            longValue *= 1000L;
                                        }
                                        // E.g. 1000 becomes 1000000 ms, 200000000000 is kept as
                                        // milliseconds, and zero or negative numbers give no
                                        // expiry.
                                        expiresAt = longValue <= 0L ? null : longValue;
                                    } else {
                                        expiresAt = null;
                                    }
                                    parsed = new StatusResponse(statusValue, expiresAt);
                                }
                            }
                        }
                        if (parsed == null) {
                            status = "ответ без статуса";
                        } else {
                            String ident = ctx.ident;
                            String etag = (String) response.etag;
                            StatusTransition result;
                            synchronized (ConnectBgStore.LOCK) {
                                // The same ident check as for 401: if the subscription changed
                                // during the request, nothing is stored and result stays null.
                                if (store.hasSession()
                                        && CollectionUtils.areEqual(store.prefs.getString("ident", null), ident)) {
                                    // updateState takes the last stored status and the parsed one;
                                    // its result gives the new state and the flagged, ended and
                                    // shouldNotify choices used below.
                                    result = ConfigHeaders.updateState(store.getLastStatus(), parsed);
                                    SharedPreferences.Editor editor = store.prefs.edit()
                                            .putString("lastStatus", result.state.state)
                                            .putBoolean("endedNotified", result.state.blocked);
                                    // A blank or missing etag removes the stored one, so the next
                                    // request sends no If-None-Match.
                                    String etagValue = etag != null ? KotlinTextOps.trim(etag).toString() : null;
                                    if (etagValue == null || etagValue.length() <= 0) {
                                        etagValue = null;
                                    }
                                    if (etagValue != null) {
                                        editor.putString("etag", etagValue);
                                    } else {
                                        editor.remove("etag");
                                    }
                                    // Flag fields keep status, time and expiry; they are cleared
                                    // only when the response is not flagged and its status is
                                    // outside BLOCKED_STATUSES, so a blocked status without a flag
                                    // keeps earlier flag data.
                                    if (result.flagged) {
                                        editor.putString("flagStatus", parsed.status).putLong("flagAtMs", now);
                                        Long expiresAt = parsed.expiresAt;
                                        if (expiresAt != null) {
                                            editor.putLong("flagExpMs", expiresAt);
                                        } else {
                                            editor.remove("flagExpMs");
                                        }
                                    } else if (!ConfigHeaders.BLOCKED_STATUSES.contains(parsed.status)) {
                                        editor.remove("flagStatus").remove("flagAtMs").remove("flagExpMs");
                                    }
                                    // commit runs while the lock is held, so another reader under
                                    // the lock sees all these fields from one response.
                                    editor.commit();
                                } else {
                                    result = null;
                                }
                            }
                            if (result == null) {
                                status = "подписку сменили во время проверки";
                            } else {
                                // ended cancels the notification tagged sub-ended; a
                                // RuntimeException from the manager is ignored.
                                if (result.ended) {
                                    try {
                                        NotificationManager notificationManager =
                                                context.getSystemService(NotificationManager.class);
                                        if (notificationManager != null) {
                                            notificationManager.cancel("sub-ended", 7304);
                                        }
                                    } catch (RuntimeException e) {
                                    }
                                }
                                if (!result.shouldNotify) {
                                    status = parsed.status.concat(result.flagged ?
                                            ", отметка для приложения"
                                            : "");
                                } else {
                                    boolean shown = false;
                                    // The expiry notification needs the subscription flag on and
                                    // notifications enabled; any skip, a null manager or a failed
                                    // notify is reported with the notifications-off text.
                                    if (ConfigReader.isFlagEnabled(context, "subscription")) {
                                        NotificationManager notificationManager =
                                                context.getSystemService(NotificationManager.class);
                                        if (notificationManager != null && notificationManager.areNotificationsEnabled()) {
                                            String title = ctx.title;
                                            String statusValue = parsed.status;
                                            String renewUrl = ctx.renewUrl;
                                            NotificationManager manager =
                                                    context.getSystemService(NotificationManager.class);
                                            if (manager != null) {
                                                NotificationChannels.ensureSubscription(manager);
                                                String text;
                                                // limited and disabled get their own texts; any
                                                // other status gets the renew text.
                                                if (statusValue.equals("limited")) {
                                                    text = "Трафик по подписке исчерпан — продлите подписку или смените тариф";
                                                } else if (statusValue.equals("disabled")) {
                                                    text = "Подписка отключена — обратитесь в поддержку";
                                                } else {
                                                    text = "Продлите подписку, чтобы снова подключаться к VPN";
                                                }
                                                Notification.Builder builder =
                                                        VpnCoreHelper.createNotificationBuilder(context, "subscription");
                                                String shortTitle = null;
                                                // The title is collapsed to single spaces, trimmed
                                                // and cut to 60 characters; e.g. "  Basic   plan "
                                                // becomes "Basic plan", and an empty result uses the
                                                // default title.
                                                if (title != null) {
                                                    Pattern whitespace = Pattern.compile("\\s+");
                                                    String collapsed = whitespace.matcher(title).replaceAll(" ");
                                                    String trimmed = KotlinTextOps.trim(collapsed).toString();
                                                    shortTitle = KotlinTextOps.take(60, trimmed);
                                                    if (shortTitle.length() <= 0) {
                                                        shortTitle = null;
                                                    }
                                                }
                                                Notification.Builder builderChecked = builder.setContentTitle(shortTitle == null
                                                                ? "Подписка закончилась"
                                                                : StringFormat.joinThree("Подписка «", shortTitle,
                                                                "» закончилась"))
                                                        .setContentText(text)
                                                        .setStyle(new Notification.BigTextStyle().bigText(text))
                                                        .setCategory("status")
                                                        .setContentIntent(ContentIntents.openActivity(context, "expired", 7304));
                                                // The renew action is added only when
                                                // buildRenewIntent returns an intent.
                                                PendingIntent intent =
                                                        VpnCoreHelper.buildRenewIntent(context, "sub-ended", 7304, renewUrl);
                                                if (intent != null) {
                                                    builderChecked.addAction(new Notification.Action.Builder(
                                                            Icon.createWithResource(context, R.drawable.ic_tile),
                                                            "Продлить", intent).build());
                                                }
                                                Notification notification = builderChecked.build();
                                                try {
                                                    manager.notify("sub-ended", 7304, notification);
                                                    shown = true;
                                                } catch (RuntimeException e) {
                                                    shown = false;
                                                }
                                            }
                                        }
                                    }
                                    status =
                                            parsed.status + ", " +
                                                    (shown ?
                                                            "показано «закончилась»"
                                                    : "уведомление выключено");
                                }
                            }
                        }
                    }
                }
            }
        }
        // A stop here logs the subscription status with a stop note and skips notices and updates.
        if ((Boolean) runStopped.get()) {
            DaemonLogger.logInfo(context,
                    "фон: подписка — " + status +
                            "; задачу остановила система");
            return;
        }
        // canNotify is read once and decides both the notices and the update parts.
        NotificationManager notificationService = context.getSystemService(NotificationManager.class);
        boolean canNotify = notificationService != null && notificationService.areNotificationsEnabled();
        String news;
        if (!canNotify) {
            news = "уведомления выключены";
        } else if (!ConfigReader.isFlagEnabled(
                context, "news")) {
            news = "выкл";
        } else {
            SharedPreferences notifyPrefs =
                    context.getSharedPreferences(
                            "connect_bg_notify", Context.MODE_PRIVATE);

            String token = notifyPrefs.getString("token", null);
            if (token == null || KotlinTextOps.isBlank(token)) {
                token = null;
            }
            if (token == null) {
                news = "нет контекста";
            } else {
                long now = System.currentTimeMillis();
                String baseUrl = notifyPrefs.getString("baseUrl", null);
                String tenant = notifyPrefs.getString("tenant", null);
                if (tenant == null || KotlinTextOps.isBlank(tenant)) {
                    tenant = null;
                }
                long successMs = notifyPrefs.getLong("noticeOkMs", 0L);
                // Ask a little further back than the last successful fetch.
                long since;
                // 21600000 ms is 6 hours: a last success at 30000000 asks since 8400000, while no
                // success, or one earlier than 6 hours after 0, asks since 0.
                if (successMs <= 0L || (since = successMs - 21600000L) < 0L) {
                    since = 0L;
                }
                // Token and tenant are URL-encoded; a missing tenant is sent as an empty value.
                HttpResponse response =
                        fetchJson(context,
                                CoreUtils.normalizeEndpoint(baseUrl) +
                                        "/app/v1/notices?token=" +
                                        URLEncoder.encode(token, "UTF-8") +
                                        "&tenant=" +
                                        URLEncoder.encode(tenant == null ? "" : tenant, "UTF-8") +
                                        "&since=" + (since < 0L ? 0L : since));
                String body = (String) response.body;
                String newsStatus;
                if (body == null) {
                    newsStatus = StringFormat.joinThree("сервер недоступен (",
                            describeFailure(response), ")");
                } else {
                    // noticeOkMs moves forward for any 200 body, before it is parsed, so a body
                    // without usable notices still advances the next since.
                    notifyPrefs.edit().putLong("noticeOkMs", now).commit();
                    Map shownBefore = EmptyMapValue.INSTANCE;
                    String shownJson = notifyPrefs.getString("shownNotices", null);
                    // shownNotices maps notice id to the time it was shown; unreadable JSON counts
                    // as nothing shown, so those notices can be posted again.
                    if (shownJson != null) {
                        try {
                            JSONObject object = new JSONObject(shownJson);
                            Iterator<String> keys = object.keys();
                            kotlin.sequences.Sequence keySequence = SequenceUtils.asSequence(keys);
                            Map parsedShown = new LinkedHashMap<>();
                            Iterator iterator = keySequence.iterator();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                parsedShown.put(key, object.optLong(key, 0L));
                            }
                            shownBefore = parsedShown;
                        } catch (JSONException e) {
                        }
                    }
                    LinkedHashMap shown = new LinkedHashMap<>(shownBefore);
                    Iterable notices = EmptyReadOnlyList.INSTANCE;
                    // Each entry needs an id and either a title or non-empty text; others are
                    // dropped, and from and until go through optPositiveLong.
                    if (!KotlinTextOps.isBlank(body)) {
                        JSONArray array;
                        try {
                            array = new JSONObject(body).optJSONArray("notices");
                        } catch (JSONException e) {
                            array = null;
                        }
                        if (array != null) {
                            ArrayList list = new ArrayList<>();
                            notices = list;
                            int length = array.length();
                            for (int index = 0; index < length; index++) {
                                JSONObject item = array.optJSONObject(index);
                                if (item != null) {
                                    String id = CoreUtils.optStringValue("id", item);
                                    if (id != null) {
                                        String title = CoreUtils.optStringValue("title", item);
                                        String text = CoreUtils.optStringValue("text", item);
                                        if (text == null) {
                                            text = "";
                                        }
                                        if (title != null || text.length() != 0) {
                                            list.add(new NoticeItem(id, title, text, CoreUtils.optStringValue("url", item),
                                                    CoreUtils.optPositiveLong("from", item),
                                                    CoreUtils.optPositiveLong("until", item)));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Set shownIds = shown.keySet();
                    HashSet seen = new HashSet<>();
                    ArrayList fresh = new ArrayList<>();
                    for (Object element : notices) {
                        NoticeItem notice = (NoticeItem) element;
                        // A notice is new if its id was not shown before and not already seen in
                        // this body, so a repeated id is posted once; it is skipped when until is
                        // at or before now, or from is more than 300000 ms (5 minutes) ahead.
                        if (!shownIds.contains(notice.id) && seen.add(notice.id)) {
                            Long until = notice.until;
                            if (until != null && until <= now) {
                                continue;
                            }
                            Long from = notice.from;
                            if (from != null && from > now + 300000L) {
                                continue;
                            }
                            fresh.add(element);
                        }
                    }
                    // At most 3 notices are posted per run; the rest stay unmarked and can be
                    // posted on a later run.
                    List toShow = CollectionUtils.take(3, fresh);
                    for (NoticeItem notice : (List<NoticeItem>) toShow) {
                        String id = notice.id;
                        String text = notice.text;
                        NotificationManager notificationManager =
                                context.getSystemService(NotificationManager.class);
                        if (notificationManager != null) {
                            int apiLevel = Build.VERSION.SDK_INT;
                            if (apiLevel >= Build.VERSION_CODES.O) {
                                ChannelHelper.requireOreo();
                                NotificationChannel channel =
                                        ChannelHelper.createChannel(NotificationManager.IMPORTANCE_DEFAULT, "news", "Новости сервиса");
                                channel.setDescription("Объявления сервиса: работы, изменения, новое");
                                notificationManager.createNotificationChannel(channel);
                            }
                            String title = notice.title;
                            if (title == null) {
                                title = "Новости сервиса";
                            }
                            Notification.Builder builder = VpnCoreHelper.createNotificationBuilder(context, "news")
                                    .setContentTitle(title)
                                    .setContentIntent(ContentIntents.openActivity(context, "news", 7302));
                            if (text.length() > 0) {
                                builder.setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text));
                            }
                            PendingIntent intent =
                                    VpnCoreHelper.buildRenewIntent(context, "notice:".concat(id), 7302, notice.url);
                            if (intent != null) {
                                builder.addAction(new Notification.Action.Builder(
                                        Icon.createWithResource(context, R.drawable.ic_tile),
                                        "Подробнее", intent).build());
                            }
                            // From API O a notice with until times out then, but no sooner than
                            // 60000 ms from now; e.g. until 20 seconds away gives a 60-second
                            // timeout.
                            if (apiLevel >= Build.VERSION_CODES.O) {
                                Long until = notice.until;
                                if (until != null) {
                                    long timeout = until - System.currentTimeMillis();
                                    if (timeout < 60000L) {
                                        timeout = 60000L;
                                    }
                                    ChannelHelper.setTimeout(builder, timeout);
                                }
                            }
                            String tag = "notice:".concat(id);
                            Notification notification = builder.build();
                            try {
                                notificationManager.notify(tag, 7302, notification);
                            } catch (RuntimeException e) {
                            }
                        }
                        // The id is marked shown even without a manager or after a failed notify,
                        // so it is not tried again.
                        shown.put(id, now);
                    }
                    // Keep shown marks for 120 days, at most 300 of them.
                    LinkedHashMap recent = new LinkedHashMap<>();
                    for (Map.Entry entry : (Set<Map.Entry>) shown.entrySet()) {
                        // Marks are compared with now, so one shown 121 days ago is dropped.
                        if (now - ((Number) entry.getValue()).longValue() < 10368000000L) {
                            recent.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // The remaining entries are sorted with EntryComparator(2) and the first 300
                    // are kept; the rebuilt map gets a capacity of at least 16.
                    Iterable retained = CollectionUtils.take(300,
                            CollectionUtils.sortedWith(recent.entrySet(), new EntryComparator(2)));
                    int capacity = CollectionUtils.mapCapacity(Iterables.collectionSizeOrDefault(retained, 10));
                    LinkedHashMap retainedMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                    for (Map.Entry entry : (Iterable<Map.Entry>) retained) {
                        retainedMap.put(entry.getKey(), entry.getValue());
                    }
                    JSONObject json = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) retainedMap.entrySet()) {
                        json.put((String) entry.getKey(),
                                ((Number) entry.getValue()).longValue());
                    }
                    notifyPrefs.edit().putString("shownNotices", json.toString()).commit();
                    // The count is the number of notices taken for posting, including any whose
                    // notify failed.
                    newsStatus = Strings.prefixed(toShow.size(), "показано ");
                }
                news = newsStatus;
            }
        }
        // A stop here returns before the update check and without writing the log line.
        if ((Boolean) runStopped.get()) {
            return;
        }
        String updates;
        if (!canNotify) {
            updates = "уведомления выключены";
        } else if (!ConfigReader.isFlagEnabled(
                context, "updates")) {
            updates = "выкл";
        } else {
            // The latest-version document is fetched with the same 256 KiB cap as the notices.
            HttpResponse latestResponse =
                    fetchJson(context, "https://sub.vpnapp.example/dl/latest-app.json");

            String latestBody = (String) latestResponse.body;
            UpdateInfo info = null;
            if (latestBody != null && !KotlinTextOps.isBlank(latestBody)) {
                try {
                    JSONObject android = new JSONObject(latestBody).optJSONObject("android");
                    if (android != null) {
                        String nameValue = android.optString("versionName", "");
                        String versionName = KotlinTextOps.trim(nameValue).toString();
                        long versionCode = android.optLong("versionCode", -1L);
                        // The android object needs a non-empty trimmed versionName and a positive
                        // versionCode; the first changelog entry, trimmed, is used when it is not
                        // empty.
                        if (versionName.length() != 0 && versionCode > 0L) {
                            JSONArray changelogArray = android.optJSONArray("changelog");
                            String changelog = null;
                            if (changelogArray != null) {
                                String first = changelogArray.optString(0, "");
                                if (first != null) {
                                    changelog = KotlinTextOps.trim(first).toString();
                                    if (changelog.length() <= 0) {
                                        changelog = null;
                                    }
                                }
                            }
                            info = new UpdateInfo(versionName, versionCode, changelog);
                        }
                    }
                } catch (JSONException e) {
                    info = null;
                }
            }

            String updatesStatus;
            if (info == null) {
                // With no body, describeFailure explains the failure; a body that did not give
                // version info is reported with its status code.
                updatesStatus = StringFormat.joinThree("latest.json недоступен (", latestBody == null
                        ? describeFailure(latestResponse) : Strings.prefixed(latestResponse.statusCode, "ответ "), ")");
            } else {
                long latestCode = info.versionCode;
                String versionName = info.versionName;
                SharedPreferences prefs =
                        context.getSharedPreferences(
                                "connect_bg_notify", Context.MODE_PRIVATE);

                Object buildNumberValue = CommonUtils.collectDeviceInfo(context).get("buildNumber");
                String buildNumber = buildNumberValue != null ? buildNumberValue.toString() : null;
                // The current build number must parse as a long; otherwise the version is reported
                // as unknown and nothing is stored.
                Long currentBuild = buildNumber != null ? kotlin.text.StringsKt.toLongOrNull(buildNumber) : null;
                if (currentBuild == null) {
                    updatesStatus = "версия неизвестна";
                } else {
                    long current = currentBuild;
                    long notified = prefs.getLong("updateBuild", 0L);
                    // Build numbers are compared modulo 1000.
                    long latest = latestCode >= 1000L ? latestCode % 1000L : latestCode;
                    // E.g. latest 2045 and current 1044 compare 45 with 44, and announce only if
                    // 45 is also above the stored updateBuild; values below 1000 are used as they
                    // are.
                    if (latest > (current >= 1000L ? current % 1000L : current) && latest > notified) {
                        NotificationManager notificationManager =
                                context.getSystemService(NotificationManager.class);
                        if (notificationManager != null) {
                            String shortText =
                                    StringConcat.concat("Вышла новая версия ",
                                            context.getString(R.string.app_name));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ChannelHelper.requireOreo();
                                NotificationChannel channel =
                                        ChannelHelper.createChannel(NotificationManager.IMPORTANCE_LOW, "updates", "Обновления");
                                channel.setDescription(shortText);
                                notificationManager.createNotificationChannel(channel);
                            }
                            String changelog = info.changelog;
                            if (changelog == null) {
                                changelog = "Нажмите, чтобы обновить приложение";
                            }
                            Notification.Builder builder =
                                    VpnCoreHelper.createNotificationBuilder(context, "updates")
                                            .setContentTitle("Доступна версия " + versionName)
                                            .setContentText(changelog)
                                            .setStyle(new Notification.BigTextStyle().bigText(changelog))
                                            .setContentIntent(ContentIntents.openActivity(context, "update", 7303));

                            Notification notification = builder.build();
                            try {
                                notificationManager.notify("update", 7303, notification);
                            } catch (RuntimeException ignored) {
                            }
                        }
                        long normalized = latestCode >= 1000L ? latestCode % 1000L : latestCode;
                        // The reduced number is stored even without a NotificationManager, so the
                        // same version is not announced twice.
                        prefs.edit().putLong("updateBuild", normalized).commit();
                        updatesStatus = StringFormat.joinBuilder(new StringBuilder("показано «Доступна версия "),
                                versionName, "»");
                    } else {
                        updatesStatus = StringFormat.joinThree("новее нет (", versionName, ")");
                    }
                }
            }
            updates = updatesStatus;
        }
        // The three part statuses are joined into one daemon log line.
        DaemonLogger.logInfo(context,
                "фон: подписка — " + status +
                        "; объявления — " + news +
                        "; обновление — " + updates);
    }

    /**
     * On success the text says whether the job was replaced or newly set; any other result code is
     * put into the warning text.
     */
    public static String describeScheduleResult(int result, boolean rescheduled) {
        if (result == JobScheduler.RESULT_SUCCESS) {
            return StringFormat.joinThree("фон: задача проверки ",
                    rescheduled ? "переставлена" : "поставлена",
                    " (раз в час)");
        }
        return StringConcat.wrapInt(result,
                "фон: задача проверки НЕ поставлена (код ",
                ") — подписка и уведомления в фоне проверяться не будут");
    }

    /* Throws any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown
        // without being declared; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
