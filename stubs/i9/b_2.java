// Stand-in for the MeasurementManagerFutures registerSource suspend lambda (i9.b_2).
package i9;

import android.net.Uri;
import android.view.InputEvent;
import app.routing.MeasurementManagerFutures;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class b_2 implements Function2 {
    public final MeasurementManagerFutures manager;
    public final Uri uri;
    public final InputEvent event;

    public b_2(MeasurementManagerFutures manager, Uri uri, InputEvent event, Object continuation) {
        this.manager = manager;
        this.uri = uri;
        this.event = event;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        manager.source.registerSource(uri, event);
        return Unit.INSTANCE;
    }
}
