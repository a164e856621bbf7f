// Stand-in for datatransport's WorkScheduler (runtime.Uploader): schedules an upload of one context.
package runtime;

public interface Uploader {
    void upload(EventContext context, int attempt, boolean force);
}
