/*
 * Declares a single-method listener that receives events of a generic type.
 */
package unnamed;

public interface EventListener<Event> {
   void onEvent(Event event);
}
