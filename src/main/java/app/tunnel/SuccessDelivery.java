/*
 * Delivers a stored long, boxed as a Long, to the sink's success method when run.
 */
package app.tunnel;

public final class SuccessDelivery implements Runnable {
    public final r7.k_2 sink;
    public final long value;

    public SuccessDelivery(r7.k_2 sink, long value) {
        this.sink = sink;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public void run() {
        Long boxed = this.value;
        this.sink.success(boxed);
    }
}
