package unnamed;

/**
 * Ответ на событие клавиши, отправленное в Dart: handled сообщает, обработал ли его фреймворк.
 */
public interface KeyHandler {
    void respond(boolean handled);
}
