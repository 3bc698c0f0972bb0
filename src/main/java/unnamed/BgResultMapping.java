package unnamed;

/**
 * Ветви ConnectBgStore.getValue по статусу расшифровки (индекс — статус − 1): 1 записано без
 * шифрования — перешифровать на месте, 2 нечитаемо — удалить; остальные не трогают хранилище.
 */
public final class BgResultMapping {
    private BgResultMapping() {
    }

    public static final int[] TABLE = {0, 1, 2, 0};
}
