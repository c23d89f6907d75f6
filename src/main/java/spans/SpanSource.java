package spans;

import holders.SpanDelegate;
import holders.SpanHolder;

/** The parts a span component hands out (ContentOverlayController kind 2 passes most to its context). */
public interface SpanSource {
    SpanDelegate getDelegate();

    SpanConfig getSpanConfig();

    SpanSource getSpanProvider();

    SpanHolder getSpanHolder();

    SpanRegistry getSpanRegistry();

    Object getTextConfig();

    SpanStyle getSpanStyle();

    EventTarget getEventTarget();
}
