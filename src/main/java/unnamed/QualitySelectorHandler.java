package unnamed;

import android.util.Size;

import java.util.Collections;
import java.util.List;

/**
 * Serves one QualitySelector channel (by kind): 0 from registers a selector of one quality under
 * an instance id, 1 fromOrderedList one of several qualities in order of preference, 2
 * getResolution answers the largest size of a quality. A selector is the list of its qualities.
 */
public final class QualitySelectorHandler extends PigeonCallHandler {
    public QualitySelectorHandler(QualitySelectorProxy api, int kind) {
        super(api, kind);
    }

    @Override
    protected final Object handle(List args) {
        Object result = null;
        switch (this.kind) {
            case 0:
                this.api.registrar.instanceManager.addInstance((Long) args.get(0),
                        Collections.singletonList((VideoQuality) args.get(1)));
                break;
            case 1:
                this.api.registrar.instanceManager.addInstance((Long) args.get(0),
                        Collections.unmodifiableList((List) args.get(1)));
                break;
            default:
                List sizes = ((VideoQuality) args.get(1)).sizes;
                result = sizes.isEmpty() ? null : (Size) sizes.get(0);
                break;
        }
        return result;
    }
}
