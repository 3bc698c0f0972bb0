/*
 * Keeps the connect home-screen widget in step with a shared connection state, and also implements
 * several small interfaces whose behavior is picked by variant. setConnectionState stores the new
 * state in ConnectWidget.state under ConnectWidget.lock and queues a refresh task on
 * ConnectWidget.worker. updateWidgets reads that same field and draws the status text, icon,
 * spinner and click actions into every placed widget. The remaining methods cover a crypto factory
 * lookup, byte-range copying, an edit-text preference summary, a lazily created AppStore, a
 * formatted toString, and camera-result, lifecycle and listener methods that return fixed values
 * or do nothing.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CaptureResult;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RemoteViews;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;

import pro.dorsavo.dorsavo_app.ConnectWidget;
import pro.dorsavo.dorsavo_app.MainActivity;
import pro.dorsavo.dorsavo_app.QuickActionActivity;
import pro.dorsavo.dorsavo_app.R;
import pro.dorsavo.dorsavo_app.WidgetStatusReceiver;

public class ConnectionWidgetUpdater
implements MethodCallHandler,
CaptureResultView,
EngineFactory,
PreferenceSummary,
BinaryHandler,
PlaybackSource,
OutputStage,
ByteSlicer {
    public static ConnectionWidgetUpdater INSTANCE;
    /**
     * Selects the branch that the switch-based methods take: 26 to 28 pick a crypto factory, 4 to
     * 6 a copy path, 15 a custom toString and 0 a method-call reply. Any other value falls to each
     * method's default branch.
     */
    public final int variant;

    public ConnectionWidgetUpdater(BinaryMessenger messageBus) {
        this.variant = 22;
        // A second instance with variant 21 becomes the handler of the deferred-component method
        // channel, which uses the standard codec. Calls on that channel therefore take the default
        // branch of onMethodCall.
        ConnectionWidgetUpdater handler = new ConnectionWidgetUpdater(21, this);
        new MethodChannel(messageBus, "flutter/deferredcomponent", StandardCodec.INSTANCE).setHandler(handler);
        EngineInjector.current().getClass();
        new HashMap<>();
    }

    private final void connectionStateChanged(MethodCall call, Reply result) {
    }

    /**
     * Publishes a new widget state and schedules a refresh. The optional finisher is the caller's
     * completion callback.
     */
    public static void setConnectionState(Context context, WidgetState state, PendingFinisher pendingFinisher, int flags) {
        ExecutorService executor = ConnectWidget.worker;
        // Bit 4 clears force. With flags 4 an equal state ends early, while with flags 0 the
        // widgets are refreshed even when nothing changed.
        int force = (flags & 4) != 0 ? 0 : 1;
        // Bit 8 discards the finisher, so no completion callback runs on any path of this call.
        if ((flags & 8) != 0) {
            pendingFinisher = null;
        }
        context.getClass();
        state.getClass();
        synchronized (ConnectWidget.lock) {
            // An unchanged state needs no refresh unless forced.
            if (force == 0 && state.equals(ConnectWidget.state)) {
                if (pendingFinisher != null) {
                    pendingFinisher.invoke();
                }
                return;
            }
            // The state is stored under the same lock as the comparison, so concurrent callers
            // compare against one current state. updateWidgets later reads this field.
            ConnectWidget.state = state;
        }
        // Only the application context is handed to the queued task, which may run after the
        // caller's context is gone.
        Context applicationContext = context.getApplicationContext();
        ConnectDataProvider task = new ConnectDataProvider(applicationContext, 3);
        try {
            // The finisher travels with the task. The code here invokes it directly only on the
            // early-return and rejection paths.
            ConnectWidget.worker.execute(new WidgetRefreshTask(13, task, pendingFinisher));
            return;
        }
        catch (RejectedExecutionException rejectedExecutionException) {
            // A rejected submission, for example on a shut-down executor, still invokes the
            // finisher so the caller is not left waiting. The stored state stays updated even
            // though no redraw is queued.
            if (pendingFinisher != null) {
                pendingFinisher.invoke();
            }
            return;
        }
    }

    /**
     * Renders ConnectWidget.state into every placed connect widget. A null state does nothing at
     * all.
     */
    public static void updateWidgets(Context context) {
        ConnectionStatus connecting = ConnectionStatus.CONNECTING;
        WidgetState state = ConnectWidget.state;
        if (state != null) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            boolean active = false;
            int[] appWidgetIds;
            // A missing manager or a null id array is treated the same as no widgets placed.
            if (manager == null || (appWidgetIds = manager.getAppWidgetIds(new ComponentName(context,
                    ConnectWidget.class))) == null) {
                appWidgetIds = new int[0];
            }
            if (appWidgetIds.length == 0) {
                // No widgets placed: return the status receiver to its default enabled state.
                context.getClass();
                PackageManager packageManager = context.getPackageManager();
                ComponentName name = new ComponentName(context, WidgetStatusReceiver.class);
                try {
                    // The setting is written only when it differs, and DONT_KILL_APP keeps the
                    // running process alive. Any RuntimeException from the package manager is
                    // ignored and leaves the setting as it was.
                    if (packageManager.getComponentEnabledSetting(name) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                        packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                        return;
                    }
                }
                catch (RuntimeException runtimeException) {
                }
            } else {
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                if (widgetManager != null) {
                    Integer busyIcon = R.drawable.widget_power_busy;
                    Integer offText = R.string.widget_status_off;
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_connect);
                    ConnectionStatus status = state.status;
                    boolean waitingForNetwork = state.waitingForNetwork;
                    int ordinal = status.ordinal();
                    // Status text and power icon for the current connection status.
                    KeyValue resources;
                    // Ordinal 0 shows on text and icon, 1 connecting text with busy icon, 2 off
                    // text and icon, 3 off text with busy icon. Any further status reaches
                    // Unreachable.fail and leaves the widgets untouched.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    Unreachable.fail();
                                    return;
                                }
                                resources = new KeyValue(offText, busyIcon);
                            } else {
                                Integer offIcon = R.drawable.widget_power_off;
                                resources = new KeyValue(offText, offIcon);
                            }
                        } else {
                            Integer connectingText = R.string.widget_status_connecting;
                            resources = new KeyValue(connectingText, busyIcon);
                        }
                    } else {
                        Integer onText = R.string.widget_status_on;
                        Integer onIcon = R.drawable.widget_power_on;
                        resources = new KeyValue(onText, onIcon);
                    }
                    // The pair holds boxed resource ids, which are unboxed here: first is the
                    // status string and second is the power icon.
                    int textId = ((Number) resources.first).intValue();
                    int iconId = ((Number) resources.second).intValue();
                    views.setTextViewText(R.id.widget_status, context.getString(textId));
                    String location;
                    // Waiting for network overrides the location name. Otherwise a null location
                    // falls back to the app name.
                    if (waitingForNetwork) {
                        location = context.getString(R.string.widget_waiting_network);
                    } else {
                        location = state.locationName;
                        if (location == null) {
                            location = context.getString(R.string.app_name);
                        }
                    }
                    location.getClass();
                    views.setTextViewText(R.id.widget_location, location);
                    views.setImageViewResource(R.id.widget_power_icon, iconId);
                    ConnectionStatus spinnerStatus = state.status;
                    // The spinner shows for STOPPING, or for CONNECTING while not waiting for
                    // network. For example, CONNECTING with waitingForNetwork true hides it, and
                    // ON always hides it.
                    views.setViewVisibility(R.id.widget_spinner,
                            spinnerStatus != ConnectionStatus.STOPPING && (spinnerStatus != connecting || waitingForNetwork) ? View.GONE : View.VISIBLE);
                    ConnectionStatus descriptionStatus = state.status;
                    ConnectionStatus on = ConnectionStatus.ON;
                    // ON and CONNECTING describe the button as disconnect, and every other status
                    // as connect, matching the active flag computed below.
                    views.setContentDescription(R.id.widget_power,
                            context.getString(descriptionStatus != on && descriptionStatus != connecting ? R.string.widget_action_connect
                            : R.string.widget_action_disconnect));
                    ConnectionStatus toggleStatus = state.status;
                    if (toggleStatus == on || toggleStatus == connecting) {
                        active = true;
                    }
                    // The SHOWN_ACTIVE extra carries whether the widget displayed an active state
                    // when these views were built.
                    Intent toggleIntent = new Intent(context, QuickActionActivity.class)
                            .setAction("pro.dorsavo.dorsavo_app.action.WIDGET_TOGGLE")
                            .putExtra("pro.dorsavo.dorsavo_app.extra.SHOWN_ACTIVE", active).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    toggleIntent.getClass();
                    // Separate request codes for the active and inactive cases keep two distinct
                    // PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of the matching one,
                    // and FLAG_IMMUTABLE stops the receiving side from filling in the intent.
                    PendingIntent toggleAction = PendingIntent.getActivity(context, active ? 7401 : 7402, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    toggleAction.getClass();
                    views.setOnClickPendingIntent(R.id.widget_power, toggleAction);
                    Intent mainIntent = new Intent(context, MainActivity.class).setAction("android.intent.action.MAIN")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mainIntent.getClass();
                    // A third request code keeps the launch intent apart from both toggle intents.
                    PendingIntent mainAction = PendingIntent.getActivity(context, 7403, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    mainAction.getClass();
                    views.setOnClickPendingIntent(R.id.widget_root, mainAction);
                    // One RemoteViews is applied to all widget ids, so every placed widget shows
                    // the same content.
                    widgetManager.updateAppWidget(appWidgetIds, views);
                }
            }
        }
    }

    /**
     * These camera-result methods return fixed values. Tags are DEFAULT, focus, exposure and white
     * balance are UNKNOWN, the timestamp is -1 and getCaptureResult returns null.
     */
    @Override
    public CaptureTags getTags() {
        return CaptureTags.DEFAULT;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void close() {
    }

    @Override
    public long getTimestamp() {
        return -1L;
    }

    @Override
    public void start() {
    }

    @Override
    public void setOutput(OutputTarget output) {
    }

    /**
     * Variant 26 yields a Cipher, 27 a KeyAgreement, 28 a KeyFactory and any other value a
     * KeyPairGenerator. A null provider uses the JCA provider search; otherwise only the given
     * provider is asked. Unknown algorithms throw NoSuchAlgorithmException.
     */
    @Override
    public Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        switch (this.variant) {
            case 26:
                return provider == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, provider);
            case 27:
                return provider == null ? KeyAgreement.getInstance(algorithm) : KeyAgreement.getInstance(algorithm, provider);
            case 28:
                return provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
            default:
                return provider == null ? KeyPairGenerator.getInstance(algorithm) : KeyPairGenerator.getInstance(algorithm, provider);
        }
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onEvent(StatusEvent event) {
    }

    @Override
    public FocusState getFocusState() {
        return FocusState.UNKNOWN;
    }

    @Override
    public ExposureState getExposureState() {
        return ExposureState.UNKNOWN;
    }

    /**
     * The preference must be an EditTextPreference, or the cast throws ClassCastException. Null or
     * empty text shows the not-set string instead of the value.
     */
    @Override
    public CharSequence provideSummary(Preference preference) {
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        return TextUtils.isEmpty(editTextPreference.getText()) ? editTextPreference.getContext().getString(R.string.not_set) : editTextPreference.getText();
    }

    @Override
    public CaptureResult getCaptureResult() {
        return null;
    }

    @Override
    public WhiteBalanceState getWhiteBalanceState() {
        return WhiteBalanceState.UNKNOWN;
    }

    @Override
    public void setInput(InputSource input) {
    }

    /**
     * Only variant 0 answers, with a null success. The reply must be a ChannelReply for that cast
     * to hold.
     */
    @Override
    public void onMethodCall(MethodCall call, Reply result) {
        switch (this.variant) {
            case 0:
                ((ChannelReply) result).success(null);
                return;
            default:
                return;
        }
    }

    @Override
    public void stop() {
    }

    public void populateNodeInfo(AccessibilityNodeInfo info, NodeInfoWrapper wrapper) {
    }

    /**
     * Copies length bytes starting at offset. Variants 4 and 5 use copyOfRange, which pads with
     * zeros when offset plus length runs past the array. Variant 6 and others use arraycopy, which
     * throws IndexOutOfBoundsException in that case. For example, with 3 bytes, offset 1 and
     * length 4, copyOfRange gives two source bytes followed by two zeros.
     */
    public byte[] copyRange(byte[] bytes, int offset, int length) {
        switch (this.variant) {
            case 4:
                return Arrays.copyOfRange(bytes, offset, length + offset);
            case 5:
                return Arrays.copyOfRange(bytes, offset, length + offset);
            case 6: {
                byte[] copy = new byte[length];
                System.arraycopy(bytes, offset, copy, 0, length);
                return copy;
            }
            default: {
                byte[] copy = new byte[length];
                System.arraycopy(bytes, offset, copy, 0, length);
                return copy;
            }
        }
    }

    /**
     * Lazy creation uses double-checked locking. The unlocked read returns an existing AppStore;
     * otherwise the check repeats inside synchronized(this) before one is created from
     * AppStoreSource.resolve. If resolve returns null, requireNonNull throws.
     */
    public AppStore getStore(Context context) {
        context.getClass();
        AppStore store = AppStore.instance;
        if (store == null) {
            AppStore created;
            synchronized (this) {
                created = AppStore.instance;
                if (created == null) {
                    created = new AppStore(Objects.requireNonNull(AppStoreSource.resolve(context)));
                    AppStore.instance = created;
                }
            }
            return created;
        }
        return store;
    }

    @Override
    public String toString() {
        switch (this.variant) {
            case 15: {
                StringBuilder stringBuilder = new StringBuilder("CharMatcher.is('");
                // Builds the \\uXXXX escape of the matched character.
                char[] escape = new char[6];
                int n = 0;
                escape[0] = '\\';
                escape[1] = 'u';
                escape[2] = '\0';
                escape[3] = '\0';
                escape[4] = '\0';
                escape[5] = '\0';
                char c = '.';
                for (; n < 4; n++) {
                    escape[5 - n] = "0123456789ABCDEF".charAt(c & 0xf);
                    c >>= 4;
                }
                return stringBuilder.append(String.copyValueOf(escape)).append("')").toString();
            }
            default:
                return super.toString();
        }
    }

    @Override
    public void setData(ByteBuffer byteBuffer, ReplyHandle reply) {
        BufferCodec.INSTANCE.getClass();
        BufferCodec.consume(byteBuffer);
    }

    public ConnectionWidgetUpdater(int variant, Object owner) {
        this.variant = variant;
    }

    public ConnectionWidgetUpdater(int variant) {
        this.variant = variant;
    }
}
