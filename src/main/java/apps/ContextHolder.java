/*
 * Immutable holder of one Object reference, fixed at construction.
 */
package apps;

/** Holds the context of the installed-apps lister (BridgeAction kind 2 reads it). */
public final class ContextHolder {
    public final Object context;

    public ContextHolder(Object context) {
        this.context = context;
    }
}
