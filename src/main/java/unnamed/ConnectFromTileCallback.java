package unnamed;

import kotlin.Unit;

import pro.dorsavo.dorsavo_app.MainActivity;

/**
 * Kind 1: a valid tile token that Dart did not take at once is kept as a pending connect, which
 * Dart reads later with consumeConnectFromTile.
 */
public final class ConnectFromTileCallback implements Producer {
    public final MainActivity activity;
    public final int kind;

    public ConnectFromTileCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        activity.connectFromTile = true;
        return Unit.INSTANCE;
    }
}
