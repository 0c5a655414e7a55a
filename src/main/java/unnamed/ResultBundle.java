/*
 * Pairs a StatusHolder with a ResultHolder in public mutable fields.
 */
package unnamed;

public final class ResultBundle {
    public StatusHolder statusHolder;
    public ResultHolder resultHolder;

}
