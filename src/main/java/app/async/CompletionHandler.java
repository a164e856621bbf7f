/*
 * Callback run with an optional Throwable cause, its branch picked by kind. Kind 0 settles the
 * future reached through the t.i_2 target, either from the cause or from the final state of the
 * a0_2 scope. Other kinds pass the cause to the k1.b_2 target, call f(cause, false) on the c_2 in
 * the scope's r, then drain that channel and complete each drained element's b with an n_2 built
 * from the cause.
 */
package app.async;

import e9.a0_2;
import e9.h1_2;
import e9.n_2;
import e9.o0_2;
import e9.x_2;
import e9.y0_2;


import g9.c_2;
import g9.e;
import g9.h_2;
import g9.j;

import io.sentry.g;

import j9.t_2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import q6.u_2;

import t.l_2;

import t0.n0_2;

import kotlin.jvm.internal.Lambda;

public final class CompletionHandler extends Lambda implements Function1 {
	public final int kind;
	public final Object target;
	public final Object scope;

	public CompletionHandler(int kind, Object target, Object scope) {
		super(1);
		this.kind = kind;
		this.target = target;
		this.scope = scope;
	}

	@Override // kotlin.jvm.functions.Function1
	public final Object invoke(Object argument) {
		int kind = this.kind;
		Unit unit = Unit.INSTANCE;
		Object scope = this.scope;
		Object target = this.target;
		// The cast is unchecked; null means completion without a cause.
		Throwable cause = (Throwable) argument;
		switch (kind) {
			case 0:
				t.i_2 completer = (t.i_2) target;
				if (cause != null) {
					// A cancellation cancels the future via cancel(true), and any other cause goes
					// to k; d is set first either way, and a, b and c are cleared only when that
					// call returns true.
					if (cause instanceof CancellationException) {
						completer.d = true;
						l_2 future = completer.b;
						if (future != null && future.p.cancel(true)) {
							completer.a = null;
							completer.b = null;
							completer.c = null;
						}
					} else {
						completer.d = true;
						l_2 future = completer.b;
						if (future != null && future.p.k(cause)) {
							completer.a = null;
							completer.b = null;
							completer.c = null;
						}
					}
				} else {
					a0_2 deferred = (a0_2) scope;
					deferred.getClass();
					Object state = y0_2.o.get(deferred);
					Object value;
					if (state instanceof o0_2) {
						g.a("This job has not completed yet");
						value = null;
					} else if (state instanceof n_2) {
						// An n_2 state carries a throwable in a, which is rethrown unchecked, so d
						// is not set and the future is left as it is.
						throw sneakyThrow(((n_2) state).a);
					} else {
						value = x_2.n(state);
					}
					completer.d = true;
					l_2 future = completer.b;
					if (future != null && future.p.j(value)) {
						completer.a = null;
						completer.b = null;
						completer.c = null;
					}
				}
				return unit;
			default:
				((k1.b_2) target).invoke(cause);
				c_2 channel = (c_2) ((u_2) scope).r;
				channel.f(cause, false);
				// Fail every queued update that can no longer be processed
				Unit delivered;
				// Each pass takes at most one element; the loop repeats only while an element was
				// taken and failed.
				do {
					AtomicLongFieldUpdater receivers = c_2.q;
					long received = receivers.get(channel);
					AtomicLongFieldUpdater senders = c_2.p;
					long sendersState = senders.get(channel);
					Object result;
					tryReceive: {
						if (channel.r(sendersState, true)) {
							result = new h_2(channel.m());
						} else {
							g9.i_2 failed = j.a_2;
							// Only the low 60 bits of the senders value count; if the receivers
							// count is not below it, the pass ends with the failed marker.
							if (received < (sendersState & 0xfffffffffffffffL)) {
								t_2 waiter = e.k;
								g9.k_2 segment = (g9.k_2) c_2.u.get(channel);
								while (true) {
									if (channel.r(senders.get(channel), true)) {
										result = new h_2(channel.m());
										break tryReceive;
									}
									// Claims a slot atomically, e.g. with a segment size of 4,
									// index 9 is cell 1 of segment 2; a null lookup from l makes
									// the loop claim a fresh index.
									long index = receivers.getAndIncrement(channel);
									long segmentSize = e.b;
									long segmentId = index / segmentSize;
									int cell = (int) (index % segmentSize);
									if (segment.c != segmentId) {
										g9.k_2 found = channel.l(segmentId, segment);
										if (found == null) {
											continue;
										}
										segment = found;
									}
									result = channel.A(segment, cell, index, waiter);
									// Marker e.m registers the waiter in the cell when it is an
									// h1_2, then the pass ends with the failed marker; e.o skips
									// the slot.
									if (result == e.m) {
										h1_2 waiterNode;
										if ((Object) waiter instanceof h1_2) {
											waiterNode = (h1_2) (Object) waiter;
										} else {
											waiterNode = null;
										}
										if (waiterNode != null) {
											waiterNode.a(segment, cell);
										}
										channel.C(index);
										segment.h();
										break;
									}
									if (result == e.o) {
										if (index < channel.p()) {
											segment.a();
										}
										continue;
									}
									if (result != e.n) {
										segment.a();
										break tryReceive;
									}
									g.a("unexpected");
									result = null;
									break tryReceive;
								}
							}
							result = failed;
						}
					}
					boolean isFailed = result instanceof g9.i_2;
					delivered = null;
					if (isFailed) {
						result = null;
					}
					if (result != null) {
						// Each element is an n0_2 whose b receives an n_2 holding the cause, or a
						// new CancellationException when there was none.
						y0_2 ack = ((n0_2) result).b;
						Throwable reason = cause == null
								? new CancellationException("DataStore scope was cancelled before updateData could complete")
								: cause;
						ack.getClass();
						ack.F(new n_2(reason, false));
						delivered = unit;
					}
				} while (delivered != null);
				return unit;
		}
	}

	// Rethrows a Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Never returns; the RuntimeException return type only lets callers write throw
		// sneakyThrow(x).
		throw (T) thrown;
	}
}
