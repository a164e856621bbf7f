// Stand-in for datatransport's CctTransportBackend settings (cct.CctBackend): read timeout and the data encoder.
package cct;

public final class CctBackend {
    public final int readTimeout;
    public final common.ValueHolder dataEncoder;

    public CctBackend(int readTimeout, common.ValueHolder dataEncoder) {
        this.readTimeout = readTimeout;
        this.dataEncoder = dataEncoder;
    }
}
