package unnamed;

import android.util.Pair;

import java.util.List;

/**
 * Serves one ResolutionStrategy channel (by kind): 0 pigeon_defaultConstructor registers a
 * strategy (bound size, fallback rule) under an instance id, 1 highestAvailableStrategy the
 * strategy with neither, 2 getBoundSize and 3 getFallbackRule answer its parts.
 */
public final class ResolutionStrategyHandler extends PigeonCallHandler {
    public ResolutionStrategyHandler(ProxyService api, int kind) {
        super(api, kind);
    }

    @Override
    protected final Object handle(List args) {
        Object result = null;
        switch (this.kind) {
            case 0:
                this.api.registrar.instanceManager.addInstance((Long) args.get(0),
                        new Pair(args.get(1), args.get(2)));
                break;
            case 1:
                this.api.registrar.instanceManager.addInstance((Long) args.get(0), new Pair(null, null));
                break;
            case 2:
                result = ((Pair) args.get(0)).first;
                break;
            default:
                result = ((Pair) args.get(0)).second;
                break;
        }
        return result;
    }
}
