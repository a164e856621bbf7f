// Stand-in for SQLiteEventStore.loadActiveContexts (queries.PendingContextsQuery): the contexts that have events.
package queries;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import runtime.EventContext;

public final class PendingContextsQuery {
    public List<EventContext> apply(SQLiteDatabase database) {
        List<EventContext> contexts = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT DISTINCT t._id, t.backend_name, t.priority, t.extras"
                + " FROM transport_contexts t, events e WHERE e.context_id = t._id", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new EventContext(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3)));
            }
        }
        return contexts;
    }
}
