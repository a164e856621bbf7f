// Stand-in for datatransport's TransportContext (runtime.EventContext), as read from transport_contexts.
package runtime;

public final class EventContext {
    public final long id;
    public final String backendName;
    public final int priority;
    public final String extras;

    public EventContext(long id, String backendName, int priority, String extras) {
        this.id = id;
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }
}
