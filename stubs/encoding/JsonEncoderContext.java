// Stand-in for firebase-encoders-json's JsonValueObjectEncoderContext (encoding.JsonEncoderContext): writes JSON.
package encoding;

import android.util.JsonWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class JsonEncoderContext {
    public final JsonWriter writer;
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final Object fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonEncoderContext(Writer out, Map objectEncoders, Map valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.writer = new JsonWriter(out);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /** Writes one value: JSON scalars, collections, arrays and maps, else through the encoder for its class. */
    public JsonEncoderContext encode(Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof CharSequence) {
            writer.value(value.toString());
        } else if (value instanceof Collection || value instanceof Object[]) {
            // Primitive arrays such as byte[] skip this branch and go to the class encoders, while
            // firebase-encoders-json writes byte[] as Base64 and other primitive arrays as JSON
            // arrays.
            writer.beginArray();
            for (Object item : value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection) value) {
                encode(item);
            }
            writer.endArray();
        } else if (value instanceof Map) {
            writer.beginObject();
            for (Object entry : ((Map) value).entrySet()) {
                // A non-String key fails this cast with ClassCastException, where
                // firebase-encoders-json throws EncodingException.
                add((String) ((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
            }
            writer.endObject();
        } else if (objectEncoders.get(value.getClass()) != null) {
            writer.beginObject();
            ((Encoder) objectEncoders.get(value.getClass())).encode(value, this);
            writer.endObject();
        } else if (valueEncoders.get(value.getClass()) != null) {
            ((Encoder) valueEncoders.get(value.getClass())).encode(value, this);
        } else {
            ((Encoder) fallbackEncoder).encode(value, this);
        }
        return this;
    }

    /** A named field of the object being written; null fields are left out when ignoreNullValues is set. */
    public JsonEncoderContext add(String name, Object value) throws IOException {
        if (value == null && ignoreNullValues) {
            return this;
        }
        writer.name(name);
        return encode(value);
    }

    /** Every object and array is closed by encode, so finishing flushes what was written. */
    public void finish() throws IOException {
        writer.flush();
    }
}
