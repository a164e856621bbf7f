// Stand-in for datatransport's WorkInitializer (messaging.ContextHolder): the event store and the work scheduler.
package messaging;

public final class ContextHolder {
    public final Object eventStore;
    public final Object uploader;

    public ContextHolder(Object eventStore, Object uploader) {
        this.eventStore = eventStore;
        this.uploader = uploader;
    }
}
