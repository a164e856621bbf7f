// Stand-in for the MeasurementManagerFutures getMeasurementApiStatus suspend lambda (t0.m_2, kind 3).
package t0;

import app.routing.MeasurementManagerFutures;
import kotlin.jvm.functions.Function2;

public final class m_2 implements Function2 {
    public final MeasurementManagerFutures manager;

    public m_2(MeasurementManagerFutures manager, Object continuation, int kind) {
        this.manager = manager;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Never suspends, unlike a Kotlin suspend lambda's invoke.
        return Integer.valueOf(manager.source.getMeasurementApiStatus());
    }
}
