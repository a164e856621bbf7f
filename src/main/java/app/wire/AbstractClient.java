/*
 * Abstract client base that passes null to its parent constructor and exposes zero as its default
 * flags.
 */
package app.wire;

import app.base.BaseClient;

public abstract class AbstractClient extends BaseClient implements ClientEvents {
    public static final int defaultFlags;

    static {
        defaultFlags = 0;
    }

    protected AbstractClient() {
        super(null);
    }
}
