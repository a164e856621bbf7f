// Stand-in for datatransport's Uploader (scheduling.UploadController): the event store it uploads from.
package scheduling;

public final class UploadController {
    public final persistence.EventStore eventStore;

    public UploadController(persistence.EventStore eventStore) {
        this.eventStore = eventStore;
    }
}
