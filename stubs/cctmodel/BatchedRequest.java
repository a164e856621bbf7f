// Stand-in for datatransport CCT's BatchedLogRequest (cctmodel.BatchedRequest): the log requests of one upload.
package cctmodel;

import java.util.List;

public final class BatchedRequest {
    public final List logRequests;

    public BatchedRequest(List logRequests) {
        this.logRequests = logRequests;
    }
}
