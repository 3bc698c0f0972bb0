/*
 * Holds static helpers for a VPN core process, plus general routines for coroutines, flows, JSON
 * and camera metadata. The core request is kept as an encrypted file and the core state as plain
 * JSON, both in the app's files directory. When the request file is read it may be rewritten under
 * a cross-process lock file. Log files are appended, rotated to a '.1' backup, trimmed in place
 * and read back from the tail with UTF-8 and line alignment. LOCK is the one shared monitor and
 * keeps warning output and stack-trace formatting from interleaving.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Range
import androidx.camera.camera2.compat.quirk.ControlZoomRatioRangeAssertionErrorQuirk
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.Array
import java.lang.reflect.Method
import java.net.URI
import java.net.UnknownHostException
import java.nio.channels.FileLock
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.NoSuchElementException
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.ExecutionException
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import libv2ray.CoreController
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds only companion members, so every helper is reached through the class name and no instance
 * state exists.
 */
abstract class CoreUtils : SharedUtilities {
    companion object {
        val RESUME_TOKEN = NamedSymbol("RESUME_TOKEN", 17)
        /**
         * Monitor taken by logWarning and by formatError when an exception is given, so their log
         * output does not interleave across threads.
         */
        val LOCK = Any()
        val RETRY_DELAYS = arrayOf(TimeSpan(120000000000L), TimeSpan(300000000000L))

        /**
         * Reads the saved core request, decrypts it through the key manager and returns the
         * plaintext. A missing file still goes through decrypt with null bytes, so the key manager
         * decides that result too. Depending on the decrypt status, the file may be rewritten
         * under the lock file from coreRequestLockFile, tagged with this process id. The decrypt
         * result is returned whether or not the rewrite happened.
         */
        @JvmStatic
        fun loadCoreRequest(context: Context): String? {
            val f = File(context.filesDir, "core_request.json")
            val lock = coreRequestLockFile(context)
            val keyManager = KeyProvider.getKeyManager(context)
            val pid = android.os.Process.myPid().toString()
            val bytes = FileIo.readBytes(f)
            val result = if (bytes == null) {
                keyManager.decrypt("core_request", null)
            } else {
                val decrypt = keyManager.decrypt("core_request", bytes)
                // Rewrite failures are swallowed, so reading the request never fails because the
                // file could not be rewritten.
                try {
                    // Status 2: the stored bytes go through encryptOrPassthrough, and the file is
                    // rewritten only when that returns a different array instance.
                    if (decrypt.status == 2) {
                        val wrapped = keyManager.encryptOrPassthrough("core_request", bytes)
                        if (wrapped !== bytes) AppHelpers.withFileLock(lock, RequestRewrite(f, bytes, wrapped, pid))
                    } else if (decrypt.status == 3) {
                        AppHelpers.withFileLock(lock, RequestRewrite(f, bytes, null, pid))
                    }
                } catch (ignored: Exception) {
                }
                decrypt
            }
            // Status 3 is reported to the daemon log the user can see; status 4 goes only to
            // logcat.
            if (result.status == 3) {
                DaemonLogger.logWarning(context, "сохранённый запрос не расшифровать (ключ Keystore сменился или файл испорчен) — стёрт; плитка и always-on заработают после подключения из приложения")
            } else if (result.status == 4) {
                Log.w("VpnCore", "request read: keystore failure")
            }
            return result.plaintext()
        }

        /**
         * Reads core_state.json as UTF-8 and parses it; a file that FileIo cannot read passes null
         * on to CoreStatus.fromJson.
         */
        @JvmStatic
        fun loadCoreState(context: Context): CoreStatus {
            val f = File(context.filesDir, "core_state.json")
            val text = readText(f)
            return CoreStatus.fromJson(text)
        }

        /**
         * The lock file sits in the 'secure' subdirectory and guards rewrites of the core request;
         * this builds the path only and creates nothing.
         */
        @JvmStatic
        fun coreRequestLockFile(context: Context): File {
            val dir = File(context.filesDir, "secure")
            return File(dir, "core_request.lock")
        }

        /**
         * Moves a file larger than 512 KiB to its backupFile path and returns the result of the
         * rename; at or below that size it returns false at once. Rotation holds an exclusive lock
         * on '.rotate.lock' in the same directory, so processes sharing that directory rotate one
         * at a time.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun rotateIfLarge(file: File): Boolean {
            if (file.length() <= 512 * 1024) return false
            val dir = file.parentFile
            val lockFile = File(dir, ".rotate.lock")
            return java.io.RandomAccessFile(lockFile, "rw").use { raf ->
                val channel = raf.channel
                var lock = null as FileLock?
                try {
                    lock = channel.lock()
                    // checked again under the lock, another process may have rotated already
                    if (file.length() <= 512 * 1024) {
                        return@use false
                    }
                    // Any older backup is deleted first, so only one generation is kept, and the
                    // next write to the original path starts a new file.
                    val backup = backupFile(file)
                    backup.delete()
                    file.renameTo(backup)
                } finally {
                    // The lock is released before the channel closes; the surrounding use block
                    // then closes the RandomAccessFile itself.
                    if (lock != null) {
                        lock.close()
                    }
                    channel.close()
                }
            }
        }

        /**
         * Runs one measurement of url on the given executor and waits at most timeoutMs. Every
         * outcome becomes a ProxyResult: the measured value with no error on success, otherwise -1
         * with a message, plus the milliseconds spent since the call began. An interrupt while
         * waiting propagates as InterruptedException.
         */
        @Throws(InterruptedException::class)
        @JvmStatic
        fun invokeWithTimeout(service: ExecutorService, controller: CoreController?, url: String, timeoutMs: Int): ProxyResult {
            val start = SystemClock.elapsedRealtime()
            // Without a controller nothing is submitted, and the elapsed time is reported as 0.
            if (controller == null) {
                return ProxyResult(-1, "ядро не запущено", 0)
            }
            val future = try {
                service.submit(VpnCallable(0, controller, url))
            } catch (e: RuntimeException) {
                // submit throws when the executor rejects the task, for example after shutdown;
                // that is reported as a result instead of propagated.
                return ProxyResult(-1, "пул замеров недоступен", 0)
            }
            return try {
                val value = future.get(timeoutMs.toLong(), TimeUnit.MILLISECONDS) as Long?
                val elapsed = SystemClock.elapsedRealtime() - start
                // A null or negative value from the callable counts as no response.
                if (value != null && value >= 0) {
                    ProxyResult(value, null, elapsed)
                } else {
                    ProxyResult(-1, "нет ответа", elapsed)
                }
            } catch (e: TimeoutException) {
                // Cancelling with interruption keeps a stuck measurement from holding a pool
                // thread after the caller has given up.
                future.cancel(true)
                ProxyResult(-1, "таймаут $timeoutMs мс", SystemClock.elapsedRealtime() - start)
            } catch (failure: ExecutionException) {
                // The wrapped cause is preferred. A null or blank message falls back to the
                // exception's simple class name, and the text is cut to 300 characters.
                val cause = if (failure.cause != null) failure.cause!! else failure
                var message = cause.message
                if (message == null || message.trim().isEmpty()) {
                    message = cause.javaClass.simpleName
                }
                ProxyResult(-1, MiscHelpers.truncate(300, message), SystemClock.elapsedRealtime() - start)
            }
        }

        /**
         * Runs block as a coroutine on the calling thread and parks the thread until it completes,
         * then returns the result or throws the failure cause. Without an interceptor in context,
         * the thread's event loop is added to the context. With an interceptor, any event loop
         * already bound to the thread is used. In both cases the default dispatcher is added when
         * the combined context still has no interceptor.
         */
        @Throws(InterruptedException::class)
        fun runBlocking(context: CoroutineContext, block: SuspendFunction): Any? {
            val thread = Thread.currentThread()
            val interceptor = context.get(ContextKeys.INTERCEPTOR)
            val eventLoop: EventLoop?
            var newContext: CoroutineContext
            if (interceptor == null) {
                eventLoop = EventLoopHolder.getEventLoop()
                newContext = MiscHelpers.combineContexts(EmptyContext.INSTANCE, context.plus(eventLoop), true)
                val defaultDispatcher = DefaultDispatchers.defaultDispatcher
                if (newContext !== defaultDispatcher && newContext.get(ContextKeys.INTERCEPTOR) == null) {
                    newContext = newContext.plus(defaultDispatcher)
                }
            } else {
                eventLoop = EventLoopHolder.threadLocal.get() as EventLoop?
                newContext = MiscHelpers.combineContexts(EmptyContext.INSTANCE, context, true)
                val defaultDispatcher = DefaultDispatchers.defaultDispatcher
                if (newContext !== defaultDispatcher && newContext.get(ContextKeys.INTERCEPTOR) == null) {
                    newContext = newContext.plus(defaultDispatcher)
                }
            }
            val coroutine = BlockingCoroutine(newContext, thread, eventLoop)
            coroutine.start(CoroutineStart.DEFAULT, coroutine, block)
            val activeLoop = coroutine.eventLoop
            if (activeLoop != null) {
                // The use count keeps the event loop active for this blocking call, and the
                // finally block releases it even if processing throws.
                activeLoop.incrementUseCount(false)
            }
            try {
                while (true) {
                    if (!Thread.interrupted()) {
                        // processNextEvent returns how long the thread may park before the next
                        // event is due. Without an event loop the thread parks until the
                        // coroutine's completion unparks it.
                        val parkNanos = if (activeLoop != null) activeLoop.processNextEvent() else Long.MAX_VALUE
                        if (coroutine.isCompleted()) {
                            break
                        } else {
                            LockSupport.parkNanos(coroutine, parkNanos)
                        }
                    } else {
                        // Interruption cancels the coroutine and surfaces as InterruptedException;
                        // Thread.interrupted has already cleared the thread's interrupt flag.
                        val interruptedException = InterruptedException()
                        coroutine.cancelInterrupted(interruptedException)
                        throw interruptedException
                    }
                }
            } finally {
                if (activeLoop != null) {
                    activeLoop.decrementUseCount(false)
                }
            }
            // A CompletionState as the final state means the coroutine failed, so its cause is
            // rethrown; any other state is the unboxed result.
            val finalState = JobStates.unbox(JobSupport.STATE.get(coroutine))
            if (finalState is CompletionState) {
                throw finalState.cause
            }
            return finalState
        }

        /**
         * Same as the two-argument form with an empty context, so the thread's event loop and the
         * default dispatcher are used.
         */
        @Throws(InterruptedException::class)
        fun runBlocking(block: SuspendFunction): Any? {
            val context: CoroutineContext = EmptyContext.INSTANCE
            return runBlocking(context, block)
        }

        // accepts only https endpoints on the service's own domain, otherwise falls back to the default one
        @JvmStatic
        fun normalizeEndpoint(input: String?): String {
            if (input != null) {
                val trimmed = TextHelpers.trim(input).toString()
                val endpoint = TextHelpers.trimEnd(trimmed, '/')
                if (endpoint.length > 0) {
                    try {
                        val uri = URI(endpoint)
                        val host = uri.host
                        if (host != null) {
                            val lowerHost = host.lowercase(Locale.ROOT)
                            val trusted = lowerHost == "vpn.example" || lowerHost.endsWith(".vpn.example")
                            val scheme = uri.scheme?.lowercase(Locale.ROOT)
                            if (scheme == "https" && trusted && uri.userInfo == null && uri.query == null) {
                                return endpoint
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
            return "https://sub.vpn.example"
        }

        /**
         * Binds one handler per FocusMeteringActionBuilder method to the messenger. Each
         * RpcHandler gets the index 0 to 5 that matches the channel order here. With a null api,
         * every channel gets a null handler and a fresh StandardCodec(0) is used.
         */
        fun setUpFocusMeteringActionBuilder(binaryMessenger: BinaryMessenger, api: ProxyService?) {
            val codec = if (api != null) api.registrar.getCodec() else StandardCodec(0)
            MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.pigeon_defaultConstructor", codec, null)
                .setMessageHandler(if (api != null) RpcHandler(api, 0) else null)
            MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.withMode", codec, null)
                .setMessageHandler(if (api != null) RpcHandler(api, 1) else null)
            MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.addPoint", codec, null)
                .setMessageHandler(if (api != null) RpcHandler(api, 2) else null)
            MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.addPointWithMode", codec, null)
                .setMessageHandler(if (api != null) RpcHandler(api, 3) else null)
            MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.disableAutoCancel", codec, null)
                .setMessageHandler(if (api != null) RpcHandler(api, 4) else null)
            MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.build", codec, null)
                .setMessageHandler(if (api != null) RpcHandler(api, 5) else null)
        }

        /**
         * Same pattern for VideoCapture, with three channels mapped to VideoCaptureHandler indices
         * 0 to 2. The codec comes from the api's registrar when an api is given.
         */
        fun setUpVideoCapture(binaryMessenger: BinaryMessenger, api: ProxyService?) {
            val codec = if (api != null) api.registrar.getCodec() else StandardCodec(0)
            MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.VideoCapture.withOutput", codec, null)
                .setMessageHandler(if (api != null) VideoCaptureHandler(api, 0) else null)
            MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.VideoCapture.getOutput", codec, null)
                .setMessageHandler(if (api != null) VideoCaptureHandler(api, 1) else null)
            MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.VideoCapture.setTargetRotation", codec, null)
                .setMessageHandler(if (api != null) VideoCaptureHandler(api, 2) else null)
        }

        /**
         * Arms the timeout through the context's Delay and arranges for that handle to be disposed
         * when the coroutine completes. It then runs block directly, with timeoutCoroutine as both
         * receiver and continuation. Returns COROUTINE_SUSPENDED while the block or its completion
         * is pending, otherwise the unboxed result.
         */
        fun delayCoroutine(timeoutCoroutine: TimeoutCoroutine, block: SuspendFunction): Any? {
            val handle = RuntimeHelpers.delayOf(timeoutCoroutine.continuation.context)
                .invokeOnTimeout(timeoutCoroutine.timeMillis, timeoutCoroutine, timeoutCoroutine.context)
            RuntimeHelpers.invokeOnCompletion(timeoutCoroutine, true, DisposeOnCompletion(0, handle))
            var outcome: Any? = try {
                // A block that is not a compiled suspend lambda is wrapped so it can be invoked
                // with a continuation.
                if (block !is BaseContinuation) {
                    CoroutineIntrinsics.wrapWithContinuationImpl(block, timeoutCoroutine, timeoutCoroutine)
                } else {
                    block.invoke(timeoutCoroutine, timeoutCoroutine)
                }
            } catch (r: Throwable) {
                // A synchronous throw becomes a failed completion state rather than escaping, so
                // it passes through makeCompletingOnce like any other outcome.
                CompletionState(r, false)
            }
            if (outcome === CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
                outcome = CoroutineIntrinsics.getCOROUTINE_SUSPENDED()
            } else {
                val state = timeoutCoroutine.makeCompletingOnce(outcome)
                // COMPLETING_WAITING means children are still running, so the caller suspends
                // until they finish.
                if (state === JobStates.COMPLETING_WAITING) {
                    outcome = CoroutineIntrinsics.getCOROUTINE_SUSPENDED()
                } else if (state is CompletionState) {
                    val cause = state.cause
                    // a timeout of this very coroutine is not rethrown here
                    if (cause !is TimeoutCancellation || cause.coroutine !== timeoutCoroutine) {
                        throw cause
                    }
                    // When the failure is this coroutine's own timeout, a block that threw still
                    // rethrows its own exception. Otherwise the block's raw outcome is returned.
                    if (outcome is CompletionState) {
                        throw outcome.cause
                    }
                } else {
                    outcome = JobStates.unbox(state)
                }
            }
            return outcome
        }

        /**
         * Returns a trimmed, non-empty string for key. Returns null when the key is missing, holds
         * JSON null, is neither a string nor a number, or is blank after trimming. Whole numbers
         * drop the fraction: 3.0 gives '3', while 3.5 gives '3.5' and 42 gives '42'.
         */
        @JvmStatic
        fun optStringValue(key: String, json: JSONObject): String? {
            return if (!json.has(key) || json.isNull(key)) {
                null
            } else {
                val value = json.opt(key)
                val result: String = if (value is String) {
                    value
                } else {
                    if (value !is Number) {
                        return null
                    }
                    // Comparing the double with its long truncation detects integral values.
                    // Numbers beyond long range fail this test and keep Number.toString, so 1e20
                    // gives '1.0E20'.
                    if (value.toDouble() == value.toLong().toDouble()) {
                        value.toLong().toString()
                    } else {
                        value.toString()
                    }
                }
                val trim = TextHelpers.trim(result).toString()
                if (trim.length > 0) trim else null
            }
        }

        /**
         * Returns up to limit bytes from the end of the files taken together, oldest first,
         * decoded as UTF-8; null, missing and empty files are skipped. Example: limit 100, files a
         * (80 bytes) then b (60 bytes). All of b is read, then a's last 40 bytes from offset 40,
         * and the text is a's 40 bytes followed by b's 60.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun readTail(limit: Int, vararg files: File?): String {
            if (limit <= 0) {
                return ""
            }
            var remaining = limit
            var anyTruncated = false
            var i = files.size - 1
            val chunks = arrayOfNulls<ByteArray>(files.size)
            // the last files are the newest, so they are read first
            while (i >= 0 && remaining > 0) {
                val f = files[i]
                val length = if (f != null && f.isFile) f.length() else 0L
                if (length != 0L) {
                    val nToRead = Math.min(length, remaining.toLong()).toInt()
                    val offset = length - nToRead.toLong()
                    val chunk = readRange(f!!, offset, nToRead)
                    chunks[i] = chunk
                    remaining -= chunk.size
                    // The flag is overwritten for each file read, so the value from the oldest
                    // file read decides whether decodeUtf8Tail drops a partial first line.
                    anyTruncated = offset > 0
                }
                i--
            }
            // Chunks are written back in array order, so the output runs oldest to newest even
            // though reading went the other way.
            val byteArrayOutputStream = ByteArrayOutputStream(limit - remaining)
            val fileCount = files.size
            var index = 0
            while (index < fileCount) {
                val chunk = chunks[index]
                if (chunk != null) {
                    byteArrayOutputStream.write(chunk, 0, chunk.size)
                }
                index++
            }
            return decodeUtf8Tail(byteArrayOutputStream.toByteArray(), anyTruncated)
        }

        /**
         * Gives the current log's tail priority and fills the remaining byte budget from the
         * previous session's log, joined by a separator line. The budget subtracts the UTF-8 size
         * of both the current tail and the separator, so the total stays near tailLimit. When no
         * budget is left, or the previous log yields nothing, only the current tail is returned.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun readLogTail(tailLimit: Int, prevLogFile: File, logFile: File): String {
            val currentTail = readTail(tailLimit, logFile)
            val remaining = tailLimit - currentTail.toByteArray(StandardCharsets.UTF_8).size -
                "===== выше — прошлая сессия, ниже — текущая =====\n".toByteArray(StandardCharsets.UTF_8).size
            val prevTail = if (remaining > 0) readTail(remaining, prevLogFile) else ""
            if (prevTail.isEmpty()) return currentTail
            return StringBuilder(currentTail.length + prevTail.length + 51).apply {
                append(prevTail)
                // A newline is added when the previous tail ends mid-line, so the separator starts
                // on its own line.
                if (!prevTail.endsWith("\n")) append('\n')
                append("===== выше — прошлая сессия, ниже — текущая =====\n")
                append(currentTail)
            }.toString()
        }

        /**
         * Numbers are truncated toward zero, so 2.9 becomes 2 and 0.5 becomes 0, which is rejected
         * like any value not above zero. Strings go to LongParser.parsePositive; other types,
         * missing keys and JSON null give null.
         */
        @JvmStatic
        fun optPositiveLong(key: String, json: JSONObject): Long? {
            if (json.has(key) && !json.isNull(key)) {
                val value = json.opt(key)
                if (value is Number) {
                    val x = value.toLong()
                    return if (x > 0) x else null
                } else if (value is String) {
                    return LongParser.parsePositive(value)
                }
            }
            return null
        }

        /**
         * Lowercases only A to Z and leaves every other character, including non-ASCII letters,
         * unchanged. The first loop finds the first uppercase letter; if there is none, the same
         * String instance is returned without copying.
         */
        fun toLowerAscii(text: String): String {
            val length = text.length
            var i = 0
            while (true) {
                if (i >= length) {
                    return text
                }
                if (text[i].isUpperAscii()) {
                    break
                }
                i++
            }
            val chars = text.toCharArray()
            var index = i
            while (index < length) {
                val c = chars[index]
                if (c.isUpperAscii()) {
                    // Flipping bit 0x20 maps uppercase ASCII to lowercase: 'Q' (0x51) becomes 'q'
                    // (0x71).
                    chars[index] = (c.code xor 0x20).toChar()
                }
                index++
            }
            return String(chars)
        }

        /**
         * Shrinks a log over 2 MiB to a header line plus roughly its last 512 KiB, starting at the
         * first full line, and returns the length before trimming. Files at or below 2 MiB are
         * left alone and -1 is returned. For a 3,000,000-byte file, reading starts at 3,000,000 −
         * 524,288 = 2,475,712.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun trimLogFile(file: File): Long {
            val length = file.length()
            if (length <= 2 * 1024 * 1024) {
                return -1
            }
            val readFrom = maxOf(0L, length - 512 * 1024)
            // Because length exceeds 2 MiB on this path, maxBytes is 512 KiB and readFrom is
            // positive.
            val maxBytes = minOf(512 * 1024L, length).toInt()
            val segment = readRange(file, readFrom, maxBytes)

            // drop the partial first line
            var cut = 0
            for (i in segment.indices) {
                // When the segment has no newline at all, cut stays 0 and the whole segment is
                // kept.
                if (segment[i] == 0xA.toByte()) {
                    cut = i + 1
                    break
                }
            }
            // The file is emptied and then appended to, so the same file is kept rather than
            // replaced. The header and the kept bytes go out in a single write.
            java.io.RandomAccessFile(file, "rw").use { it.setLength(0) }
            java.io.FileOutputStream(file, true).use { fos ->
                val buffer = java.io.ByteArrayOutputStream(segment.size - cut + 128)
                buffer.write("----- журнал обрезан (больше 2 МБ), ниже — последние ~512 КБ -----\n".toByteArray(StandardCharsets.UTF_8))
                buffer.write(segment, cut, segment.size - cut)
                fos.write(buffer.toByteArray())
            }
            return length
        }

        /**
         * Tries a non-blocking send first and returns Unit unless trySend reports Suspended. Only
         * then does it block the calling thread in runBlocking with a suspending send, and it
         * returns the holder of the resulting ChannelResultBox.
         */
        fun resumeAndAwait(channel: SendChannel, value: Any?): Any? {
            val result = channel.trySend(value)
            if (result !is Suspended) {
                return Unit
            }
            val sendBlock = ChannelSendLambda(channel, value, null, 4)
            return (runBlocking(EmptyContext.INSTANCE, sendBlock) as ChannelResultBox).holder
        }

        /**
         * Evaluates check and returns its Boolean, logging description under ReflectionGuard when
         * the result is false. Missing classes or methods count as false and are logged with a
         * prefix naming the failure; other exceptions propagate.
         */
        fun checkReflection(description: String, check: Producer): Boolean {
            return try {
                val value = check.invoke() as Boolean
                if (!value) {
                    Log.e("ReflectionGuard", description)
                }
                value
            } catch (e: ClassNotFoundException) {
                Log.e("ReflectionGuard", "ClassNotFound: ".plus(description))
                false
            } catch (e: NoSuchMethodException) {
                Log.e("ReflectionGuard", "NoSuchMethod: ".plus(description))
                false
            }
        }

        /**
         * Formats msg with no exception and logs it as a warning while holding LOCK.
         */
        fun logWarning(tag: String, msg: String) {
            synchronized(LOCK) {
                Log.w(tag, formatError(msg, null))
            }
        }

        /**
         * Runs block with the scope's context merged with context, and picks one of three start
         * paths. If the merged context is identical, the block runs in place through a
         * ScopeCoroutine. If the interceptor differs, the block is dispatched and the call
         * suspends unless the block has already finished. With the same interceptor but other
         * elements, the block runs undispatched with the thread context swapped for the call.
         */
        fun withContextSafe(context: CoroutineContext, block: SuspendFunction, scope: Continuation<*>): Any? {
            val oldContext = scope.context
            val contextToUse: CoroutineContext
            // The fold over ContextFolder(2) decides whether a plain plus suffices or the elements
            // must be merged through combineContexts.
            if (!context.fold(false, ContextFolder(2))) {
                contextToUse = oldContext.plus(context)
            } else {
                contextToUse = MiscHelpers.combineContexts(oldContext, context, false)
            }
            // Cancellation of the merged context's job is checked before any path starts the
            // block.
            RuntimeHelpers.ensureActive(contextToUse)
            val result: Any?
            if (contextToUse === oldContext) {
                val coroutine = ScopeCoroutine(contextToUse, scope)
                result = UndispatchedStart.startOrReturn(coroutine, coroutine, block)
            } else if (contextToUse.get(ContextKeys.INTERCEPTOR) != oldContext.get(ContextKeys.INTERCEPTOR)) {
                val dispatchedCoroutine = DispatchedCoroutine(contextToUse, scope)
                AppHelpers.startCoroutine(block, dispatchedCoroutine, dispatchedCoroutine)
                val decision = DispatchedCoroutine.DECISION
                // The decision flag starts at 0, and winning the swap from 0 to 1 means this call
                // suspends until the dispatched coroutine resumes scope. A value of 2 means it
                // already finished, so its result is returned or its failure cause thrown; any
                // other value is an illegal state.
                do {
                    val initialState = decision.get(dispatchedCoroutine)
                    if (initialState != 0) {
                        if (initialState == 2) {
                            val value = JobStates.unbox(JobSupport.STATE.get(dispatchedCoroutine))
                            if (value is CompletionState) {
                                throw value.cause
                            }
                            return value
                        }
                        ThrowHelper.illegalState("Already suspended")
                        return null
                    }
                } while (!decision.compareAndSet(dispatchedCoroutine, 0, 1))
                result = CoroutineIntrinsics.getCOROUTINE_SUSPENDED()
            } else {
                val undispatchedCoroutine = UndispatchedCoroutine(contextToUse, scope)
                val threadContext = undispatchedCoroutine.threadContext
                // Thread context elements are installed for the start and restored in finally,
                // even when the block throws.
                val oldValue = FlowInternals.updateThreadContext(threadContext, null)
                try {
                    result = UndispatchedStart.startOrReturn(undispatchedCoroutine, undispatchedCoroutine, block)
                } finally {
                    FlowInternals.restoreThreadContext(threadContext, oldValue)
                }
            }
            return result
        }

        /**
         * Returns null at once for zero or negative time, without running block. Otherwise the
         * block runs under a TimeoutCoroutine through delayCoroutine. The ValueRef keeps that
         * coroutine so the catch can tell its timeout apart from one raised by an enclosing
         * timeout.
         */
        suspend fun withTimeoutOrNull(timeMillis: Long, block: SuspendFunction): Any? {
            if (timeMillis <= 0) {
                return null
            }
            val coroutineRef = ValueRef()
            try {
                return suspendCoroutineUninterceptedOrReturn<Any?> { uCont ->
                    val timeoutCoroutine = TimeoutCoroutine(timeMillis, uCont)
                    coroutineRef.element = timeoutCoroutine
                    delayCoroutine(timeoutCoroutine, block)
                }
            } catch (e: TimeoutCancellation) {
                // only the timeout of this call turns into null
                if (e.coroutine !== coroutineRef.element) {
                    throw e
                }
                return null
            }
        }

        /**
         * Converts a value recursively into what JSONObject and JSONArray accept. Null becomes
         * JSONObject.NULL. JSON values, boxed primitives, characters and strings pass through.
         * Collections and arrays become JSONArray, maps become JSONObject, and other types from
         * java.* packages become their toString. Anything else gives null.
         */
        fun toJsonValue(value: Any?): Any? {
            if (value == null) {
                return JSONObject.NULL
            }
            if (value is JSONArray) {
                return value
            }
            if (value is JSONObject) {
                return value
            }
            if (value == JSONObject.NULL) {
                return value
            }
            try {
                if (value is Collection<*>) {
                    val array = JSONArray()
                    val iterator = value.iterator()
                    while (iterator.hasNext()) {
                        array.put(toJsonValue(iterator.next()))
                    }
                    return array
                }
                if (value.javaClass.isArray) {
                    val array = JSONArray()
                    val length = Array.getLength(value)
                    var i = 0
                    while (i < length) {
                        array.put(toJsonValue(Array.get(value, i)))
                        i++
                    }
                    return array
                }
                if (value is Map<*, *>) {
                    val json = JSONObject()
                    for (entry in value.entries) {
                        // A non-String map key fails this cast, and the catch below turns that
                        // into null for the whole map.
                        json.put(entry.key as String, toJsonValue(entry.value))
                    }
                    return json
                }
                if (value is Boolean || value is Byte || value is Char || value is Double || value is Float || value is Int || value is Long || value is Short) {
                    return value
                }
                if (value is String) {
                    return value
                }
                // getPackage can return null, for example for some array or proxy classes; the
                // resulting exception is caught and yields null as well.
                if (value.javaClass.getPackage().name.startsWith("java.")) {
                    return value.toString()
                }
            } catch (ignored: Exception) {
            }
            return null
        }

        /**
         * Serialises state to JSON and writes it as UTF-8 through FileIo.writeFile, together with
         * this process id. An IOException is only logged, so callers never see that kind of write
         * failure.
         */
        @JvmStatic
        fun saveCoreState(context: Context, state: CoreStatus) {
            try {
                val f = File(context.filesDir, "core_state.json")
                val byteArray = state.toJson().toByteArray(StandardCharsets.UTF_8)
                val pidText = android.os.Process.myPid().toString()
                FileIo.writeFile(f, byteArray, pidText)
            } catch (e: IOException) {
                Log.w("VpnCore", "state write failed: " + e.message)
            }
        }

        @JvmStatic
        fun addSuppressedSafe(throwable: Throwable, suppressed: Throwable) {
            // Throwable.addSuppressed throws when a throwable is added to itself, so that case is
            // skipped.
            if (throwable === suppressed) return
            val apiVersion = PlatformInfo.apiVersion
            // When PlatformInfo reports a level below KitKat, the reflective method from
            // SuppressedMethodHolder is used, and nothing happens if that method is null. An
            // unknown level takes the direct call.
            if (apiVersion != null && apiVersion.toInt() < Build.VERSION_CODES.KITKAT) {
                val method: Method? = SuppressedMethodHolder.method
                method?.invoke(throwable, suppressed)
            } else {
                throwable.addSuppressed(suppressed)
            }
        }

        /**
         * Appends line plus a newline as UTF-8 and creates missing parent directories. The second
         * isDirectory check accepts a directory another thread or process created between the
         * first check and mkdirs.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun appendLine(file: File, line: String, fsync: Boolean) {
            val parent = file.parentFile
            if (parent != null && !parent.isDirectory && !parent.mkdirs() && !parent.isDirectory) {
                ThrowHelper.failFileOperation(parent, "mkdirs ")
                return
            }
            val bytes = (line + "\n").toByteArray(StandardCharsets.UTF_8)
            FileOutputStream(file, true).use { out ->
                out.write(bytes)
                if (fsync) {
                    // Syncing before close means the line is on storage when the call returns, at
                    // the cost of a slower write.
                    out.fd.sync()
                }
            }
        }

        /**
         * Returns message alone, or message followed by an indented detail block when an exception
         * is given. If any UnknownHostException appears in the cause chain, the detail shrinks to
         * a fixed note. Otherwise the full stack trace is used, with tabs turned into four spaces.
         * Each detail line is indented by two spaces and the block ends with a newline, as in
         * 'msg\n  UnknownHostException (no network)\n'.
         */
        fun formatError(message: String, exception: Exception?): String {
            var detail: String? = null
            if (exception != null) {
                synchronized(LOCK) {
                    var e: Throwable? = exception
                    while (true) {
                        if (e == null) {
                            detail = Log.getStackTraceString(exception).trim { it <= ' ' }
                                .replace("\t", "    ")
                            break
                        }
                        if (e is UnknownHostException) {
                            detail = "UnknownHostException (no network)"
                            break
                        }
                        e = e.cause
                    }
                }
            }
            var result = message
            if (!TextUtils.isEmpty(detail)) {
                result = message + "\n  " + detail!!.replace("\n", "\n  ") + "\n"
            }
            return result
        }

        /**
         * Builds a context from scope and the given dispatcher and starts block as a standalone
         * coroutine. Flag bit 1 replaces the dispatcher with the empty context. Flag bit 2 selects
         * DEFAULT start; without it the coroutine starts UNDISPATCHED and runs in the caller's
         * frame until its first suspension. Example: flags 3 gives the empty context with DEFAULT
         * start.
         */
        fun launchCoroutine(scope: CoroutineScope, context: CoroutineDispatcher?, block: SuspendFunction, flags: Int): StandaloneCoroutine {
            var launchContext: CoroutineContext? = context
            if ((flags and 1) != 0) {
                launchContext = EmptyContext.INSTANCE
            }
            val start = if ((flags and 2) != 0) CoroutineStart.DEFAULT else CoroutineStart.UNDISPATCHED
            val newContext = MiscHelpers.newContext(scope, launchContext)
            val startable: StandaloneCoroutine = if (start == CoroutineStart.LAZY) {
                LazyStandaloneCoroutine(newContext, block)
            } else {
                StandaloneCoroutine(newContext, true)
            }
            startable.start(start, startable, block)
            return startable
        }

        /**
         * Accepts non-negative capacities plus -1 and -2; any other negative fails through
         * ArgumentChecks. Every capacity except -1 keeps the SUSPEND overflow. A fusible flow
         * absorbs the settings through fuse, and any other flow is wrapped in a BufferedFlow with
         * an empty context.
         */
        fun buffer(flow: Flow, capacity: Int): Flow? {
            var bufferSize = capacity
            if (bufferSize < 0 && bufferSize != -2 && bufferSize != -1) {
                ArgumentChecks.fail("Buffer size should be non-negative, BUFFERED, or CONFLATED, but was $bufferSize")
                return null
            }
            val overflow: BufferOverflow
            // CONFLATED is a zero-sized buffer that drops the oldest value
            if (bufferSize == -1) {
                bufferSize = 0
                overflow = BufferOverflow.DROP_OLDEST
            } else {
                overflow = BufferOverflow.SUSPEND
            }
            if (flow is FusibleFlow) {
                return FlowInternals.fuse(flow, null, bufferSize, overflow, 1)
            }
            return BufferedFlow(bufferSize, overflow, EmptyContext.INSTANCE, flow)
        }

        /**
         * Collects source through a CatchingCollector, which records in savedState any exception
         * thrown by the downstream collector. Normal completion returns null. A failure equal to
         * the recorded exception, or to the job's own cancellation exception, is rethrown
         * unchanged. A failure with nothing recorded is returned instead of thrown.
         */
        suspend fun collectWithCancel(source: Flow, collector: SuspendCallback): Any? {
            val savedState = ValueRef()
            try {
                source.collect(CatchingCollector(collector, savedState))
            } catch (e: Throwable) {
                val downstream = savedState.element as Throwable?
                if (downstream == null || !downstream.equals(e)) {
                    val job = coroutineContext.get(ContextKeys.JOB) as JobHandle?
                    if (job == null || !(job as JobSupport).isCancelled() || !job.getCancellationException().equals(e)) {
                        if (downstream == null) {
                            return e
                        }
                        // When both exceptions exist, a cancellation is attached as suppressed to
                        // the downstream exception, which is thrown. Otherwise the downstream
                        // exception is attached to the upstream failure, which is thrown.
                        if (e is CancellationException) {
                            addSuppressedSafe(downstream, e)
                            throw downstream
                        }
                        addSuppressedSafe(e, downstream)
                        throw e
                    }
                }
                throw e
            }
            return null
        }

        /**
         * Decodes pairs of hex digits, in either case, into bytes: '0aFf' gives 0x0A then 0xFF. An
         * odd length or any non-hex character is reported through ThrowHelper.illegalArgument, and
         * null is returned only if that call returns.
         */
        fun hexToBytes(value: String): ByteArray? {
            if (value.length % 2 != 0) {
                ThrowHelper.illegalArgument("Expected a string of even length")
                return null
            }
            var i = 0
            val lengthInt = value.length / 2
            val bytes = ByteArray(lengthInt)
            while (i < lengthInt) {
                val offset = i * 2
                val highDigit = Character.digit(value[offset], 16)
                val lowDigit = Character.digit(value[offset + 1], 16)
                if (highDigit != -1 && lowDigit != -1) {
                    // The high digit is scaled by 16 before the low digit is added, so 'f','f'
                    // gives 255, stored as byte -1.
                    bytes[i] = ((highDigit * 16) + lowDigit).toByte()
                    i++
                } else {
                    ThrowHelper.illegalArgument("input is not hexadecimal")
                    return null
                }
            }
            return bytes
        }

        // starts after the first full line, or after leading UTF-8 continuation bytes when there is none
        @JvmStatic
        fun decodeUtf8Tail(bytes: ByteArray, alignToLine: Boolean): String {
            // Nothing is skipped unless alignToLine is true. For the bytes 'ab\ncd', decoding
            // starts at index 3 and gives 'cd'.
            var start = 0
            if (alignToLine) {
                var lineStart = 0
                while (true) {
                    if (lineStart >= bytes.size) {
                        lineStart = 0
                        break
                    }
                    if (bytes[lineStart].toInt() == 10) {
                        lineStart++
                        break
                    }
                    lineStart++
                }
                // A newline that is the very last byte does not count, because nothing would
                // follow it. The continuation-byte skip is used instead and the partial line
                // stays.
                if (lineStart > 0 && lineStart < bytes.size) {
                    start = lineStart
                } else {
                    // Continuation bytes have the top bits 10, so masking with 0xC0 gives 0x80.
                    // Skipping them keeps a sequence cut at the front from decoding to a
                    // replacement character.
                    while (start < bytes.size && (bytes[start].toInt() and 0xc0) == 128) {
                        start++
                    }
                }
            }
            return String(bytes, start, bytes.size - start, StandardCharsets.UTF_8)
        }

        /**
         * Builds the path only; the directory is not created here.
         */
        @JvmStatic
        fun logsDir(histDir: File): File {
            return File(histDir, "logs")
        }

        /**
         * State flows and flows already wrapped in DistinctFlow are returned as they are, and any
         * other flow is wrapped once, so repeated calls do not stack wrappers.
         */
        fun asSafeFlow(flow: Flow): Flow {
            if (flow is StateFlowBase) {
                return flow
            }
            return if (flow is DistinctFlow) {
                flow
            } else {
                DistinctFlow(flow)
            }
        }

        /**
         * Produces lowercase hex, two characters per byte, which hexToBytes decodes back. Masking
         * with 255 maps signed bytes to 0 to 255, so byte -1 gives 'ff' and 10 gives '0a'.
         */
        @JvmStatic
        fun bytesToHex(bytes: ByteArray): String {
            val sb = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                val i = b.toInt() and 255
                sb.append("0123456789abcdef"[i / 16])
                sb.append("0123456789abcdef"[i % 16])
            }
            return sb.toString()
        }

        /**
         * Collects until the PredicateCollector stores a matching value. An abort thrown by that
         * collector ends collection normally; one owned by any other collector is rethrown.
         */
        suspend fun firstMatching(flow: Flow, block: SuspendFunction): Any? {
            val noValue = AppHelpers.NULL_KEY
            val result = ValueRef()
            result.element = noValue
            val collector = PredicateCollector(3, block, result)
            try {
                flow.collect(collector)
            } catch (e: FlowAbort) {
                if (e.owner !== collector) {
                    throw e
                }
            }
            val value = result.element
            // The NULL_KEY sentinel separates 'nothing matched' from a match whose value is null;
            // only the former throws.
            if (value === noValue) {
                throw NoSuchElementException("Expected at least one element matching the predicate $block")
            }
            return value
        }

        /**
         * Returns the value stored by FirstValueCollector; an abort owned by that collector ends
         * collection. No sentinel is used, so an empty flow returns whatever a fresh ValueRef
         * holds instead of throwing.
         */
        @JvmStatic
        suspend fun first(flow: Flow): Any? {
            val result = ValueRef()
            val collector = FirstValueCollector(3, result)
            try {
                flow.collect(collector)
            } catch (e: FlowAbort) {
                if (e.owner !== collector) {
                    throw e
                }
            }
            return result.element
        }

        /**
         * Keeps each entry on one line. CRLF becomes ' ⏎ ' and lone LF or CR become spaces, so
         * 'a\r\nb\nc' turns into 'a ⏎ b c'. A null line leaves an empty message after the
         * timestamp and level.
         */
        @JvmStatic
        fun formatLogLine(timeMillis: Long, tz: TimeZone, level: String, line: String?): String {
            val message = line?.replace("\r\n", " ⏎ ")?.replace('\n', ' ')?.replace('\r', ' ') ?: ""
            return "${formatTimestamp(timeMillis, tz)} $level $message"
        }

        /**
         * Formats in tz with Locale.ROOT as ISO date, 24-hour time and milliseconds. The '<' flag
         * reuses the single calendar argument for each part.
         */
        @JvmStatic
        fun formatTimestamp(timeMillis: Long, tz: TimeZone): String {
            val calendar = Calendar.getInstance(tz, Locale.ROOT)
            calendar.setTime(Date(timeMillis))
            return String.format(Locale.ROOT, "%tF %<tT.%<tL", calendar)
        }

        /**
         * Reads the sensor's active array rectangle. If the metadata has none, a warning is logged
         * when warn logging is on and a fixed 4000×3000 rectangle at the origin is returned, so
         * callers always get a non-null Rect.
         */
        fun getActiveArraySize(characteristics: CameraCharacteristicsHolder): Rect {
            val key = CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE
            val metadata = characteristics as CameraMetadata
            val rect = metadata.get(key) as Rect?
            if (rect != null) {
                return rect
            }
            if (RuntimeHelpers.isWarnLogging()) {
                Log.w("CXCP", "Failed to read SENSOR_INFO_ACTIVE_ARRAY_SIZE for " + CameraIds.describe(metadata.cameraId) + "!")
            }
            return Rect(0, 0, 4000, 3000)
        }

        /**
         * Returns the zoom ratio range with each bound checked on its own: a bound that is zero or
         * negative is replaced by 1.0 and a warning is logged. A device reporting [0.0, 10.0]
         * therefore yields [1.0, 10.0]. Missing metadata gives [1.0, 1.0], and an AssertionError
         * during the read gives null.
         */
        fun getZoomRatioRange(characteristics: CameraCharacteristicsHolder): Range<Float>? {
            return try {
                val key = CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE
                val metadata = characteristics as CameraMetadata
                @Suppress("UNCHECKED_CAST")
                val zoomRatioRange = metadata.get(key) as Range<Float>?
                if (zoomRatioRange != null) {
                    val floatLower: Float = if (Math.abs(zoomRatioRange.lower.toFloat()) >= 2.0 * Math.ulp(Math.abs(zoomRatioRange.lower.toFloat())) && zoomRatioRange.lower.toFloat() >= 0.0f) {
                        zoomRatioRange.lower.toFloat()
                    } else {
                        if (RuntimeHelpers.isWarnLogging()) {
                            Log.w("CXCP", "Invalid lower zoom range detected: " + zoomRatioRange.lower)
                        }
                        1.0f
                    }
                    val zoomUpper: Float = if (Math.abs(zoomRatioRange.upper.toFloat()) < 2.0 * Math.ulp(Math.abs(zoomRatioRange.upper.toFloat())) || zoomRatioRange.upper.toFloat() < 0.0f) {
                        if (RuntimeHelpers.isWarnLogging()) {
                            Log.w("CXCP", "Invalid upper zoom range detected: " + zoomRatioRange.upper)
                        }
                        1.0f
                    } else {
                        zoomRatioRange.upper.toFloat()
                    }
                    Range(floatLower, zoomUpper)
                } else {
                    if (RuntimeHelpers.isWarnLogging()) {
                        Log.w("CXCP", "Failed to read CONTROL_ZOOM_RATIO_RANGE for " + CameraIds.describe(metadata.cameraId) + "!")
                    }
                    Range(1.0f, 1.0f)
                }
            } catch (e: AssertionError) {
                // With the quirk registered, the failure is expected and no error is logged. The
                // warning below is still logged in both cases when warn logging is on.
                if (QuirkRegistry.getQuirks().get(ControlZoomRatioRangeAssertionErrorQuirk::class.java) != null) {
                    if (RuntimeHelpers.isDebugLogging("CXCP")) {
                        val manufacturer = Build.MANUFACTURER
                        val model = Build.MODEL
                    }
                } else if (RuntimeHelpers.isErrorLogging()) {
                    Log.e("CXCP", "Exception thrown while retrieving the value for CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE on devices not known to throw exceptions during this operation. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: ${Build.MANUFACTURER}, Model: ${Build.MODEL}, API Level: ${Build.VERSION.SDK_INT}]. CONTROL_ZOOM_RATIO_RANGE is not available.", e)
                }
                if (RuntimeHelpers.isWarnLogging()) {
                    Log.w("CXCP", "AssertionError: failed to get CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE", e)
                }
                null
            }
        }

        // on failure the already activated items are deactivated in reverse order
        @Throws(ActivationException::class)
        fun startAll(list: List<Activatable>) {
            // An empty list does nothing. With items A, B and C where C.activate throws, i is 2
            // when caught, so B and then A are deactivated and the exception is rethrown. The item
            // whose activate threw is not deactivated.
            if (!list.isEmpty()) {
                var i = 0
                try {
                    do {
                        list.get(i).activate()
                        i++
                    } while (i < list.size)
                } catch (startException: ActivationException) {
                    i--
                    while (i >= 0) {
                        list.get(i).deactivate()
                        i--
                    }
                    throw startException
                }
            }
        }

        /**
         * Returns true for the first token that TextSearch finds in the upper-cased Build.MODEL,
         * and false for an empty list or no match.
         */
        @JvmStatic
        fun modelMatches(tokens: List<String>): Boolean {
            for (token in tokens) {
                val upperCase = Build.MODEL.uppercase(Locale.ROOT)
                if (TextSearch.matches(upperCase, token, false)) {
                    return true
                }
            }
            return false
        }

        /**
         * The comparison is signed: bytes 0x80 to 0xBF are -128 to -65 and give false, while ASCII
         * bytes and lead bytes 0xC0 to 0xFF give true.
         */
        fun isUtf8Lead(b: Byte): Boolean {
            return b > -65
        }

        fun Char.isUpperAscii(): Boolean {
            return this >= 'A' && this <= 'Z'
        }

        /**
         * Starts block as a deferred coroutine in a context built from scope and the empty
         * context, and flag bit 2 overrides start with DEFAULT. Only a LAZY start creates a
         * LazyDeferredCoroutine, which holds the block until it is started.
         */
        @JvmStatic
        fun async(scope: CoroutineScope, start: CoroutineStart?, block: SuspendFunction, flags: Int): DeferredCoroutine {
            var effectiveStart = start
            if ((flags and 2) != 0) {
                effectiveStart = CoroutineStart.DEFAULT
            }
            val newContext = MiscHelpers.newContext(scope, EmptyContext.INSTANCE)
            val coroutine: DeferredCoroutine = if (effectiveStart == CoroutineStart.LAZY) {
                LazyDeferredCoroutine(newContext, block)
            } else {
                DeferredCoroutine(newContext, true)
            }
            coroutine.start(effectiveStart, coroutine, block)
            return coroutine
        }

        /**
         * Backup path used by rotateIfLarge: the same directory with '.1' appended, so app.log
         * maps to app.log.1.
         */
        @JvmStatic
        fun backupFile(file: File): File {
            return File(file.parentFile, "${file.name}.1")
        }

        /**
         * Decodes the whole file as UTF-8; a null from FileIo.readBytes is passed through.
         */
        @JvmStatic
        fun readText(file: File): String? {
            val bytes = FileIo.readBytes(file) ?: return null
            return String(bytes, StandardCharsets.UTF_8)
        }

        /**
         * Reads at most maxBytes from offset, clamped to what the file holds. A 100-byte file with
         * offset 90 and maxBytes 50 gives 10 bytes, and an offset at or past the end gives an
         * empty array.
         */
        @Throws(IOException::class)
        fun readRange(file: File, offset: Long, maxBytes: Int): ByteArray {
            java.io.RandomAccessFile(file, "r").use { raf ->
                val available = maxOf(0L, raf.length() - offset)
                val toRead = minOf(maxBytes.toLong(), available).toInt()
                val result = ByteArray(toRead)
                raf.seek(offset)
                raf.readFully(result)
                return result
            }
        }
    }
}
