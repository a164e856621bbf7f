// Stand-in for the MeasurementManagerFutures registerTrigger suspend lambda (i9.c_2, kind 3).
package i9;

import android.net.Uri;
import app.routing.MeasurementManagerFutures;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class c_2 implements Function2 {
    public final MeasurementManagerFutures manager;
    public final Uri uri;

    public c_2(MeasurementManagerFutures manager, Uri uri, Object continuation, int kind) {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        manager.source.registerTrigger(uri);
        return Unit.INSTANCE;
    }
}
