package app.tunnel;

// Marks a probe that was not run because another target had already answered
final class ProbeTimeout extends Exception {
    /**
     * Carries no message; raceProbes tells it apart only by its type.
     */
    public ProbeTimeout() {
    }
}
