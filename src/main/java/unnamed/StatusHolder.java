/*
 * Has no state of its own; its nested Kind class carries only two int constants.
 */
package unnamed;

public final class StatusHolder {
    public static final class Kind {
        public static final int KIND_ONE = 1;
        public static final int KIND_TWO = 2;

        protected Kind() {}
    }
}
