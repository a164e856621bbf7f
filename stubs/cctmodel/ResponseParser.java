// Stand-in for datatransport CCT's LogResponse (cctmodel.ResponseParser): nextRequestWaitMillis of a reply.
package cctmodel;

import android.util.JsonReader;
import android.util.JsonToken;
import java.io.BufferedReader;
import java.io.IOException;

public final class ResponseParser {
    public final long waitMillis;

    private ResponseParser(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    /** LogResponse.fromJson: the field may be a string or a number; a reply without it is an IOException. */
    public static ResponseParser parse(BufferedReader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        try {
            json.beginObject();
            while (json.hasNext()) {
                if (json.nextName().equals("nextRequestWaitMillis")) {
                    return new ResponseParser(json.peek() == JsonToken.STRING ? Long.parseLong(json.nextString()) : json.nextLong());
                }
                json.skipValue();
            }
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            json.close();
        }
    }
}
