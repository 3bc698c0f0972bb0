package unnamed;

import android.content.Context;

import kotlin.Unit;

import pro.dorsavo.dorsavo_app.ConnectWidget;

/**
 * Обновление виджета по текущему состоянию ядра (на потоке виджета). force — перерисовать,
 * даже если состояние не изменилось (система просит виджеты в onUpdate).
 */
public final class WidgetContext implements Producer {
    public final Context context;
    public final boolean force;

    public WidgetContext(Context context, boolean force) {
        this.context = context;
        this.force = force;
    }

    @Override
    public final Object invoke() {
        CoreStatus status = VpnCoreHelper.resolveStatus(this.context);
        WidgetState state = BaseService.buildState(status.state, status.reason, status.serverName);
        synchronized (ConnectWidget.lock) {
            if (!this.force && state.equals(ConnectWidget.state)) {
                return Unit.INSTANCE;
            }
            ConnectWidget.state = state;
        }
        ConnectionWidgetUpdater.updateWidgets(this.context);
        return Unit.INSTANCE;
    }
}
