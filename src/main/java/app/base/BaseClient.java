package app.base;

/**
 * Base of the client callback stubs; the descriptor names the interface they serve.
 */
public abstract class BaseClient {
    protected BaseClient(String descriptor) {
    }
}
