/*
 * Creates threads for executors, with the kind of thread fixed by an integer given at
 * construction. Kinds 0, 1, 3, 6, 7, 8 and 9 build a named daemon thread inline. Kinds 2, 4 and 5,
 * and every value outside 0 to 9, hand the Runnable to factory methods in other classes, so name
 * and daemon status there are decided by those methods.
 */
package unnamed;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;
import com.github.callanix.flutter_v2ray.v2ray.services.CoreVpnService;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

import pro.dorsavo.dorsavo_app.ConnectWidget;
import pro.dorsavo.dorsavo_app.MainActivity;
import pro.dorsavo.dorsavo_app.QuickActionActivity;
import pro.dorsavo.dorsavo_app.VpnTileService;

/**
 * ThreadFactory que crea hilos daemon con nombre según el tipo indicado;
 * algunos tipos delegan la creación del hilo en otras clases.
 */
public final class DaemonThreadFactory implements ThreadFactory {

    /**
     * Chooses the branch in newThread. Negative values and values above 9 reach the default branch
     * rather than an error.
     */
    public final int kind;

    public DaemonThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (kind) {
            case 0: {
                Thread t = new Thread(r, "app-notify-io");
                // As a daemon thread it does not keep the JVM alive once all non-daemon threads
                // have finished.
                t.setDaemon(true);
                return t;
            }
            case 1: {
                // Fuerza la inicialización estática de ConnectWidget.
                ExecutorService executor = ConnectWidget.worker;
                Thread t = new Thread(r, "connect-widget");
                t.setDaemon(true);
                return t;
            }
            case 2:
                // The name and daemon flag of this thread come from the called method, not from
                // this factory.
                return CoreVpnService.newServiceThread(r);
            case 3: {
                Thread t = new Thread(r, "appcore-daemon-log");
                t.setDaemon(true);
                return t;
            }
            case 4:
                return FlutterV2rayPlugin.newClientThread(r);
            case 5:
                return FlutterV2rayPlugin.newDiagThread(r);
            case 6: {
                // Fuerza la inicialización estática de MainActivity.
                Set allowedSchemes = MainActivity.allowedSchemes;
                // Like the other inline kinds, it gets a fixed name, so every thread from one
                // factory shares that name.
                Thread t = new Thread(r, "app-tile-io");
                t.setDaemon(true);
                return t;
            }
            case 7: {
                    Thread t = new Thread(r, "appcore-measure");
                    t.setDaemon(true);
                    return t;
            }
            case 8: {
                // Fuerza la inicialización estática de QuickActionActivity.
                ExecutorService executor = QuickActionActivity.worker;
                Thread t = new Thread(r, "connect-quick");
                t.setDaemon(true);
                return t;
            }
            case 9: {
                Thread t = new Thread(r, "app-update");
                t.setDaemon(true);
                return t;
            }
            default:
                // Any kind outside 0 to 9 delegates here, including values no caller was written
                // for.
                return VpnTileService.createThread(r);
        }
    }
}
