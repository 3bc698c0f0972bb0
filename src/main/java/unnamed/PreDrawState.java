package unnamed;

/**
 * Состояние отложенной первой отрисовки: ready — первый кадр Flutter готов; pending — ожидающий
 * {@link PreDrawListener}, сбрасывается им самим.
 */
public final class PreDrawState {
    public boolean ready;
    public Object pending;
}
