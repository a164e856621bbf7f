// Stand-in for firebase-encoders' EncodingException (serialization.SerializationException), unchecked.
package serialization;

public final class SerializationException extends RuntimeException {
    public SerializationException(String message) {
        super(message);
    }
}
