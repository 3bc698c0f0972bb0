/*
 * A Producer that finishes a BroadcastReceiver.PendingResult and returns Unit. Kind 0 reads
 * ConnectWidget.worker and every other kind reads WidgetStatusReceiver.UPDATE_FLAGS before
 * finishing. invoke must run at most once per result, because PendingResult.finish throws
 * IllegalStateException when called twice.
 */
package unnamed;

import android.content.BroadcastReceiver;

import java.util.concurrent.ExecutorService;

import kotlin.Unit;

import pro.dorsavo.dorsavo_app.ConnectWidget;
import pro.dorsavo.dorsavo_app.WidgetStatusReceiver;

public final class PendingFinisher implements Producer {
    public final int kind;
    public final BroadcastReceiver.PendingResult result;

    public PendingFinisher(BroadcastReceiver.PendingResult result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override // unnamed.Producer
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ExecutorService executorService = ConnectWidget.worker;
                this.result.finish();
                return Unit.INSTANCE;
            default:
                int updateFlags = WidgetStatusReceiver.UPDATE_FLAGS;
                this.result.finish();
                return Unit.INSTANCE;
        }
    }
}
