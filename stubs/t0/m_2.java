// Stand-in for the MeasurementManagerFutures getMeasurementApiStatus suspend lambda (t0.m_2, kind 3).
package t0;

import app.routing.DeepLinkRouter;
import kotlin.jvm.functions.Function2;

public final class m_2 implements Function2 {
    public final DeepLinkRouter router;

    public m_2(DeepLinkRouter router, Object continuation, int kind) {
        this.router = router;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return Integer.valueOf(router.source.getMeasurementApiStatus());
    }
}
