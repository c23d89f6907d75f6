package holders;

/** What a span component (ContentOverlayController kind 2) holds; handed back by getSpanHolder. */
public class SpanHolder {
}
