/*
 * Adapts an Android OutcomeReceiver to a continuation and resumes it at most once: the
 * AtomicBoolean flips from false to true on the first outcome, and any later result or error is
 * dropped.
 */
package app.compat;

import android.os.OutcomeReceiver;

import com.google.android.gms.internal.measurement.d4_2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ContinuationReceiver extends AtomicBoolean implements OutcomeReceiver {
	public final e9.g continuation;

	public ContinuationReceiver(e9.g continuation) {
		super(false);
		this.continuation = continuation;
	}

	public final void onError(Throwable th) {
		if (compareAndSet(false, true)) {
			// The error is wrapped by d4_2.j before resuming.
			this.continuation.resumeWith(d4_2.j(th));
		}
	}

	public final void onResult(Object result) {
		if (compareAndSet(false, true)) {
			this.continuation.resumeWith(result);
		}
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder("ContinuationOutcomeReceiver(outcomeReceived = ");
		sb.append(get());
		sb.append(')');
		return sb.toString();
	}
}
