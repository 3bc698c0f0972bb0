/*
 * Routes many unrelated callback interfaces through one class. Each instance pairs an integer
 * kind, which picks the branch, with a target object that the branch casts to the type it needs.
 * handleReply turns channel replies into success or failure results. accept builds replies in the
 * same list shape. process hooks a CompleterFuture into camera shutdown, deinit, job completion or
 * a background fetch. onMethodCall serves the app's platform-channel methods against MainActivity
 * state. The kind and target never change after construction, so a target of the wrong type for
 * its kind fails with ClassCastException only when the method runs.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Result;
import kotlin.Unit;

import libv2ray.Libv2ray;

import org.json.JSONException;
import org.json.JSONObject;

import pro.dorsavo.dorsavo_app.MainActivity;

/**
 * One object implements every callback interface, and each interface method switches on kind. A
 * given instance is meant to be used through the one interface its kind belongs to; onComplete,
 * onResult, accept, get and apply ignore kind entirely.
 */
public final class MultiTypeHandler implements Callback, ReplyHandler, CoreStepTask, ImageAvailableListener, Getter, ProbeCallback, Applier, kotlin.jvm.functions.Function1, MethodCallHandler, ReleaseAction, Consumer {
    /**
     * Selects the branch taken inside each switch. Values not matched by a case fall to that
     * method's default branch, so any unknown kind takes the default path and does not fail on the
     * kind itself.
     */
    public final int kind;
    /**
     * Context object whose meaning depends on kind. In kind 14 of handleReply and in onResult it
     * is another MultiTypeHandler whose own target is reached one level down.
     */
    public final Object target;

    /**
     * Stores the pair as given and does no validation; a wrong target type surfaces later as a
     * cast failure inside the callback.
     */
    public MultiTypeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Reply decoding rule shared by every non-14 kind: a List with more than one element is an
     * error triple of code, message and details, and a List with zero or one element is success
     * completed with Unit. Anything else, including null, means the channel never answered and
     * becomes a "channel-error" failure. Kind 14 instead reads a JSON object for key events.
     */
    @Override
    public void handleReply(Object message) {
        // Stays false unless kind 14 reads a boolean, so a null message or a bad JSON payload
        // reports the key event as not handled.
        boolean handled = false;
        switch (this.kind) {
            case 4: {
                PigeonReply reply = (PigeonReply) target;
                if (message instanceof List) {
                    List list = (List) message;
                    // Example: a reply of [null] has size 1 and completes with Unit, while
                    // ["code", "msg", null] has size 3 and becomes a failure carrying those three
                    // values.
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        // getClass() acts as a null check, so a null code throws
                        // NullPointerException here instead of producing a ServiceException with a
                        // null code.
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        // Same null check for the message; only details may legitimately be null.
                        second.getClass();
                        String errorMessage = (String) second;
                        // Error replies must carry a third element, because get(2) reads it
                        // directly; a two-element list would throw IndexOutOfBoundsException.
                        String details = (String) list.get(2);
                        ServiceException error = new ServiceException(code, errorMessage, details);
                        reply.complete(new Result.Failure(error));
                    } else {
                        reply.complete(Unit.INSTANCE);
                    }
                } else {
                    // Reached for null or non-list replies. The empty string is passed as details
                    // so the failure always has three fields.
                    ServiceException error = new ServiceException("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                            "");
                    reply.complete(new Result.Failure(error));
                }
                return;
            }
            // Key-event reply: the outer target is a MultiTypeHandler, and its own target receives
            // the handled flag.
            case 14: {
                MultiTypeHandler handler = (MultiTypeHandler) target;
                if (message != null) {
                    try {
                        // getBoolean throws JSONException when "handled" is missing or not a
                        // boolean; the catch logs it, and handled keeps its false default.
                        handled = ((JSONObject) message).getBoolean("handled");
                    } catch (JSONException e) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                    }
                }
                ((KeyHandler) handler.target).respond(handled);
                return;
            }
            // Same decoding as kind 4; only the channel name in the connection-error text differs,
            // and that text identifies which call failed.
            case 23: {
                PigeonReply reply = (PigeonReply) target;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String errorMessage = (String) second;
                        String details = (String) list.get(2);
                        ServiceException error = new ServiceException(code, errorMessage, details);
                        reply.complete(new Result.Failure(error));
                    } else {
                        reply.complete(Unit.INSTANCE);
                    }
                } else {
                    ServiceException error = new ServiceException("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                            "");
                    reply.complete(new Result.Failure(error));
                }
                return;
            }
            // Identical shape again, so a change to the decoding rule has to be repeated in every
            // case and in the default branch.
            case 24: {
                PigeonReply reply = (PigeonReply) target;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String errorMessage = (String) second;
                        String details = (String) list.get(2);
                        ServiceException error = new ServiceException(code, errorMessage, details);
                        reply.complete(new Result.Failure(error));
                    } else {
                        reply.complete(Unit.INSTANCE);
                    }
                } else {
                    ServiceException error = new ServiceException("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.",
                            "");
                    reply.complete(new Result.Failure(error));
                }
                return;
            }
            // Kinds 23 through 28 and the default branch differ only in the channel name reported
            // when the reply is not a list.
            case 25: {
                PigeonReply reply = (PigeonReply) target;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String errorMessage = (String) second;
                        String details = (String) list.get(2);
                        ServiceException error = new ServiceException(code, errorMessage, details);
                        reply.complete(new Result.Failure(error));
                    } else {
                        reply.complete(Unit.INSTANCE);
                    }
                } else {
                    ServiceException error = new ServiceException("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.",
                            "");
                    reply.complete(new Result.Failure(error));
                }
                return;
            }
            case 26: {
                PigeonReply reply = (PigeonReply) target;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String errorMessage = (String) second;
                        String details = (String) list.get(2);
                        ServiceException error = new ServiceException(code, errorMessage, details);
                        reply.complete(new Result.Failure(error));
                    } else {
                        reply.complete(Unit.INSTANCE);
                    }
                } else {
                    ServiceException error = new ServiceException("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.",
                            "");
                    reply.complete(new Result.Failure(error));
                }
                return;
            }
            case 27: {
                PigeonReply reply = (PigeonReply) target;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String errorMessage = (String) second;
                        String details = (String) list.get(2);
                        ServiceException error = new ServiceException(code, errorMessage, details);
                        reply.complete(new Result.Failure(error));
                    } else {
                        reply.complete(Unit.INSTANCE);
                    }
                } else {
                    ServiceException error = new ServiceException("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.",
                            "");
                    reply.complete(new Result.Failure(error));
                }
                return;
            }
            case 28: {
                PigeonReply reply = (PigeonReply) target;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String errorMessage = (String) second;
                        String details = (String) list.get(2);
                        ServiceException error = new ServiceException(code, errorMessage, details);
                        reply.complete(new Result.Failure(error));
                    } else {
                        reply.complete(Unit.INSTANCE);
                    }
                } else {
                    ServiceException error = new ServiceException("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.",
                            "");
                    reply.complete(new Result.Failure(error));
                }
                return;
            }
            // Every kind not listed above lands here and is cast to PigeonReply.
            default: {
                // Any kind outside 4, 14 and 23 to 28 reports its connection failure under the
                // CameraControl channel name.
                PigeonReply reply = (PigeonReply) target;
                if (message instanceof List) {
                    List list = (List) message;
                    if (list.size() > 1) {
                        Object first = list.get(0);
                        first.getClass();
                        String code = (String) first;
                        Object second = list.get(1);
                        second.getClass();
                        String errorMessage = (String) second;
                        String details = (String) list.get(2);
                        ServiceException error = new ServiceException(code, errorMessage, details);
                        reply.complete(new Result.Failure(error));
                    } else {
                        reply.complete(Unit.INSTANCE);
                    }
                } else {
                    ServiceException error = new ServiceException("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'.",
                            "");
                    reply.complete(new Result.Failure(error));
                }
                return;
            }
        }
    }

    /**
     * Kind 6 hands the controller creation to CoreVpnService. Every other kind prepares the core
     * environment, with the target used as a Context.
     */
    @Override
    public Object run(StringHolder progress) throws IOException {
        switch (this.kind) {
            case 6:
                return CoreVpnService.newController((CoreVpnService) target, progress);
            default: {
                Context context = (Context) target;

                // touch() is called before the progress marker is set, so the marker changes only
                // once initCoreEnv is about to run.
                Libv2ray.touch();
                // Setting the marker before the call means a failure inside initCoreEnv leaves
                // progress naming that step for the caller.
                progress.value = "initCoreEnv";
                // The core environment lives in an "xray" directory under the app's private files
                // directory, resolved to an absolute path.
                Libv2ray.initCoreEnv(new File(context.getFilesDir(), "xray").getAbsolutePath(), "");

                // The default branch has no value to return; callers receive null.
                return null;
            }
        }
    }

    /**
     * Kind 8 unboxes a Long for a LongHandler, and a non-Long value throws ClassCastException.
     * Other kinds forward the raw value to a VoidHandler.
     */
    @Override
    public Object invoke(Object value) {
        switch (this.kind) {
            case 8:
                return ((LongHandler) target).handleLong((Long) value);
            default:
                // Void has no instances, so this cast succeeds only when the handler returns null;
                // this branch therefore always yields null.
                return (Void) ((VoidHandler) target).handle(value);
        }
    }

    /**
     * Kind 5 pulls the newest image for a capture node. Every other kind counts the image as
     * pending in an AnalysisHolder and then analyzes it.
     */
    @Override
    public void analyzeImage(ImageReaderSource source) {
        switch (this.kind) {
            case 5: {
                CaptureNode captureNode = (CaptureNode) target;
                try {
                    // acquireLatestImage may return null or throw IllegalStateException; both
                    // outcomes lead to the same error code 2 report below.
                    CapturedImage proxy = source.acquireLatestImage();
                    Flows.log("CaptureNode");
                    if (proxy != null) {
                        // A non-null image goes straight to the node; no error is reported on this
                        // path.
                        captureNode.onImage(proxy);
                    } else {
                        // Errors are reported only while the node has an ErrorInfo. With no
                        // current info there is no id to attach, so the failure is silently
                        // dropped.
                        ErrorInfo info = (ErrorInfo) captureNode.info;
                        if (info != null) {
                            int id = info.id;
                            // The null-image case has no exception to attach, so the cause is
                            // null; the catch branch below passes the exception as the cause.
                            CaptureError captureError = new CaptureError(2, "Failed to acquire latest image", null);
                            captureNode.onError(new ErrorResult(id, captureError));
                        }
                    }
                } catch (IllegalStateException e) {
                    ErrorInfo info = (ErrorInfo) captureNode.info;
                    if (info != null) {
                        int id = info.id;
                        CaptureError captureError = new CaptureError(2, "Failed to acquire latest image", e);
                        captureNode.onError(new ErrorResult(id, captureError));
                    }
                }
                return;
            }
            default: {
                AnalysisHolder holder = (AnalysisHolder) target;
                // The counter is incremented under the holder's lock so concurrent callbacks
                // cannot lose an increment.
                synchronized (holder.lock) {
                    holder.pendingCount++;
                }

                // analyze runs outside the lock, so the lock is held only for the increment and
                // not for the whole analysis.
                holder.analyze(source);
                return;
            }
        }
    }

    /**
     * Completes the request channel with Unit; there is no result value to pass on.
     */
    @Override
    public void onComplete() {
        ((RequestChannel) target).finish(Unit.INSTANCE);
    }

    /**
     * Only the timestamp is forwarded; the event string is ignored. The target is a
     * MultiTypeHandler whose own target is the MeasureCallback.
     */
    @Override
    public void onResult(long timestamp, String event) {
        ((MeasureCallback) ((MultiTypeHandler) target).target).complete(timestamp);
    }

    /**
     * Encodes its reply in the list shape that handleReply decodes: [null] for success, and a
     * three-element list for failure.
     */
    @Override
    public void accept(Object message, ReplyHandler callback) {
        ProxyService service = (ProxyService) this.target;
        // getClass() is a null check on the incoming message before it is cast to List.
        message.getClass();
        Object panelIdArg = ((List) message).get(0);
        // A null id throws NullPointerException here, before the Long unboxing below.
        panelIdArg.getClass();
        long panelId = (Long) panelIdArg;

        List reply;
        try {
            // The ProxyCallback is registered in the instance manager under the id the caller
            // supplied.
            service.registrar.instanceManager.addInstance(panelId, new ProxyCallback(service));
            reply = CollectionUtils.singletonListOf(null);
        } catch (Throwable e) {
            if (e instanceof ServiceException) {
                ServiceException error = (ServiceException) e;
                String errorMessage = error.message;
                Object details = error.details;
                // A ServiceException keeps its own code, message and details, so a structured
                // error round-trips unchanged.
                reply = ListUtils.listOf(new Object[] {error.code, errorMessage, details});
            } else {
                // Other throwables become a triple of class simple name, toString(), and a details
                // string built from the cause and the full stack trace.
                reply = ListUtils.listOf(new String[] {e.getClass().getSimpleName(), e.toString(),
                        Strings.joinParts("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e))});
            }
        }
        callback.handleReply(reply);
    }

    /**
     * Returns the app version code as a decimal string, or null when no PackageInfo was captured.
     */
    @Override
    public Object get() {
        PackageInfo packageInfo = (PackageInfo) target;

        // API 28 and above read the long version code, and older releases read the int field.
        // Either way a version code of 42 comes back as "42".
        return packageInfo == null ? null : String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
    }

    /**
     * Each branch hands the completer to some owner that will finish it later. The returned string
     * is only a descriptive label for the future.
     */
    @Override
    public Object process(CompleterFuture completer) {
        switch (kind) {
            case 0: {
                ((JobHandle) target).invokeOnCompletion(false, true, new FutureSink(1, completer));
                return "Job.asListenableFuture";
            }
            case 2: {
                CameraRepository repository = (CameraRepository) target;
                synchronized (repository.lock) {
                    // The completer is stored under the lock so a concurrent shutdown sees either
                    // no future or this one. Kind 3 creates this branch through
                    // AsyncFutures.fromCallback.
                    repository.deinitFuture = completer;
                }
                return "CameraRepository-deinit";
            }
            case 3: {
                // Shutdown runs in this order: stop the lifecycle, reset the connect repository,
                // release the cameras, then finish the completer once the shared shutdown future
                // is done.
                CameraShutdown initializer = (CameraShutdown) target;
                initializer.lifecycle.stop();
                // isInitialized() is checked first because getValue() on an uninitialized Kotlin
                // Lazy would create the repository just to clear it.
                if (initializer.repoLazy.isInitialized()) {
                    ConnectRepository connectRepo = (ConnectRepository) initializer.repoLazy.getValue();

                    synchronized (connectRepo.lock) {
                        connectRepo.gate.disable();
                        connectRepo.entries.clear();
                        // Generation -1 marks the repository as reset, alongside the disabled gate
                        // and the emptied entries.
                        connectRepo.generation = -1;
                    }
                }
                CameraRepository repository = initializer.repository;
                PendingFuture shutdownFuture;
                synchronized (repository.lock) {
                    // Emptiness and the existing future are read under the same lock that the
                    // camera release below uses.
                    boolean isEmpty = repository.cameras.isEmpty();
                    shutdownFuture = repository.shutdownFuture;

                    if (isEmpty) {
                        if (shutdownFuture == null) {
                            // With no cameras and no pending shutdown, an already completed future
                            // lets the completer finish straight away.
                            shutdownFuture = CompletedFutures.NULL_FUTURE;
                        }
                    } else {
                        // The shutdown future is created once and stored, so repeated shutdown
                        // calls while cameras are releasing all wait on the same future.
                        if (shutdownFuture == null) {
                            shutdownFuture = AsyncFutures.fromCallback(new MultiTypeHandler(2, repository));
                            repository.shutdownFuture = shutdownFuture;
                        }

                        // Open cameras are copied into released before the map is cleared below;
                        // the release listeners refer to the repository, not to this map.
                        repository.released.addAll(repository.cameras.values());

                        // release every open camera and wait for all of them before finishing the shutdown
                        for (CameraHandle camera : (Collection<CameraHandle>) repository.cameras.values()) {
                            // Release listeners run on the direct executor, on whatever thread
                            // completes each camera's release.
                            camera.release().addListener(new ReleaseCallback(9, repository, camera), CollectionUtils.directExecutor());
                        }
                        // Clearing the map makes the next shutdown take the empty-repository path
                        // and reuse the stored future.
                        repository.cameras.clear();
                    }
                }

                // The listener is attached after the lock is released, and it runs on the
                // initializer's executor, where ReleaseCallback kind 11 completes the caller's
                // completer.
                shutdownFuture.addListener(new ReleaseCallback(11, initializer, completer), initializer.executor);

                return "CameraX shutdownInternal";
            }
            case 9:
                ((AtomicReference) target).set(completer);
                return "mReleasedFuture";
            default: {
                ObservableHolder fetcher = (ObservableHolder) target;

                // The fetch runs on the I/O executor and TaskRunner kind 14 completes the
                // completer, so this method returns before the fetch ends.
                CollectionUtils.ioExecutor().execute(new TaskRunner(14, fetcher, completer));
                // The label adds uptime milliseconds to tell fetches apart, for example "holder
                // [fetch@123456]".
                return fetcher + " [fetch@" + SystemClock.uptimeMillis() + "]";
            }
        }
    }

    /**
     * Each method name sends exactly one reply: either a success value, or notImplemented for
     * unknown names. Background cases hand that duty to their task, or reply themselves when the
     * task is refused.
     */
    @Override
    public void onMethodCall(MethodCall call, Reply result) {
        MainActivity main = (MainActivity) this.target;
        Set allowedSchemes = MainActivity.allowedSchemes;
        call.getClass();
        Object arguments = call.arguments;
        String method = call.method;
        // Shared fallback: the text for shareText when none is given, and the clip label for
        // copySensitive.
        String defaultText = "";
        // Stays true unless a case clears it; copySensitive reports it, and openDateSettings and
        // requestNotifPermission use it as their true value.
        boolean ok = true;
        // Scratch int: openUrl and secureScreen store a 0/1 flag in it, and getNetworkInfo uses it
        // as a loop index. Each call runs only one case, so it always starts at 0.
        int i = 0;
        // Reply value for cases that may answer null. It holds the lowercased scheme in openUrl.
        Object value = null;
        switch (method) {
            case "shareText": {
                String text = (String) call.argument("text");
                // A missing text is shared as an empty string rather than failing.
                String shared = text != null ? text : defaultText;
                Intent send = new Intent("android.intent.action.SEND");
                send.setType("text/plain");
                send.putExtra("android.intent.extra.TEXT", shared);
                try {
                    // The chooser title is shown to the user in Russian.
                    main.startActivity(Intent.createChooser(send, "Поделиться ссылкой"));
                } catch (ActivityNotFoundException ignored) {
                }
                ((ChannelReply) result).success(null);
                return;
            }
            case "openUrl": {
                String url;
                // The URL may arrive either as the bare argument or under the "url" key of a map;
                // any other shape leaves url null and the reply false.
                if (arguments instanceof String) {
                    url = (String) arguments;
                } else if (arguments instanceof Map) {
                    Object rawUrl = ((Map) arguments).get("url");
                    url = rawUrl instanceof String ? (String) rawUrl : null;
                } else {
                    url = null;
                }

                if (url != null) {
                    // Surrounding whitespace is stripped, and an empty result is treated as no
                    // URL.
                    String trimmed = KotlinTextOps.trim(url).toString();
                    if (trimmed != null) {
                        if (trimmed.length() <= 0) {
                            trimmed = null;
                        }
                        if (trimmed != null) {
                            Uri uri = Uri.parse(trimmed);
                            if (uri != null) {
                                Set schemes = MainActivity.allowedSchemes;
                                String scheme = uri.getScheme();
                                if (scheme != null) {
                                    value = scheme.toLowerCase(Locale.ROOT);
                                }
                                // only schemes on the allow list are opened in a browser
                                if (SharingStrategies.contains(schemes, value)) {
                                    Intent intent = new Intent("android.intent.action.VIEW", uri)
                                            .addCategory("android.intent.category.BROWSABLE");
                                    // True is sent only when tryStartActivity reports the activity
                                    // started.
                                    i = main.tryStartActivity(intent) ? 1 : 0;
                                }
                            }
                        }
                    }
                }
                // Converts the scratch flag: 1 becomes true, and 0 covers every rejected or failed
                // step.
                Boolean opened = i != 0;
                ((ChannelReply) result).success(opened);
                return;
            }
            case "openDateSettings": {
                // Falls back to the general settings screen. For example, if the date screen
                // opens, the second start is skipped and ok (true) is sent; if both fail, false is
                // sent.
                Boolean opened = !main.tryStartActivity(new Intent("android.settings.DATE_SETTINGS"))
                        && !main.tryStartActivity(new Intent("android.settings.SETTINGS")) ? false : ok;
                ((ChannelReply) result).success(opened);
                return;
            }
            case "shareTextFile": {
                // fileName and title are passed to ShareFileTask as received, possibly null; only
                // a missing text is replaced with an empty string.
                String fileName = (String) call.argument("fileName");
                String text = (String) call.argument("text");
                String body = text == null ? "" : text;
                String title = (String) call.argument("title");
                ChannelReply reply = (ChannelReply) result;
                // When runInBackground refuses the task, false is sent here. Otherwise ShareFileTask
                // owns the reply.
                if (!main.runInBackground(new ShareFileTask(main, fileName, body, title, reply, 0))) {
                    reply.success(Boolean.FALSE);
                    return;
                }
                return;
            }
            case "copySensitive": {
                String text = (String) call.argument("text");
                String label = (String) call.argument("label");
                // A missing label leaves the clip label as the empty string.
                if (label != null) {
                    defaultText = label;
                }
                // Null or empty text is refused with false before the clipboard is touched.
                if (text != null && text.length() != 0) {
                    ClipboardManager clipboard = null;
                    Object control = main.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (control instanceof ClipboardManager) {
                        clipboard = (ClipboardManager) control;
                    }
                    if (clipboard != null) {
                        ClipData data = ClipData.newPlainText(defaultText, text);
                        ClipDescription description = data.getDescription();
                        PersistableBundle payload = new PersistableBundle();
                        // The sensitivity flag is put on the clip description's extras, so it
                        // travels with the clip to the clipboard.
                        payload.putBoolean("android.content.extra.IS_SENSITIVE", true);
                        description.setExtras(payload);
                        try {
                            clipboard.setPrimaryClip(data);
                        } catch (RuntimeException ignored) {
                            ok = false;
                        }
                    } else {
                        ok = false;
                    }
                } else {
                    ok = false;
                }
                Boolean copied = ok;
                ((ChannelReply) result).success(copied);
                return;
            }
            case "icmpPing": {
                String host = (String) call.argument("host");
                Object timeoutVal = call.argument("timeoutMs");
                // Any numeric type is accepted. For example, 1500.0 becomes 1500 through
                // intValue(), and a missing or non-numeric value falls back to 3000 ms.
                Number timeout = timeoutVal instanceof Number ? (Number) timeoutVal : null;
                int timeoutMs = timeout != null ? timeout.intValue() : 3000;
                // host is passed on as received and may be null.
                PingRequest request = new PingRequest(host, timeoutMs);
                ChannelReply reply = (ChannelReply) result;
                // If the background runner refuses the task, null is sent at once; otherwise
                // PingTask sends the reply.
                if (!main.runInBackground(new PingTask(request, main, reply, 0))) {
                    reply.success(null);
                    return;
                }
                return;
            }
            case "consumeConnectFromTile": {
                // Read-and-clear: the tile flag is reported once, and a second call returns false
                // until the tile sets it again.
                boolean fromTile = main.connectFromTile;
                main.connectFromTile = false;
                Boolean connect = fromTile;
                ((ChannelReply) result).success(connect);
                return;
            }
            case "consumeImportLink": {
                // The pending link is handed out once and then cleared, so later calls return
                // null.
                String link = main.pendingLink;
                main.pendingLink = null;
                ((ChannelReply) result).success(link);
                return;
            }
            case "openAppSettings": {
                // Opens this app's details page through a "package:" URI and reports whether the
                // activity started.
                Boolean opened = main.tryStartActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + main.getPackageName())));
                ((ChannelReply) result).success(opened);
                return;
            }
            case "getDeviceInfo": {
                // The device map is built on the calling thread and sent as the reply.
                Map deviceInfo = CommonUtils.collectDeviceInfo(main);
                ((ChannelReply) result).success(deviceInfo);
                return;
            }
            case "openVpnSettings":
                // Falls back to the general settings screen; the reply is null whatever happened.
                if (!main.tryStartActivity(new Intent("android.settings.VPN_SETTINGS"))) {
                    main.tryStartActivity(new Intent("android.settings.SETTINGS"));
                }
                ((ChannelReply) result).success(null);
                return;
            case "secureScreen": {
                // Accepts a bare Boolean or a map with "on"; in the map, only exactly Boolean.TRUE
                // enables it, and any other shape disables secure mode.
                if (arguments instanceof Boolean) {
                    i = ((Boolean) arguments).booleanValue() ? 1 : 0;
                } else if (arguments instanceof Map) {
                    i = CollectionUtils.areEqual(((Map) arguments).get("on"), Boolean.TRUE) ? 1 : 0;
                }
                // The window change must run on the UI thread. The reply below is true right away
                // and does not wait for the task to run.
                main.runOnUiThread(new SecureScreenTask(main, i != 0, 3));
                ((ChannelReply) result).success(Boolean.TRUE);
                return;
            }
            case "openBatterySettings":
                // Three-step fallback: the battery optimization list, then this app's details
                // page, then the general settings screen.
                if (!main.tryStartActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"))
                        && !main.tryStartActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + main.getPackageName())))) {
                    main.tryStartActivity(new Intent("android.settings.SETTINGS"));
                }
                ((ChannelReply) result).success(null);
                return;
            case "getStableDeviceId": {
                try {
                    // Reads the platform ANDROID_ID through the secure settings store.
                    String androidId = Settings.Secure.getString(main.getContentResolver(), "android_id");
                    // fall back to hardware properties when the android id is missing or the known emulator value
                    String source = androidId != null && !KotlinTextOps.isBlank(androidId) && !androidId.equals("9774d56d682e549c")
                            ? "aid:".concat(androidId)
                            : "hw:".concat(SharingStrategies.joinToString(ListUtils.listOf(new String[]{Build.BRAND, Build.DEVICE,
                            Build.MODEL, Build.MANUFACTURER, Build.BOARD, Build.HARDWARE, Build.FINGERPRINT}), "|", null, null,
                            null, 62));
                    // Only a SHA-256 digest of the source string leaves the device, not the raw id
                    // or the hardware fields.
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] bytes = source.getBytes(CharsetHolder.UTF_8);
                    byte[] hash = digest.digest(bytes);
                    // The hash bytes are joined with no separator through ByteFormatter, and the
                    // first 32 characters become the id.
                    value = ArrayUtils.joinToString(hash, "", new ByteFormatter(5), 30).substring(0, 32);
                } catch (Exception ignored) {
                }
                ((ChannelReply) result).success(value);
                return;
            }
            case "consumeLaunchAction": {
                // Read-and-clear, like the tile flag and the import link, so each launch action is
                // delivered once.
                String action = main.pendingLaunchAction;
                main.pendingLaunchAction = null;
                ((ChannelReply) result).success(action);
                return;
            }
            case "requestNotifPermission": {
                // Before API 33 there is no runtime notification permission, so the current
                // enabled state is reported instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    NotificationManager notificationManager = null;
                    Object service = main.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (service instanceof NotificationManager) {
                        notificationManager = (NotificationManager) service;
                    }
                    // When the NotificationManager is unavailable, ok (true) is sent.
                    Boolean enabled = notificationManager != null ? notificationManager.areNotificationsEnabled() : ok;
                    ((ChannelReply) result).success(enabled);
                    return;
                }

                // Already granted: true is sent at once and no prompt is shown.
                if (main.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                    ((ChannelReply) result).success(Boolean.TRUE);
                    return;
                }

                ChannelReply pending = main.permissionCallback;
                // A request that is still waiting is answered false before it is replaced, so the
                // earlier caller is not left without a reply.
                if (pending != null) {
                    pending.success(Boolean.FALSE);
                }

                // The reply is kept on the activity and is not answered here; it stays pending
                // until the permission outcome is handled there.
                main.permissionCallback = (ChannelReply) result;
                // Request code 1001 comes back with the permission result, and that is how the
                // result is matched to this request.
                main.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1001);
                return;
            }
            case "openSealedLink": {
                String sealed;
                // Only a bare String argument is unsealed; any other shape sends null.
                if (arguments instanceof String) {
                    sealed = (String) arguments;
                } else {
                    sealed = null;
                }

                if (sealed != null) {
                    byte[] keyBytes = SealedLinks.keyBytes;
                    // unseal's return value is sent as the reply.
                    value = SealedLinks.unseal(sealed);
                }

                ((ChannelReply) result).success(value);
                return;
            }
            case "getNetworkInfo": {
                NetworkMonitor monitor = main.networkMonitor;
                // With no monitor the reply is null, not EmptyMaps.EMPTY.
                if (monitor != null) {
                    // A missing ConnectivityManager, active network or capabilities each send an
                    // empty map, which tells the caller "no network" apart from "no monitor".
                    ConnectivityManager connectivity = (ConnectivityManager) monitor.connectivityManager;
                    if (connectivity == null) {
                        value = EmptyMaps.EMPTY;
                    } else {
                        Network activeNetwork = connectivity.getActiveNetwork();
                        if (activeNetwork == null) {
                            value = EmptyMaps.EMPTY;
                        } else {
                            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(activeNetwork);
                            if (capabilities == null) {
                                value = EmptyMaps.EMPTY;
                            } else if (!monitor.isTrustedVpn(capabilities)) {
                                value = monitor.describeNetwork(activeNetwork, capabilities);
                            } else {
                                // a VPN is active: report the network underneath it
                                Network underlying = (Network) monitor.fifthProvider;
                                findUnderlying: {
                                    // The cached network is trusted only while its cached
                                    // capabilities are also present; otherwise all networks are
                                    // scanned again.
                                    if (underlying != null) {
                                        if ((NetworkCapabilities) monitor.seventhProvider == null) {
                                            underlying = null;
                                        }
                                        if (underlying != null) {
                                            break findUnderlying;
                                        }
                                    }
                                    Network network = null;
                                    Network[] allNetworks = connectivity.getAllNetworks();
                                    ArrayList candidates = new ArrayList<>();
                                    // Networks whose capabilities cannot be read are skipped, so
                                    // every candidate has non-null capabilities.
                                    for (Network candidate : allNetworks) {
                                        NetworkCapabilities candidateCapabilities = connectivity.getNetworkCapabilities(candidate);
                                        KeyValue entry;
                                        if (candidateCapabilities != null) {
                                            entry = new KeyValue(candidate, candidateCapabilities);
                                        } else {
                                            entry = null;
                                        }
                                        if (entry != null) {
                                            candidates.add(entry);
                                        }
                                    }
                                    // keep non-VPN networks that offer internet access
                                    ArrayList usable = new ArrayList<>();
                                    int size = candidates.size();
                                    // i is 0 here because this case never changed it earlier, so
                                    // the scan starts at the first candidate.
                                    while (i < size) {
                                        Object entry = candidates.get(i);
                                        i++;
                                        NetworkCapabilities entryCapabilities = (NetworkCapabilities) ((KeyValue) entry).second;
                                        if (!entryCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && entryCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                            usable.add(entry);
                                        }
                                    }
                                    // prefer a validated network
                                    Iterator iterator = usable.iterator();
                                    Object best;
                                    if (!iterator.hasNext()) {
                                        best = null;
                                    } else {
                                        // The first usable network wins unless a later one is
                                        // validated while the current best is not. Example: [Wi-Fi
                                        // unvalidated, cellular validated] picks cellular, and
                                        // among equally validated networks the earliest one is
                                        // kept.
                                        best = iterator.next();
                                        if (iterator.hasNext()) {
                                            int bestValidated = ((NetworkCapabilities) ((KeyValue) best).second)
                                                    .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ? 1 : 0;
                                            do {
                                                Object next = iterator.next();
                                                int validated = ((NetworkCapabilities) ((KeyValue) next).second)
                                                        .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ? 1 : 0;
                                                if (bestValidated < validated) {
                                                    best = next;
                                                    bestValidated = validated;
                                                }
                                            } while (iterator.hasNext());
                                        }
                                    }
                                    KeyValue chosen = (KeyValue) best;
                                    if (chosen != null) {
                                        network = (Network) chosen.first;
                                        // This assignment is temporary; value is replaced below by
                                        // the description or an empty map.
                                        value = network;
                                    }
                                    underlying = network;
                                }
                                if (underlying != null) {
                                    // Cached capabilities are preferred; a freshly chosen network
                                    // has its capabilities queried again.
                                    NetworkCapabilities underlyingCapabilities = (NetworkCapabilities) monitor.seventhProvider;
                                    if (underlyingCapabilities == null) {
                                        underlyingCapabilities = connectivity.getNetworkCapabilities(underlying);
                                    }
                                    if (underlyingCapabilities != null) {
                                        value = monitor.describeNetwork(underlying, underlyingCapabilities);
                                    } else {
                                        value = EmptyMaps.EMPTY;
                                    }
                                } else {
                                    // No usable non-VPN network is found, so an empty map is sent.
                                    value = EmptyMaps.EMPTY;
                                }
                            }
                        }
                    }
                }
                ((ChannelReply) result).success(value);
                return;
            }
            case "isIgnoringBatteryOptimizations": {
                Object service = main.getSystemService(Context.POWER_SERVICE);
                PowerManager powerManager;
                if (service instanceof PowerManager) {
                    powerManager = (PowerManager) service;
                } else {
                    powerManager = null;
                }
                // Sends null when PowerManager is unavailable, so the caller can tell "unknown"
                // apart from false.
                Object ignoring = powerManager != null
                        ? Boolean.valueOf(powerManager.isIgnoringBatteryOptimizations(main.getPackageName())) : null;
                ((ChannelReply) result).success(ignoring);
                return;
            }
            case "setConnectBg":
            case "setNotifySettings":
            case "getNotifySettings":
            case "consumeSubscriptionFlag":
            case "scheduleReminder":
            case "cancelReminder":
            case "clearReminders": {
                // Фоновая проверка (job 7310) и напоминания об истечении: на фоновом потоке; если
                // пул не принял задачу, ответ null.
                ChannelReply reply = (ChannelReply) result;
                // The method name and raw arguments are handed to the task unchanged.
                if (!main.runInBackground(new ConnectBgTask(main, method, arguments, reply))) {
                    reply.success(null);
                }
                return;
            }
            // Unknown names break out of the switch to the notImplemented reply; every known case
            // returns before reaching it.
            default:
                break;
        }
        ((ChannelReply) result).notImplemented();
    }

    /**
     * Forwards the input to the FutureSink target and casts what it returns to PendingFuture.
     */
    @Override
    public PendingFuture apply(Object input) {
        return (PendingFuture) ((FutureSink) target).invoke(input);
    }
}
