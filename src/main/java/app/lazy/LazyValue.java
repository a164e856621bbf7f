/*
 * Computes a value once, on the first getValue, using double-checked locking.
 */
package app.lazy;

import kotlin.jvm.functions.Function0;

public class LazyValue {
    // Null once the value is set.
    public volatile Function0 initializer;
    public volatile Object value;

    public LazyValue(Function0 initializer) {
        this.initializer = initializer;
    }

    public final Object getValue() {
        if (this.initializer != null) {
            synchronized (this) {
                if (this.initializer != null) {
                    // value is written before initializer is cleared, so a thread that sees a null
                    // initializer without locking also sees the value; if invoke throws,
                    // initializer stays set and the next call retries.
                    this.value = this.initializer.invoke();
                    this.initializer = null;
                }
            }
        }
        return this.value;
    }
}
