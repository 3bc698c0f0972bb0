package unnamed;

import android.view.ViewTreeObserver;

/**
 * {@link ViewTreeObserver.OnPreDrawListener}, который не пропускает отрисовку, пока
 * {@link PreDrawState} не готово; когда готово и есть ожидание, снимает себя и сбрасывает ожидание.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final PreDrawState state;
    public final TargetView view;

    public PreDrawListener(PreDrawState state, TargetView view) {
        super();
        this.state = state;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        if (state.ready && state.pending != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            state.pending = null;
        }
        return state.ready;
    }
}
