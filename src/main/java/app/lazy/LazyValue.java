package app.lazy;

import t8.a;

/* loaded from: classes.dex */
public class LazyValue {
    public a initializer;
    public volatile Object value;
    public volatile boolean initialized;

    public LazyValue(a initializer) {
        this.initializer = initializer;
    }

    public final Object getValue() {
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    this.value = this.initializer.invoke();
                    this.initialized = true;
                    this.initializer = null;
                }
            }
        }
        return this.value;
    }
}
