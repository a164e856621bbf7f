/*
 * Unchecked exception with the fixed code NO_ACTIVITY and a fixed message, which getMessage
 * returns, for a URL launch attempted without a foreground activity.
 */
package app.browser;

public final class NoActivityException extends RuntimeException {

    public final String code;

    @Override
    public final String getMessage() {
        return this.message;
    }

    public final String message;

    public NoActivityException() {
        this.code = "NO_ACTIVITY";
        this.message = "Launching a URL requires a foreground activity.";
    }

}
