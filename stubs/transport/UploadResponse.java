// Stand-in for datatransport CCT's HttpResponse (transport.UploadResponse).
package transport;

import java.net.URL;

public final class UploadResponse {
    public final int code;
    public final URL redirectUrl;
    public final long waitMillis;

    public UploadResponse(int code, URL redirectUrl, long waitMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.waitMillis = waitMillis;
    }
}
