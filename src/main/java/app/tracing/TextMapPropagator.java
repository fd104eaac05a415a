package app.tracing;

import trace.SpanContext;
import util.Checks;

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
            Checks.checkNotNull(spanContext, "spanContext");
            Checks.checkNotNull(carrier, "carrier");
            Checks.checkNotNull(setter, "setter");
        }

    }

}
