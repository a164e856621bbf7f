// Stand-in for firebase-encoders' ObjectEncoder / ValueEncoder (encoding.Encoder): writes a value through the context.
package encoding;

import java.io.IOException;

public interface Encoder {
    void encode(Object value, JsonEncoderContext context) throws IOException;
}
