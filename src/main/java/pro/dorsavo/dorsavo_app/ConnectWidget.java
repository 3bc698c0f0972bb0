/*
 * Home-screen widget provider that keeps WidgetStatusReceiver enabled while widgets exist and
 * sends each refresh to one shared background thread. onUpdate and onEnabled switch that receiver
 * to enabled. onDisabled returns it to its manifest default and clears the shared state. onUpdate
 * calls goAsync so the broadcast stays open after the method returns. The resulting finisher goes
 * with the refresh task, and is invoked right away if the executor refuses the task.
 * MainActivity.onResume queues the same kind of refresh on this worker.
 */
package pro.dorsavo.dorsavo_app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import unnamed.AppHelpers;
import unnamed.DaemonThreadFactory;
import unnamed.PendingFinisher;
import unnamed.WidgetState;
import unnamed.WidgetContext;
import unnamed.WidgetRefreshTask;

/**
 * Виджет домашнего экрана.
 */
public final class ConnectWidget extends AppWidgetProvider {

    /** Однопоточный фоновый исполнитель. */
    public static final ExecutorService worker =
            Executors.newSingleThreadExecutor(new DaemonThreadFactory(1));

    public static final Object lock = new Object();

    /** Состояние VPN для виджета; сбрасывается в onDisabled. */
    public static volatile WidgetState state;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // getClass() on each argument throws NullPointerException at once if a null is passed,
        // before any other work is done.
        context.getClass();
        appWidgetManager.getClass();
        appWidgetIds.getClass();

        final Context appContext = context.getApplicationContext();
        AppHelpers.installCrashHandler(appContext, "app");
        appContext.getClass();
        final PackageManager pm = appContext.getPackageManager();
        final ComponentName statusReceiver = new ComponentName(appContext, WidgetStatusReceiver.class);
        try {
            // The setting is written only when it differs from enabled, and DONT_KILL_APP keeps
            // the running process alive across the change. Any RuntimeException from
            // PackageManager is swallowed, so the refresh below still runs.
            if (pm.getComponentEnabledSetting(statusReceiver) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                pm.setComponentEnabledSetting(statusReceiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (RuntimeException e) { /* ошибки PackageManager игнорируются */ }

        // goAsync lets the broadcast outlive this method, so the pending result must still be
        // finished. That happens either inside the task through the finisher or on the rejection
        // path below.
        final BroadcastReceiver.PendingResult pendingResult = goAsync();
        final PendingFinisher finisher = new PendingFinisher(pendingResult, 0);

            // The application context is used, so the queued task does not hold the receiver's own
            // context.
            final WidgetContext widgetContext = new WidgetContext(appContext.getApplicationContext(), true);
            try {
                worker.execute(new WidgetRefreshTask(13, widgetContext, finisher));
            } catch (RejectedExecutionException e) {
                finisher.invoke(); // исполнитель не принял задачу — завершаем goAsync сразу
            }
        }

    @Override
    public void onEnabled(Context context) {
        context.getClass();
        // Включаем ресивер статуса виджета.
        final PackageManager pm = context.getPackageManager();
        // This is the same enable step as in onUpdate, repeated here because onEnabled runs when
        // the first widget instance is added.
        final ComponentName statusReceiver = new ComponentName(context, WidgetStatusReceiver.class);
        try {
            if (pm.getComponentEnabledSetting(statusReceiver) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                pm.setComponentEnabledSetting(statusReceiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (RuntimeException e) { /* ошибки PackageManager игнорируются */ }
    }

    @Override
    public void onDisabled(Context context) {
        context.getClass();
        // Возвращаем ресивер статуса виджета в состояние по умолчанию.
        final PackageManager pm = context.getPackageManager();
        final ComponentName statusReceiver = new ComponentName(context, WidgetStatusReceiver.class);
        try {
            // It compares against DEFAULT rather than DISABLED, so the receiver falls back to
            // whatever its manifest entry declares.
            if (pm.getComponentEnabledSetting(statusReceiver) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                pm.setComponentEnabledSetting(statusReceiver,
                        PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (RuntimeException e) { /* ошибки PackageManager игнорируются */ }

        // The state is cleared after the receiver reset. Because the field is volatile, the null
        // is visible to any other thread that reads it next.
        state = null;
    }

}
