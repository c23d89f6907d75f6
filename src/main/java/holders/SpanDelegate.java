package holders;

import spans.SpanSource;

/** The delegate a span component creates once and keeps (ContentOverlayController.getDelegate). */
public class SpanDelegate {
    public final SpanSource source;

    public SpanDelegate(SpanSource source) {
        this.source = source;
    }
}
