package app.lazy;

import t8.a;

public class LazyValue {
    // Null once the value is set.
    public volatile a initializer;
    public volatile Object value;

    public LazyValue(a initializer) {
        this.initializer = initializer;
    }

    public final Object getValue() {
        if (this.initializer != null) {
            synchronized (this) {
                if (this.initializer != null) {
                    this.value = this.initializer.invoke();
                    this.initializer = null;
                }
            }
        }
        return this.value;
    }
}
