// Stand-in for datatransport's SQLiteEventStore (persistence.EventStore): a SQLite database and a clock.
package persistence;

import android.database.sqlite.SQLiteDatabase;

public final class EventStore {
    private final SQLiteDatabase database;
    public final Clock clock;

    /** The wall clock the store stamps its metrics with. */
    public interface Clock {
        long getTime();
    }

    public EventStore(SQLiteDatabase database, Clock clock) {
        this.database = database;
        this.clock = clock;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Runs the query in a transaction and returns its result. */
    public Object query(queries.PendingContextsQuery query) {
        database.beginTransaction();
        try {
            Object result = query.apply(database);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
