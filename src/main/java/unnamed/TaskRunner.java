/*
 * Runs one of many small deferred actions, chosen by tag, with first and second as operands cast
 * to whatever that tag expects. The actions relay encoder format and data events, answer plugin
 * replies and result handlers, release surfaces and resources, and push observable values. Others
 * choose and emit network snapshots, finish a background job, route quick-action results and
 * forward capture-processing results to their target's executor. Some actions hand work on to
 * another task. Tag 0 posts a tag 1 TaskRunner to the encoder's executor, and the capture tags
 * post DispatchTasks.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaFormat;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import pro.dorsavo.dorsavo_app.MainActivity;
import pro.dorsavo.dorsavo_app.NoticeJobService;
import pro.dorsavo.dorsavo_app.QuickActionActivity;
import pro.dorsavo.dorsavo_app.R;

public final class TaskRunner implements Runnable {

    /**
     * Tag selects the branch in run. Values 0 to 28 have their own cases, and any other value
     * falls to the typeface branch.
     */
    public final int tag;
    public final Object first;
    public final Object second;

    public TaskRunner(int tag, Object first, Object second) {
        this.tag = tag;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 0:
                EncoderCodecCallback codecCallback = (EncoderCodecCallback) this.first;
                MediaFormat mediaFormat = (MediaFormat) this.second;
                // A format change that arrives after the codec callback was reset is dropped with
                // only a warning.
                if (codecCallback.reset) {
                    Flows.warn(codecCallback.encoder.tag, "Receives onOutputFormatChanged after codec is reset.");
                    return;
                }
                // The encoder state is mapped to an ordinal. Ordinals 0, 7 and 8 drop the event, 1
                // through 6 forward it, and any other ends in illegalState.
                switch (Strings.ordinalOf(codecCallback.encoder.state)) {
                    case 0:
                    case 7:
                    case 8:
                        return;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        EncoderCallback encoderCallback = null;
                        Executor executor = null;
                        // Callback and executor are read together under the encoder lock so they
                        // form one consistent pair. execute is called after the lock is released,
                        // so an executor that runs work inline does not run the callback while the
                        // lock is held.
                        synchronized (codecCallback.encoder.lock) {
                            Encoder encoder = codecCallback.encoder;
                            encoderCallback = encoder.callback;
                            executor = encoder.callbackExecutor;
                        }
                        try {
                            // Tag 1 runs on the callback's own executor and hands the new format
                            // to onOutputConfigUpdate.
                            TaskRunner formatTask = new TaskRunner(1, encoderCallback, mediaFormat);
                            executor.execute(formatTask);
                            return;
                        } catch (RejectedExecutionException e) {
                            Flows.error(codecCallback.encoder.tag, "Unable to post to the supplied executor.", e);
                            return;
                        }
                    default:
                        ThrowHelper.illegalState("Unknown state: ".concat(Strings.describeState(codecCallback.encoder.state)));
                        return;
                }
            case 1:
                EncoderCallback outputCallback = (EncoderCallback) this.first;
                MediaFormat outputFormat = (MediaFormat) this.second;
                // The format reaches the callback wrapped in a LambdaTask with tag 10, not as a
                // raw MediaFormat.
                outputCallback.onOutputConfigUpdate(new LambdaTask(10, outputFormat));
                return;
            case 2:
                EncoderCallback dataCallback = (EncoderCallback) this.first;
                EncodedData encodedData = (EncodedData) this.second;
                dataCallback.onEncodedData(encodedData);
                return;
            case 3:
                ResultHandler resultHandler = (ResultHandler) this.first;
                Object result = this.second;
                // This tag replies through the handler's delegate, while tag 10 calls success on
                // the handler itself.
                resultHandler.delegate.success(result);
                return;
            case 4:
                ((FlutterV2rayPlugin) this.first).completeMeasure((String) this.second);
                return;
            case 5:
                FlutterV2rayPlugin.replyList((Reply) this.first, (ArrayList) this.second);
                return;
            case 6:
                ((Reply) this.first).success((HashMap) this.second);
                return;
            case 7:
                ((Reply) this.first).success(((CoreStatus) this.second).toMap());
                return;
            case 8:
                ((PluginStateListener) this.first).plugin.emit((CoreStatus) this.second);
                return;
            case 9:
                Releasable resource = (Releasable) this.first;
                Releasable nextResource = (Releasable) this.second;
                // The first resource must be non-null and is always released first. The second is
                // optional and is released only when present.
                resource.release();
                if (nextResource != null) {
                    nextResource.release();
                    return;
                }
                return;
            case 10:
                ResultHandler listHandler = (ResultHandler) this.first;
                ArrayList list = (ArrayList) this.second;
                listHandler.success(list);
                return;
            case 11:
                ((ResultHandler) this.first).error("ERROR", ((Exception) this.second).getMessage(), null);
                return;
            case 12:
                ResolvedFeatureGroup featureGroup = (ResolvedFeatureGroup) this.first;
                FeatureQuery featureQuery = (FeatureQuery) this.second;
                Set features = new HashSet<>();
                if (featureGroup != null) {
                    features.addAll(featureGroup.features);
                }
                featureQuery.target.getClass();
                return;
            case 13:
                ObservableHolder holder = (ObservableHolder) this.first;
                ValueObserver observer = (ValueObserver) this.second;
                // Only a value that has already been set is pushed. With no value yet, the
                // observer is not called and nothing waits.
                ObservableResult current = (ObservableResult) holder.liveData.getValue();
                if (current != null) {
                    observer.onNewData(current.value);
                    return;
                }
                return;
            case 14:
                ObservableHolder completerHolder = (ObservableHolder) this.first;
                CompleterFuture completer = (CompleterFuture) this.second;
                ObservableResult latest = (ObservableResult) completerHolder.liveData.getValue();
                // With no value yet the completer fails at once with IllegalStateException instead
                // of waiting for one.
                if (latest == null) {
                    completer.setException(new IllegalStateException("Observable has not yet been initialized with a value."));
                    return;
                } else {
                    completer.set(latest.value);
                    return;
                }
            case 15:
                Map.Entry entry = (Map.Entry) this.first;
                ObservableResult update = (ObservableResult) this.second;
                ValueObserver entryObserver = (ValueObserver) entry.getKey();
                // A null update throws NullPointerException here, before the observer is reached.
                update.getClass();
                entryObserver.onNewData(update.value);
                return;
            case 16:
                PendingRequest pendingRequest = (PendingRequest) this.first;
                RequestHandler requestHandler = (RequestHandler) this.second;
                requestHandler.handle(pendingRequest);
                return;
            case 17:
                ((Surface) this.first).release();
                ((SurfaceTexture) this.second).release();
                return;
            case 18:
                NetworkMonitor networkMonitor = (NetworkMonitor) this.first;
                Producer producer = (Producer) this.second;
                // Nothing happens until a probe is stored in thirdInstance. The producer is then
                // invoked before any provider field is read.
                if (((NetworkProbe) networkMonitor.thirdInstance) != null) {
                    producer.invoke();
                    NetworkCapabilities networkCapabilities = (NetworkCapabilities) networkMonitor.sixthProvider;
                    Network network = (Network) networkMonitor.fourthProvider;
                    Network physicalNetwork = (Network) networkMonitor.fifthProvider;
                    NetworkCapabilities physicalCapabilities = (NetworkCapabilities) networkMonitor.seventhProvider;
                    boolean defaultNetworkReady = networkCapabilities != null && network != null;
                    boolean vpnLikelyActive = networkCapabilities != null && networkMonitor.isTrustedVpn(networkCapabilities);
                    boolean physicalReady = physicalNetwork != null && physicalCapabilities != null;
                    // The default network is preferred unless its capabilities pass isTrustedVpn.
                    // The physical network is the fallback. With neither available, an empty
                    // snapshot is used.
                    NetworkSource source = (defaultNetworkReady && !vpnLikelyActive) ? NetworkSource.DEFAULT : physicalReady ? NetworkSource.PHYSICAL : NetworkSource.NONE;
                    Map snapshot;
                    // Ordinal 0 is handled as the default network, 1 as the physical network and 2
                    // as the empty map. For example, when the default capabilities pass
                    // isTrustedVpn and a physical network with capabilities exists, the physical
                    // pair is described.
                    int ordinal = source.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                Unreachable.fail();
                                return;
                            }
                            snapshot = EmptyMaps.EMPTY;
                        } else {
                            physicalNetwork.getClass();
                            physicalCapabilities.getClass();
                            snapshot = networkMonitor.describeNetwork(physicalNetwork, physicalCapabilities);
                        }
                    } else {
                        // The source choice already ensures both values here are non-null, and
                        // these calls enforce it.
                        network.getClass();
                        networkCapabilities.getClass();
                        snapshot = networkMonitor.describeNetwork(network, networkCapabilities);
                    }
                    // A snapshot is emitted only when it differs from the last one stored in
                    // eighthProvider. A repeated state therefore emits nothing.
                    if (!CollectionUtils.areEqual(snapshot, (Map) networkMonitor.eighthProvider)) {
                        // The new snapshot is stored before the listener runs, so a listener that
                        // triggers this task again sees it as the last value and causes no repeat
                        // emission.
                        networkMonitor.eighthProvider = snapshot;
                        ((ChangeListener) networkMonitor.callback).emit(snapshot);
                        return;
                    }
                    return;
                }
                return;
            case 19:
                NoticeJobService noticeJobService = (NoticeJobService) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                try {
                    // Any exception from the subscription check is logged by its simple class name
                    // and swallowed, so the finally block still runs.
                    try {
                        Context applicationContext = noticeJobService.getApplicationContext();
                        applicationContext.getClass();
                        AppHelpers.runSubscriptionCheck(applicationContext, new TaggedCallback(9, noticeJobService));
                    } catch (Exception e) {
                        Log.w("ConnectBg", "check failed: ".concat(e.getClass().getSimpleName()));
                    }
                } finally {
                    // jobFinished is called with reschedule false, and it is skipped when a stop
                    // was already requested.
                    if (!noticeJobService.stopRequested) {
                        noticeJobService.jobFinished(jobParameters, false);
                    }
                }
                return;
            case 20:
                ((UpdateListener) this.first).onUpdate((Update) this.second);
                return;
            case 21:
                ListenableTask task = (ListenableTask) this.first;
                FutureCallback resultCallback = (FutureCallback) this.second;
                try {
                    // Interrupt and execution failures both take the same failure path. A
                    // successful result is cast to OutputResult before it is propagated.
                    FutureCallbacks.propagateResult((OutputResult) task.get(), resultCallback);
                    return;
                } catch (InterruptedException e) {
                    FutureCallbacks.propagateFailure(e, resultCallback);
                    return;
                } catch (ExecutionException e) {
                    FutureCallbacks.propagateFailure(e, resultCallback);
                    return;
                }
            case 22:
                ProcessingRequest bitmapRequest = (ProcessingRequest) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                Flows.debug("ProcessingRequest", "onPostviewBitmapAvailable: request ID = " + bitmapRequest.requestId);
                CaptureRequestState bitmapState = bitmapRequest.captureState;
                // This callback must run on the main thread. An aborted capture simply drops the
                // bitmap.
                StringUtils.assertMainThread();
                if (bitmapState.aborted) {
                    return;
                }
                CaptureTarget bitmapTarget = bitmapState.target;
                // DispatchTask tag 5 delivers the bitmap on the target's executor.
                bitmapTarget.executor.execute(new DispatchTask(5, bitmapTarget, bitmap));
                return;
            case 23:
                ProcessingRequest imageRequest = (ProcessingRequest) this.first;
                CapturedImage imageProxy = (CapturedImage) this.second;
                Flows.debug("ProcessingRequest", "onFinalResult(ImageProxy): request ID = " + imageRequest.requestId);
                CaptureRequestState imageState = imageRequest.captureState;
                StringUtils.assertMainThread();
                // An aborted request still closes its image. A failure from close is rethrown
                // unchecked.
                if (imageState.aborted) {
                    try {
                        imageProxy.close();
                    } catch (Exception e) {
                        throw rethrow(e);
                    }
                    return;
                }
                // The capture future must already be done, so this final result cannot come before
                // onImageCaptured. The request is marked complete before dispatch.
                Checks.checkState("onImageCaptured() must be called before onFinalResult()", imageState.captureFuture.isDone());
                imageState.markComplete();
                CaptureTarget imageTarget = imageState.target;
                // DispatchTask tag 7 hands the image to the target on its executor.
                imageTarget.executor.execute(new DispatchTask(7, imageTarget, imageProxy));
                return;
            case 24:
                ProcessingRequest fileRequest = (ProcessingRequest) this.first;
                OutputFileResults fileResults = (OutputFileResults) this.second;
                Flows.debug("ProcessingRequest", "onFinalResult(OutputFileResults): request ID = " + fileRequest.requestId);
                CaptureRequestState fileState = fileRequest.captureState;
                StringUtils.assertMainThread();
                if (fileState.aborted) {
                    return;
                }
                // The same ordering check as for image results applies to saved-file results.
                Checks.checkState("onImageCaptured() must be called before onFinalResult()", fileState.captureFuture.isDone());
                fileState.markComplete();
                CaptureTarget fileTarget = fileState.target;
                // DispatchTask tag 3 delivers the file results.
                fileTarget.executor.execute(new DispatchTask(3, fileTarget, fileResults));
                return;
            case 25:
                ProcessingRequest failedRequest = (ProcessingRequest) this.first;
                CaptureError failure = (CaptureError) this.second;
                // The failure is logged even when the request turns out to be aborted.
                Flows.warnWithCause("ProcessingRequest", "onProcessFailure: request ID = " + failedRequest.requestId, failure);
                CaptureRequestState failedState = failedRequest.captureState;
                StringUtils.assertMainThread();
                if (failedState.aborted) {
                    return;
                }
                Checks.checkState("onImageCaptured() must be called before onFinalResult()", failedState.captureFuture.isDone());
                failedState.markComplete();
                StringUtils.assertMainThread();
                CaptureTarget failedTarget = failedState.target;
                // DispatchTask tag 2 delivers the failure to the target.
                failedTarget.executor.execute(new DispatchTask(2, failedTarget, failure));
                return;
            case 26:
                QuickActionActivity quickActionActivity = (QuickActionActivity) this.first;
                QuickActionResult actionResult = (QuickActionResult) this.second;
                // The pending timeout is removed first, so it cannot fire after a result has been
                // handled.
                quickActionActivity.mainHandler.removeCallbacks(quickActionActivity.timeoutRunnable);
                // The fixed results are matched by equals against their single instances.
                // OpenConnect is matched by type because each one carries its own token.
                if (actionResult.equals(Cancelled.INSTANCE)) {
                    quickActionActivity.finish();
                } else if (actionResult.equals(OpenMain.INSTANCE)) {
                    quickActionActivity.openMainWithAction(null);
                    quickActionActivity.finish();
                } else if (actionResult.equals(Connecting.INSTANCE)) {
                    Toast.makeText(quickActionActivity.getApplicationContext(), R.string.quick_connecting, Toast.LENGTH_SHORT).show();
                    quickActionActivity.finish();
                } else if (actionResult instanceof OpenConnect) {
                    OpenConnect openConnect = (OpenConnect) actionResult;
                    // The token goes to MainActivity in the connect_from_tile extra.
                    Intent intent = new Intent(quickActionActivity, MainActivity.class).putExtra("connect_from_tile", openConnect.token);
                    intent.getClass();
                    quickActionActivity.startAppActivity(intent);
                    quickActionActivity.finish();
                } else {
                    // Any result that matches none of the four forms fails here instead of leaving
                    // the activity open.
                    Unreachable.fail();
                    return;
                }
                return;
            case 27:
                ((Executor) this.first).execute((Runnable) this.second);
                return;
            case 28:
                ((ResultDispatcher) this.first).consumer.accept((ResultEvent) this.second);
                return;
            default:
                // This branch handles every tag not listed above, so an unexpected tag fails at
                // this cast.
                TypefaceCallback typefaceCallback = (TypefaceCallback) this.first;
                Typeface typeface = (Typeface) this.second;
                typefaceCallback.onTypefaceReady(typeface);
                return;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception passes unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
