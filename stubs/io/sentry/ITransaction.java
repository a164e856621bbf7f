// Stand-in for io.sentry.ITransaction.
package io.sentry;

public interface ITransaction {
}
