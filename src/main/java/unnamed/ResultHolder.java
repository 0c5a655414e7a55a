/*
 * Holds a primary PayloadHolder plus a list of further ones; the nested Mode class carries only
 * int constants and a private counter.
 */
package unnamed;

import java.util.List;

public final class ResultHolder {
    public PayloadHolder primary;
    public List<PayloadHolder> items;

    public static final class Mode {
        public static final int MODE_FIRST = 1;
        public static final int MODE_SECOND = 2;
        private static int modeCounter = 3;

        protected Mode() {}
    }
}
