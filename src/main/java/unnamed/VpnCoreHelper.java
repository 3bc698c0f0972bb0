/*
 * Starts and stops a VPN core service through request files and intents, builds and launches a
 * native tun-to-SOCKS bridge, and checks the stored core status against whether the service
 * process is really running. startCore writes the config to a file that the service reads by name.
 * stopCore either messages the running service or rewrites the saved state itself, and
 * resolveStatus compares the saved pid with the one found among running services. The class also
 * holds unrelated static helpers: coroutine and future bridging, charset streaming, deflate and
 * inflate, byte-order conversion, Pigeon channel registration and camera use-case binding, plus
 * abstract hooks left to subclasses.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;

import com.github.callanix.flutter_v2ray.v2ray.core.HevTunnel;
import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.TypeIntrinsics;

import pro.dorsavo.dorsavo_app.R;
import pro.dorsavo.dorsavo_app.ReminderRenewActivity;

public abstract class VpnCoreHelper {

    /**
     * Must be assigned before bindUseCases runs; while it is null that method throws
     * IllegalStateException.
     */
    public static PigeonChannel cameraUseCaseAdapterProvider;
    public static final NamedSymbol COMPLETING_ALREADY = new NamedSymbol("COMPLETING_ALREADY", 17);
    public static final NamedSymbol COMPLETING_WAITING_CHILDREN = new NamedSymbol("COMPLETING_WAITING_CHILDREN", 17);
    public static final NamedSymbol COMPLETING_RETRY = new NamedSymbol("COMPLETING_RETRY", 17);
    public static final NamedSymbol TOO_LATE_TO_CANCEL = new NamedSymbol("TOO_LATE_TO_CANCEL", 17);
    public static final NamedSymbol SEALED = new NamedSymbol("SEALED", 17);
    public static final EmptyState EMPTY_INACTIVE = new EmptyState(false);
    public static final EmptyState EMPTY_ACTIVE = new EmptyState(true);
    // Version tags: three ASCII digits followed by a zero byte
    public static final byte[] VERSION_015 = {48, 49, 53, 0};
    public static final byte[] VERSION_010 = {48, 49, 48, 0};
    public static final byte[] VERSION_009 = {48, 48, 57, 0};
    public static final byte[] VERSION_005 = {48, 48, 53, 0};
    public static final byte[] VERSION_001 = {48, 48, 49, 0};
    public static final byte[] VERSION_001_ALT = {48, 48, 49, 0};
    public static final byte[] VERSION_002 = {48, 48, 50, 0};

    // Запуск

    public static void startCore(Context ctx, String configJson) throws IOException {
        // Writes the config to files/core_start/<32 hex chars>.json and passes only the file name
        // in the START intent, so the service reads the JSON from disk rather than from intent
        // extras. The pattern is read before any file work and later decides whether the request
        // file may be deleted.
        Pattern sessionPattern = ServicePatterns.SESSION_FILE;
        File requestDir = new File(ctx.getFilesDir(), "core_start");
        if (!requestDir.isDirectory() && !requestDir.mkdirs()) {
            ThrowHelper.failFileOperation(requestDir, "mkdirs ");
            return;
        }
        // A random UUID without dashes gives each start its own request file name.
        String name = UUID.randomUUID().toString().replace("-", "")
                + ".json";
        File tmp = new File(requestDir, name + ".tmp");
        // Writing under a .tmp name and syncing the descriptor before the rename means the final
        // name only appears once all bytes are flushed to disk.
        try (FileOutputStream fos = new FileOutputStream(tmp)) {
            fos.write(configJson.getBytes(StandardCharsets.UTF_8));
            fos.getFD().sync();
        }
        // If the rename fails, no intent is sent and the caller gets an IOException from
        // failFileOperation.
        if (!tmp.renameTo(new File(requestDir, name))) {
            tmp.delete();
            ThrowHelper.failFileOperation(tmp, "rename ");
            return;
        }
        Intent intent = new Intent(ctx, CoreVpnService.class)
                .setAction("com.github.callanix.flutter_v2ray.action.START")
                .putExtra("requestFile", name);
        // cleanup файла при FGS-сбое;
        try {
            // From Android 8.0 on, the start goes through ServiceStarter.startForeground; older
            // versions use a plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceStarter.startForeground(ctx, intent);
            } else {
                ctx.startService(intent);
            }
        } catch (RuntimeException e) {
            // When the service cannot be started, the request file is deleted, but only if its
            // name matches SESSION_FILE, and the exception is then rethrown to the caller.
            if (sessionPattern.matcher(name).matches())
                new File(requestDir, name).delete();
            throw e;
        }
    }

    // Stop

    public static void stopCore(Context ctx, String reason) {
        // The watchdog is cleared before any other step, on both the running and the not-running
        // path.
        CoreWatchdog.clearWatchdog(ctx);

        // The service counts as running if its pid is found or its notification is still shown;
        // either case hands the STOP request to the service and leaves the saved state alone here.
        if (findVpnServicePid(ctx) >= 0 || VpnNotificationHelper.hasVpnNotification(ctx)) {
            try {
                ctx.startService(new Intent(ctx, CoreVpnService.class)
                        .setAction("com.github.callanix.flutter_v2ray.action.STOP")
                        .putExtra("reason", reason));
            } catch (RuntimeException e) {
                // startService can throw, for example IllegalStateException when a background app
                // may not start services; the fallback sends a broadcast with cmd=stop, limited to
                // this package by setPackage.
                Log.w("VpnCore", "stop via startService failed, fallback to broadcast: "
                        + e.getMessage());
                Intent stopIntent = new Intent(StringUtils.commandAction(ctx))
                        .putExtra("cmd", "stop")
                        .putExtra("reason", reason);
                stopIntent.setPackage(ctx.getPackageName());
                ctx.sendBroadcast(stopIntent);
            }
            return;
        }

        // Сервис не работает
        CoreStatus status = CoreUtils.loadCoreState(ctx);
        // With no service alive, a non-idle saved state is forced to idle with this reason, zeroed
        // speeds and a fresh timestamp, then saved and broadcast; an already idle state is left as
        // is and nothing is broadcast.
        if (!"idle".equals(status.state)) {
            status.state = "idle";
            status.reason = reason;
            status.error = null;
            status.uploadSpeed = 0L;
            status.downloadSpeed = 0L;
            status.updatedAt = System.currentTimeMillis();
            CoreUtils.saveCoreState(ctx, status);
            broadcastStatus(ctx, status);
        }
    }

    /**
     * Throwable is caught so that an error from the native stop call still lets the config file be
     * deleted; a null cfg just skips deletion.
     */
    public static void stopTunnel(File cfg) {
        try { HevTunnel.TProxyStopService(); } catch (Throwable t) {
            Log.w("VpnCore", "hev stop: " + t);
        }
        if (cfg != null) cfg.delete();
    }

    public static final Object unwrapHolder(Object result) {
        // Returns the wrapped value when result is a WrapperHolder holding a non-null value;
        // anything else, including null, comes back unchanged.
        WrapperHolder wrapper = result instanceof WrapperHolder ? (WrapperHolder) result : null;
        if (wrapper != null) {
            WrappedValue value = wrapper.value;
            if (value != null) return value;
        }
        return result;
    }

    /**
     * Climbs parents until it reaches an UnwrappableInfo. A node that is its own parent ends the
     * climb with null.
     */
    public static Object resolveNode(CameraInfoInternal node, ClassReference cls) {
        // A null node fails both instanceof checks and yields null.
        if (node instanceof UnwrappableInfo)
            return ((UnwrappableInfo) node).unwrap(cls);
        if (node instanceof CameraInfoInternal && node.getImplementation() != node)
            return resolveNode(node.getImplementation(), cls);
        return null;
    }

    public static boolean matchesFilter(String name, Set filter) {
        // A null filter accepts every name; otherwise only names in the set pass.
        return filter == null || filter.contains(name);
    }

    public static final Object invokeWithContext(ContextTree scope, Object receiver, Object context, SuspendFunction block, Continuation completion) {
        // The thread context is swapped in for the call and restored in finally, so it is put back
        // even when the block throws.
        Object oldContext = FlowInternals.updateThreadContext(scope, context);
        Object result;
        try {
            StackFrameContinuation wrapper = new StackFrameContinuation(scope, completion);
            if (block == null) {
                result = CoroutineIntrinsics.wrapWithContinuationImpl(block, receiver, wrapper);
            } else {
                // Checks that block can be cast to a two-argument function, receiver plus
                // continuation, before invoking it.
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                result = block.invoke(receiver, wrapper);
            }
        } finally {
            FlowInternals.restoreThreadContext(scope, oldContext);
        }
        return result;
    }

    public static final void writeEncodedString(FileOutputStream stream, String text, Charset charset) throws IOException {
        // Texts under 16384 chars are encoded in one getBytes call; longer ones are streamed in
        // 8192-char chunks, so no byte array of the whole text is built.
        if (text.length() < 16*1024) {
            stream.write(text.getBytes(charset));
        } else {
            // Malformed and unmappable input become the charset's replacement bytes instead of
            // failing the encode.
            CharsetEncoder encoder = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
            int bufferSize = 8*1024;
            CharBuffer charBuffer = CharBuffer.allocate(bufferSize);
            // Sized for a full char chunk in the worst case: with UTF-8, maxBytesPerChar is 3.0,
            // so 8192 * 3 = 24576 bytes, enough for every char encode is given.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize * (int)Math.ceil((double)encoder.maxBytesPerChar()));
            // a char left unencoded at the end of a chunk is carried to the start of the next one
            boolean hasCarriedChar = false;

            int endIndex;
            for(int startIndex = 0; startIndex < text.length(); startIndex = endIndex) {
                // After a carry, the carried char sits at index 0 and only 8191 new chars follow
                // it. Example: in a 20000-char text whose char 8191 is a high surrogate, chunk one
                // encodes chars 0 to 8190 and carries 8191; chunk two copies chars 8192 to 16382
                // at offset 1.
                int carried = hasCarriedChar ? 1 : 0;
                int copyLength = Math.min(bufferSize - carried, text.length() - startIndex);
                endIndex = startIndex + copyLength;
                char[] charArray = charBuffer.array();
                text.getChars(startIndex, endIndex, charArray, carried);
                ((Buffer) charBuffer).limit(copyLength + carried);
                // Only the last chunk is passed as end of input, so a high surrogate at a chunk
                // boundary waits for its low half instead of being replaced. Any result other than
                // underflow throws IllegalStateException, and the rest of the text is not written.
                if (!encoder.encode(charBuffer, byteBuffer, endIndex == text.length()).isUnderflow()) {
                    ThrowHelper.failStateCheck("Check failed.");
                    break;
                }

                // Only the bytes this chunk produced, up to the byte buffer's position, are
                // written.
                int bytes = byteBuffer.position();
                byte[] byteArray = byteBuffer.array();
                stream.write(byteArray, 0, bytes);
                // An unconsumed char is moved to the front of the buffer for the next chunk; at
                // most one char is carried, which covers a surrogate pair split by the chunk
                // boundary.
                if (charBuffer.position() != charBuffer.limit()) {
                    char remaining = charBuffer.get();
                    charBuffer.put(0, remaining);
                    hasCarriedChar = true;
                } else {
                    hasCarriedChar = false;
                }

                ((Buffer) charBuffer).clear();
                ((Buffer) byteBuffer).clear();
            }
        }

    }

// Нативные хелперы (hev-socks5-tunnel)

/** Запуск hev tun-моста. Возвращает файл-конфиг (удалить на стопе) или null. */
    public static File startHevTunnel(CoreVpnService svc, XrayConfig xc, int tunFd) throws IOException {
        // Stops any bridge that is still running before writing a new config and starting again.
        if (HevTunnel.TProxyIsRunning()) HevTunnel.TProxyStopService();
        File dir = new File(svc.getFilesDir(), "hev");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            ThrowHelper.failFileOperation(dir, "не создать ");
            return null;
        }
        // The config always goes to files/hev/tunnel.yaml and is overwritten on each start.
        File cfg = new File(dir, "tunnel.yaml");
        int mtu = xc.mtu;
        // IPv6 is added to the tunnel section only when the config enables it; the IPv4 address is
        // fixed.
        String ipv6 = xc.ipv6 ? "fd00:5a7:ffff::1" : null;
        int port = xc.socksPort;
        String user = xc.socksUser;
        String pass = xc.socksPass;
        StringBuilder b = new StringBuilder(256);
        b.append("tunnel:\n  mtu: ").append(mtu).append('\n');
        b.append("  ipv4: ").append("10.10.14.1").append('\n');
        if (ipv6 != null && !ipv6.isEmpty())
            b.append("  ipv6: ").append(StringUtils.quoteYaml(ipv6)).append('\n');
        // The bridge forwards to the SOCKS inbound on loopback at xc.socksPort with UDP enabled;
        // the credentials go through quoteYaml so special characters cannot break the YAML.
        b.append("socks5:\n  port: ").append(port)
                .append("\n  address: ").append("127.0.0.1")
                .append("\n  udp: 'udp'\n");
        b.append("  username: ").append(StringUtils.quoteYaml(user)).append('\n');
        b.append("  password: ").append(StringUtils.quoteYaml(pass)).append('\n');
        b.append("misc:\n  tcp-read-write-timeout: ").append(300000)
                .append("\n  udp-read-write-timeout: ").append(60000)
                .append("\n  log-level: ").append("warn").append('\n');
        String yaml = b.toString();
        try (FileOutputStream fos = new FileOutputStream(cfg)) {
            fos.write(yaml.getBytes(StandardCharsets.UTF_8));
        }
        // Every failure path deletes the config and throws IllegalStateException. Only a running
        // bridge returns the file, which stopTunnel deletes later.
        if (!HevTunnel.TProxyStartService(cfg.getAbsolutePath(), tunFd)) {
            cfg.delete();
            ThrowHelper.failStateCheck("tun-мост hev не запустился");
            return null;
        }
        // даём мосту время упасть, если конфиг не принят
        SystemClock.sleep(150L);
        if (!HevTunnel.TProxyIsRunning()) {
            cfg.delete();
            ThrowHelper.failStateCheck("tun-мост hev завершился сразу после старта");
            return null;
        }
        return cfg;
    }

    public static final Object awaitFuture(ObservableFuture future, Continuation frame) {
        try {
            try {
                // A completed future is read directly without suspending.
                if (future.isDone()) {
                    return ObservableFuture.getDone(future);
                }
            } catch (ExecutionException e) {
                // The ExecutionException wrapper is dropped and its cause rethrown; with no cause,
                // a MissingCauseException whose stack is trimmed to CollectionUtils is thrown
                // instead.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                MissingCauseException error = new MissingCauseException();
                CollectionUtils.trimStackTrace(error, CollectionUtils.class.getName());
                throw error;
            }
            // Otherwise a continuation on the intercepted frame is handed to FutureResumer, which
            // the future runs on the direct executor when it completes, and FutureCanceller is
            // registered for the case where the coroutine is cancelled first.
            PendingContinuation call = new PendingContinuation(1, CoroutineIntrinsics.intercepted(frame));
            future.addListener(new FutureResumer(4, future, call), CollectionUtils.directExecutor());
            call.invokeOnCancellation(new FutureCanceller(future));
            Object result = call.getResult();
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions, including an unwrapped cause, leave through sneakyThrow without
            // being declared.
            throw sneakyThrow(thrown);
        }
    }

    // Helpers

    public static void broadcastStatus(Context ctx, CoreStatus status) {
        // The status JSON goes out under action <package>.core.STATUS, and setPackage keeps
        // delivery inside this app.
        Intent broadcast = new Intent(ctx.getPackageName() + ".core.STATUS")
                .putExtra("status", status.toJson())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        broadcast.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(broadcast);
    }

    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        // On Android 8.0 and later the builder is bound to channelId through ChannelBuilder; older
        // versions have no channels.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? ChannelBuilder.forChannel(context, channelId)
                : new Notification.Builder(context);
        // Every builder gets the same small icon, accent color, the current time as its shown
        // timestamp and auto-cancel on tap.
        return builder
                .setSmallIcon(R.drawable.ic_tile)
                .setColor(context.getColor(R.color.notification_accent))
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
    }

    public static int coerceInRange(int value, int minimumValue, int maximumValue) {
        // Example: (15, 0, 10) gives 10, (-3, 0, 10) gives 0 and (5, 0, 10) gives 5; a range whose
        // minimum is above its maximum throws IllegalArgumentException.
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        } else if (value < minimumValue) {
            return minimumValue;
        } else {
            return value > maximumValue ? maximumValue : value;
        }
    }

    public static byte[] deflate(byte[] data) throws IOException {
        // BEST_SPEED gives up some compression ratio for speed.
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The stream is closed, writing the deflated tail into output, before the finally runs;
        // end() is still needed because a DeflaterOutputStream given its own Deflater does not end
        // it on close, which would leave native memory held.
        try (DeflaterOutputStream zipStream = new DeflaterOutputStream(output, deflater)) {
            zipStream.write(data);
        } finally {
            deflater.end();
        }
        return output.toByteArray();
    }

    public static ClassRefEntry getInstance(String fullName, ClassReference cls) {
        // Lookups and inserts happen under the cache's monitor, so two threads asking for the same
        // name get the same entry.
        HashMap cache = ClassRefEntry.cache;
        ClassRefEntry entry;
        synchronized(cache) {
            Object clRef = cache.get(fullName);
            if (clRef == null) {
                clRef = new ClassRefEntry(fullName, cls);
                cache.put(fullName, clRef);
            }

            entry = (ClassRefEntry) clRef;
            // A name already cached with a different reference throws IllegalStateException, which
            // keeps each name tied to one reference.
            if (!entry.reference.equals(cls)) {
                throw new IllegalStateException("Check failed.");
            }
        }
        return entry;
    }

    public static String escapeBytes(ByteSequence input) {
        // Produces C-style escapes: named escapes for BEL through CR, quotes and backslash,
        // printable ASCII as is, and three-digit octal for every other byte.
        StringBuilder builder = new StringBuilder(input.size());

        for(int i = 0; i < input.size(); ++i) {
            byte b = input.byteAt(i);
            switch (b) {
                case 7:
                    builder.append("\\a");
                    break;
                case 8:
                    builder.append("\\b");
                    break;
                case 9:
                    builder.append("\\t");
                    break;
                case 10:
                    builder.append("\\n");
                    break;
                case 11:
                    builder.append("\\v");
                    break;
                case 12:
                    builder.append("\\f");
                    break;
                case 13:
                    builder.append("\\r");
                    break;
                case 34:
                    builder.append("\\\"");
                    break;
                case 39:
                    builder.append("\\'");
                    break;
                case 92:
                    builder.append("\\\\");
                    break;
                default:
                    if (b >= 32 && b <= 126) {
                        builder.append((char)b);
                    } else {
                        // The octal digits come from bits 7-6, 5-3 and 2-0. Example: byte 0x1B
                        // becomes \033 and byte 0x80 (-128) becomes \200.
                        builder.append('\\');
                        builder.append((char)('0' + (b >>> 6 & 3)));
                        builder.append((char)('0' + (b >>> 3 & 7)));
                        builder.append((char)('0' + (b & 7)));
                    }
            }
        }

        return builder.toString();
    }

    public static int readIntBigEndian(byte[] bytes) {
        if (bytes.length >= 4) {
            // Example: {0x01, 0x02, 0x03, 0x04} gives 0x01020304 = 16909060. Only the first byte
            // keeps its sign, so {0xFF, 0, 0, 0} gives -16777216; bytes past index 3 are ignored.
            return bytes[0] << 24 | (255 & bytes[1]) << 16 | (255 & bytes[2]) << 8 | 255 & bytes[3];
        }
        // Shorter arrays fail with IllegalArgumentException; the return of 0 is not reached.
        ThrowHelper.failArgumentCheck(CommonUtils.lenientFormat("array too small: %s < %s", bytes.length, 4));
        return 0;
    }

    public static int typeToIndex(int type) {
        // Maps a single-bit type from 1 to 512 to its bit position: 1 gives 0, 64 gives 6, 512
        // gives 9. Any other value, including 0 or combined bits such as 3, throws
        // IllegalArgumentException.
        switch(type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            case 512:
                return 9;
            default:
                ThrowHelper.failArgumentCheck(Strings.prefixed(type, "type needs to be >= FIRST and <= LAST, type="));
                return 0;
        }
    }

    public static final int findIndexOfKey(SortedKeyMap map, Object key, int hash) {
        // keys holds hashes searched by binary search, and key is compared with the entry of
        // values at the same index; an empty map returns -1 at once.
        int size = map.size;
        if (size == 0) {
            return -1;
        } else {
            int index;
            try {
                // An index out of bounds during the search is reported as
                // ConcurrentModificationException.
                index = CollectionUtils.binarySearch(map.keys, size, hash);
            } catch (IndexOutOfBoundsException e) {
                throw new ConcurrentModificationException();
            }

            // A negative result from binarySearch means no entry has this hash and is returned
            // unchanged.
            if (index < 0) {
                return index;
            } else if (CollectionUtils.areEqual(key, map.values[index])) {
                return index;
            } else {
                int end;
                // Several keys can share a hash, so the run of equal hashes is scanned forward,
                // then backward from the hit; if none matches, ~end points just past the run.
                // Example: keys {3, 7, 7, 9}, hash 7 hit at 1 with no equal key: the forward scan
                // stops at end 3, result ~3 = -4.
                for(end = index + 1; end < size && map.keys[end] == hash; ++end) {
                    if (CollectionUtils.areEqual(key, map.values[end])) {
                        return end;
                    }
                }

                for(int i = index - 1; i >= 0 && map.keys[i] == hash; --i) {
                    if (CollectionUtils.areEqual(key, map.values[i])) {
                        return i;
                    }
                }

                return ~end;
            }
        }
    }

    public static PendingIntent buildRenewIntent(Context context, String tag, int cancelId, String url) {
        // When UriParser.parse returns null, no PendingIntent is made and null is returned.
        Uri uri = UriParser.parse(url);
        if (uri == null) return null;
        // The notice:<tag> data URI makes intents for different tags distinct when Android matches
        // PendingIntents, since extras do not count in that match.
        Intent intent = new Intent(context, ReminderRenewActivity.class)
                .setData(Uri.fromParts("notice", tag, null))
                .putExtra("pro.dorsavo.dorsavo_app.extra.RENEW_URL", uri.toString())
                .putExtra("pro.dorsavo.dorsavo_app.extra.CANCEL_TAG", tag)
                .putExtra("pro.dorsavo.dorsavo_app.extra.CANCEL_ID", cancelId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // cancelId serves as both the request code and an extra; FLAG_UPDATE_CURRENT replaces the
        // extras of a matching existing PendingIntent, and FLAG_IMMUTABLE stops senders from
        // filling in fields.
        return PendingIntent.getActivity(context, cancelId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static String normalizeAddress(String address) {
        // Colons are replaced with nothing and the result trimmed, then lowercased with
        // Locale.ROOT so the device language cannot change how letters map.
        String stripped = KotlinTextOps.trim(KotlinStringOps.replaceAll(address, ":", "")).toString();
        return stripped.toLowerCase(Locale.ROOT);
    }

    public static byte[] readFully(InputStream stream, int size) throws IOException {
        // A size of 0 returns an empty array without reading.
        byte[] result = new byte[size];
        // read may return fewer bytes than asked, so this loops until size bytes arrive. Reaching
        // end of stream first throws IllegalStateException.
        for (int pos = 0; pos < size; ) {
            int read = stream.read(result, pos, size - pos);
            if (read < 0) {
                ThrowHelper.failStateCheck(Strings.prefixed(size, "Not enough bytes to read: "));
                return null;
            }
            pos += read;
        }
        return result;
    }

    public static byte[] inflateStream(FileInputStream input, int compressedSize, int originalSize) throws IOException {
        // Reads compressed input in 2048-byte pieces and inflates into one array of originalSize;
        // the loop ends when the inflater finishes, asks for a dictionary, or compressedSize input
        // bytes have been counted.
        Inflater inflater = new Inflater();
        try {
            byte[] buffer = new byte[originalSize];
            byte[] inflatorInputBuffer = new byte[2048];
            int totalInputBytes = 0;
            int totalOutputBytes = 0;
            while (!inflater.finished() && !inflater.needsDictionary() && totalInputBytes < compressedSize) {
                int read = input.read(inflatorInputBuffer);
                if (read < 0) {
                    // A stream that ends early throws IllegalStateException.
                    throw new IllegalStateException("Invalid zip data. Stream ended after $totalBytesRead bytes. Expected " + compressedSize + " bytes");
                }
                inflater.setInput(inflatorInputBuffer, 0, read);
                try {
                    // Each piece is inflated only into the space left, originalSize minus the
                    // bytes already written.
                    totalOutputBytes += inflater.inflate(buffer, totalOutputBytes, originalSize - totalOutputBytes);
                    totalInputBytes += read;
                } catch (DataFormatException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
            // Both checks must pass, exactly compressedSize bytes consumed and the inflater
            // finished; otherwise IllegalStateException is thrown.
            if (totalInputBytes != compressedSize) {
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + compressedSize + " actual=" + totalInputBytes);
            }
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
            return buffer;
        } finally {
            // end() in finally frees the inflater's native memory on every path, including the
            // throws.
            inflater.end();
        }
    }

    public static CoreStatus resolveStatus(Context ctx) {
        CoreStatus status = CoreUtils.loadCoreState(ctx);
        // Если статус не активный, возвращаем его, обнулив скорость
        if (!StringUtils.isActive(status.state)) {
            status.uploadSpeed = 0L;
            status.downloadSpeed = 0L;
            return status;
        }

        int expectedPid = status.pid;
        int actualPid = findVpnServicePid(ctx);
        // A pid of 0, found or saved, counts as a match, so only two different known pids or no
        // running service mark the status stale. Example: saved 1234 with found 1234 or 0 matches;
        // found 5678 or -1 does not.
        boolean pidMatches = actualPid >= 0 && (actualPid == 0 || expectedPid == 0 || actualPid == expectedPid);
        // Если PID совпадает, возвращаем статус без изменений (но обнуляем скорость)
        if (pidMatches) {
            status.uploadSpeed = 0L;
            status.downloadSpeed = 0L;
            return status;
        }

        // Статус устарел — нужно исправить
        CoreStatus corrected = status.copy();
        // Boot time is wall-clock now minus time since boot. Example: now 1,000,000 ms and 400,000
        // ms since boot give 600,000; a status updated at 585,000 is before 590,000 and is reset
        // to idle with reason none. An updatedAt of 0 skips this check.
        long bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        long updatedAt = status.updatedAt;

        // Статус записан до последней загрузки устройства (с запасом 10 секунд)
        if (updatedAt > 0L && updatedAt < bootTimeMillis - 10_000L) {
            corrected.state = "idle";
            corrected.reason = "none";
            corrected.error = null;
            corrected.uploadSpeed = 0L;
            corrected.downloadSpeed = 0L;
        } else if (CollectionUtils.isExpectedExit(ctx, expectedPid, updatedAt)) {
            corrected.state = "idle";
            corrected.reason = "user";
            corrected.error = null;
            corrected.uploadSpeed = 0L;
            corrected.downloadSpeed = 0L;
        } else {
            corrected.state = "error";
            corrected.reason = "died";
            corrected.error = "Процесс туннеля завершился";
            corrected.uploadSpeed = 0L;
            corrected.downloadSpeed = 0L;
        }
        return corrected;
    }

    public static long readLittleEndian(InputStream stream, int n) throws IOException {
        // The byte at index i is shifted left by 8 * i. Example: {0x34, 0x12} with n = 2 gives
        // 0x1234 = 4660; readFully throws if the stream ends before n bytes.
        byte[] bytes = readFully(stream, n);
        long ret = 0;
        for (int i = 0; i < n; i++) {
            ret += (long) (bytes[i] & 0xFF) << (i * Byte.SIZE);
        }
        return ret;
    }

    public static void writeLittleEndian(ByteArrayOutputStream stream, long value, int bytesToWrite) throws IOException {
        // Writes the low bytesToWrite bytes of value, least significant first, and drops higher
        // bytes. Example: 0x1234 with 2 bytes gives {0x34, 0x12}.
        byte[] bytes = new byte[bytesToWrite];
        for (int i = 0; i < bytesToWrite; i++) {
            bytes[i] = (byte) ((value >> (i * Byte.SIZE)) & 0xFF);
        }
        stream.write(bytes);
    }

    public static void writeShortLittleEndian(ByteArrayOutputStream stream, int value) throws IOException {
        // Only the low 16 bits are kept: 70000 (0x11170) is written as {0x70, 0x11}.
        writeLittleEndian(stream, value, 2);
    }

    /**
     * Возвращает PID запущенного [CoreVpnService] или отрицательное значение, если
     * сервис не запущен.
     */
    public static int findVpnServicePid(Context ctx) {
        // Returns -1 when the ActivityManager or the list is missing, the service is not listed,
        // or the query throws SecurityException; a listed service yields its pid clamped to at
        // least 0, so callers test >= 0 for running.
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return -1;
        ComponentName cn = new ComponentName(ctx, CoreVpnService.class);
        try {
            List<ActivityManager.RunningServiceInfo> services =
                    am.getRunningServices(Integer.MAX_VALUE);
            if (services == null) return -1;
            for (ActivityManager.RunningServiceInfo info : services)
                if (cn.equals(info.service)) return Math.max(0, info.pid);
        } catch (SecurityException e) {
            Log.w("VpnCore", "getRunningServices: " + e.getMessage());
        }
        return -1;
    }

    public static void setUpDeviceOrientationApi(BinaryMessenger binaryMessenger, ProxyService api) {
        MessageCodec codec;
        // With an api, the codec comes from its registrar; with null, a StandardCodec is made so
        // the channels can still be built to clear their handlers.
        if (api != null) {
            codec = api.registrar.getCodec();
        } else {
            codec = new StandardCodec(0);
        }

        // Each of the five channels gets a DeviceOrientationHandler over the same api with its own
        // number, 0 to 4; a null api removes all five handlers instead.
        MessageChannel defaultConstructorChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.pigeon_defaultConstructor", codec, null);
        if (api != null) {
            defaultConstructorChannel.setMessageHandler(new DeviceOrientationHandler(api, 0));
        } else {
            defaultConstructorChannel.setMessageHandler(null);
        }

        MessageChannel startListeningChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.startListeningForDeviceOrientationChange", codec, null);
        if (api != null) {
            startListeningChannel.setMessageHandler(new DeviceOrientationHandler(api, 1));
        } else {
            startListeningChannel.setMessageHandler(null);
        }

        MessageChannel stopListeningChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.stopListeningForDeviceOrientationChange", codec, null);
        if (api != null) {
            stopListeningChannel.setMessageHandler(new DeviceOrientationHandler(api, 2));
        } else {
            stopListeningChannel.setMessageHandler(null);
        }

        MessageChannel displayRotationChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getDefaultDisplayRotation", codec, null);
        if (api != null) {
            displayRotationChannel.setMessageHandler(new DeviceOrientationHandler(api, 3));
        } else {
            displayRotationChannel.setMessageHandler(null);
        }

        MessageChannel uiOrientationChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getUiOrientation", codec, null);
        if (api != null) {
            uiOrientationChannel.setMessageHandler(new DeviceOrientationHandler(api, 4));
            return;
        }
        uiOrientationChannel.setMessageHandler(null);
    }

    public static void setUpResolutionStrategyApi(BinaryMessenger binaryMessenger, ProxyService api) {
        MessageCodec codec;
        if (api != null) {
            codec = api.registrar.getCodec();
        } else {
            codec = new StandardCodec(0);
        }

        // Same pattern for four ResolutionStrategy channels, numbered 0 to 3; a null api clears
        // all four handlers.
        MessageChannel defaultConstructorChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.pigeon_defaultConstructor", codec, null);
        if (api != null) {
            defaultConstructorChannel.setMessageHandler(new ResolutionStrategyHandler(api, 0));
        } else {
            defaultConstructorChannel.setMessageHandler(null);
        }

        MessageChannel highestAvailableChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.highestAvailableStrategy", codec, null);
        if (api != null) {
            highestAvailableChannel.setMessageHandler(new ResolutionStrategyHandler(api, 1));
        } else {
            highestAvailableChannel.setMessageHandler(null);
        }

        MessageChannel boundSizeChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.getBoundSize", codec, null);
        if (api != null) {
            boundSizeChannel.setMessageHandler(new ResolutionStrategyHandler(api, 2));
        } else {
            boundSizeChannel.setMessageHandler(null);
        }

        MessageChannel fallbackRuleChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.getFallbackRule", codec, null);
        if (api != null) {
            fallbackRuleChannel.setMessageHandler(new ResolutionStrategyHandler(api, 3));
            return;
        }
        fallbackRuleChannel.setMessageHandler(null);
    }

    /**
     * Throws IllegalStateException if cameraUseCaseAdapterProvider is unset.
     */
    public static final void bindUseCases(CameraInfoInternal cameraNode, UseCaseConfig cameraConfig, ResolvedFeatureGroup featureGroup) throws GroupException {
        PigeonChannel provider = VpnCoreHelper.cameraUseCaseAdapterProvider;
        if (provider != null) {
            // Looks up the camera by the id of cameraNode in the provider's registry and wraps its
            // info with the default camera executor.
            String cameraId = cameraNode.getCameraId();
            CameraHandle camera = ((CameraRepository) provider.cameraRegistry).getCamera(cameraId);
            CameraInfoProvider cameraInfo = new CameraInfoProvider(camera.getCameraInfo(), CameraExecutors.DEFAULT);
            CameraLayout layout = CameraLayout.NONE;
            UseCaseAdapter adapter = new UseCaseAdapter(camera, null, cameraInfo, null, layout, layout,
                    (CameraCoordinator) provider.coordinator, (SurfaceManager) provider.surfaceManager,
                    (UseCaseConfigFactory) provider.configFactory);
            synchronized (adapter.lock) {}
            List effects = (List) cameraConfig.effects;
            // effects and fpsRange from cameraConfig are stored under adapter.lock, the same lock
            // held for the computation below.
            synchronized (adapter.lock) {
                adapter.effects = effects;
            }
            synchronized (adapter.lock) {}
            Range fpsRange = (Range) cameraConfig.fpsRange;
            synchronized (adapter.lock) {
                adapter.fpsRange = fpsRange;
            }
            List useCases = (List) cameraConfig.useCases;
            Objects.toString(useCases);
            Objects.toString(featureGroup);
            CameraLog.isDebug("CameraUseCaseAdapter");
            UseCaseResult result;
            synchronized (adapter.lock) {
                // Settings are applied to the primary camera and, when present, the secondary one
                // before the use cases are combined.
                CameraSlot primary = adapter.primaryCamera;
                CameraSettings settings = adapter.cameraSettings;
                primary.applyConfig(settings);
                CameraSlot secondary = adapter.secondaryCamera;
                if (secondary != null) {
                    secondary.applyConfig(settings);
                }
                // Already attached use cases come first and the new ones follow; LinkedHashSet
                // keeps that order and drops a use case given twice.
                LinkedHashSet set = new LinkedHashSet<>(adapter.attachedUseCases);
                set.addAll(useCases);
                // Configs are captured before computeResult and restored in finally, so they are
                // put back whether it succeeds or fails; an IllegalArgumentException from it
                // becomes GroupException.
                HashMap savedConfigs = UseCaseAdapter.captureConfigs(set, featureGroup);
                try {
                    result = adapter.computeResult(set, adapter.secondaryCamera != null);
                } catch (IllegalArgumentException e) {
                    throw new GroupException(e);
                } finally {
                    UseCaseAdapter.restoreConfigs(savedConfigs);
                }
            }
            return;
        }
        ThrowHelper.failStateCheck("mCameraUseCaseAdapterProvider must be initialized first!");
    }

    /**
     * Subclasses supply these five comparison and change hooks; none of the static methods here
     * calls them.
     */
    public abstract boolean compareValues(PendingFuture context, Value expected, Value actual);

    public abstract boolean compareObjects(PendingFuture context, Object expected, Object actual);

    public abstract boolean compareItems(PendingFuture context, Item expected, Item actual);

    public abstract void onValuesChanged(Item target, Item next);

    public abstract void onThreadChanged(Item target, Thread thread);

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
