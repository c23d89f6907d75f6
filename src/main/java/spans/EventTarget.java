package spans;

/** A part of a span component that a SpanSource hands out. No members are read. */
public class EventTarget {
}
