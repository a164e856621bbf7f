// Stand-in for firebase-encoders' DataEncoder holder (common.ValueHolder).
package common;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
