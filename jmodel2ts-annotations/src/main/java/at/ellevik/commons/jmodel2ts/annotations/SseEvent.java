/*
 * Pairs an event name with a class; without @Retention it is not visible at runtime.
 */
package at.ellevik.commons.jmodel2ts.annotations;

public @interface SseEvent {
    String value();
    Class<?> type();
}
