// Stand-in for datatransport's SynchronizationGuard.CriticalSection (sync.CriticalSection).
package sync;

public interface CriticalSection {
    Object performTask();
}
