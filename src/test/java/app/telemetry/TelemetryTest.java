/*
 * Tests two telemetry clients under Robolectric: the service request extras built from
 * TelemetryOptions, and a submit that binds to a fake Binder and sends its data by transaction.
 * submit returns a task that completes only after the main looper runs the bind and the call. The
 * bind succeeds because the Binder is registered with the shadow application for a fixed component
 * name.
 */
package app.telemetry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.*;
import app.wire.TelemetryData;
import app.wire.TelemetryOptions;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {
    /**
     * This is the interface token the fake Binder demands; enforceInterface throws if the client
     * writes a different one.
     */
    private static final String SERVICE = "com.google.android.gms.common.internal.service.IClientTelemetryService";

    private static TelemetryServiceClient client(String api) {
        return new TelemetryServiceClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), null, new TelemetryOptions(api), null, null);
    }

    @Test
    public void serviceRequestExtrasCarryTheApiName() {
        assertEquals("a", client("a").getServiceRequestExtras().getString("api"));
        // A null api name leaves the extras empty rather than storing a null value.
        assertTrue(client(null).getServiceRequestExtras().isEmpty());
        assertNull(client(null).createServiceInterface(null));
    }

    @Test
    public void submitSendsTheDataToTheBoundService() {
        List<Integer> received = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(SERVICE);
                received.add(code);
                // The first int is read and dropped; the one after it carries the value from
                // TelemetryData, which is 7 here.
                data.readInt();
                received.add(data.readInt());
                return true;
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "Telemetry"), service);
        TelemetryRequestClient client = new TelemetryRequestClient(app, TelemetryRequestClient.registry, new TelemetryOptions(null), new f3.b_2());
        c4.r_2 task = client.submit(new TelemetryData(7));
        // The bind has not completed before the looper runs, so the task is still pending.
        assertFalse(task.isComplete());
        ShadowLooper.idleMainLooper();
        // Transaction code 1 and then the value 7 arrive, in that order.
        assertEquals(List.of(1, 7), received);
        assertTrue(task.isComplete());
        assertTrue(task.isSuccessful());
    }
}
