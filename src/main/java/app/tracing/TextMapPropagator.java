package app.tracing;

import io.opencensus.trace.SpanContext;
import io.opencensus.internal.Utils;

public abstract class TextMapPropagator {
    static public abstract class Setter {

        public abstract void set(Object carrier, String key, String value);
    }

    private static final NoopPropagator NOOP = new NoopPropagator();

    public abstract void inject(SpanContext spanContext, Object carrier, Setter setter);

    /**
     * This writes no keys through the setter. It only checks that all three arguments are
     * non-null.
     */
    private static final class NoopPropagator extends TextMapPropagator {
        private NoopPropagator() {
        }

        @Override
        public void inject(SpanContext spanContext, Object carrier, Setter setter) {
            Utils.checkNotNull(spanContext, "spanContext");
            Utils.checkNotNull(carrier, "carrier");
            Utils.checkNotNull(setter, "setter");
        }

    }

}
