package pro.dorsavo.dorsavo_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.BaseService;
import unnamed.ConnectionWidgetUpdater;
import unnamed.CoreStatus;
import unnamed.PendingFinisher;

/**
 * Статус ядра для виджета: широковещательное &lt;pkg&gt;.core.STATUS (extra status — JSON
 * CoreStatus) перерисовывает виджеты. Включается, пока виджеты размещены (ConnectWidget).
 */
public final class WidgetStatusReceiver extends BroadcastReceiver {

    /** Флаги setConnectionState: неизменное состояние не перерисовывается. */
    public static final int UPDATE_FLAGS = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        final CoreStatus status = CoreStatus.fromJson(intent.getStringExtra("status"));
        final PendingFinisher finisher = new PendingFinisher(goAsync(), 1);
        ConnectionWidgetUpdater.setConnectionState(context,
                BaseService.buildState(status.state, status.reason, status.serverName), finisher, UPDATE_FLAGS);
    }
}
