/*
 * Checks the wire format of ResponseParcel and the state reporting of ConnectionCallback under
 * Robolectric. The parcel test writes a filled value, walks the raw ints to find field 3, then
 * reads the same bytes back through CREATOR. It repeats the round trip with an empty value. The
 * callback test collects every state the session handler receives in order.
 */
package app.wire;

import static org.junit.Assert.*;

import android.os.*;
import app.connection.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WireTest {
    /**
     * Rewinding to offset 0 is required: after writing, the position is at the end, so the first
     * readInt would find no data.
     */
    private static Parcel written(ResponseParcel value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void responseParcelWritesSafeParcelFieldsAndReadsBack() {
        ResponseParcel value = new ResponseParcel();
        value.extras = new Bundle();
        value.extras.putString("k", "v");
        value.items = new ResponseItem[] {new ResponseItem("feature", 2L)};
        value.statusCode = 9;
        value.connectionInfo = new ConnectionInfo(5);
        Parcel parcel = written(value);
        assertEquals(0xFFFF4F45, parcel.readInt());
        // The second int counts the bytes after these first two ints, so it equals the whole size
        // minus 8.
        assertEquals(parcel.dataSize() - 8, parcel.readInt());
        int header;
        // Field headers keep the field id in the low 16 bits. For any other field, the next int is
        // a length, and the loop adds it to the current position to skip that field's payload.
        while (((header = parcel.readInt()) & 0xFFFF) != 3) {
            parcel.setDataPosition(parcel.readInt() + parcel.dataPosition());
        }
        // Field 3 carries its length, 4 bytes, in the upper half of its header, so no separate
        // length int follows and the next int is the status code itself.
        assertEquals(0x00040003, header);
        assertEquals(9, parcel.readInt());
        // Rewinding lets CREATOR read the same bytes the manual walk just read.
        parcel.setDataPosition(0);
        ResponseParcel back = ResponseParcel.CREATOR.createFromParcel(parcel);
        assertEquals("v", back.extras.getString("k"));
        assertArrayEquals(value.items, back.items);
        assertEquals(9, back.statusCode);
        assertEquals(value.connectionInfo, back.connectionInfo);
        back = ResponseParcel.CREATOR.createFromParcel(parcel = written(new ResponseParcel()));
        // 16 bytes is the 8-byte envelope plus one 8-byte field such as the status code, so the
        // null fields add no bytes and read back as null.
        assertEquals(16, parcel.dataSize());
        assertNull(back.extras);
        assertNull(back.items);
        assertNull(back.connectionInfo);
    }

    @Test
    public void connectionCallbackReportsToTheClientHandler() {
        ClientSession session = new ClientSession();
        List<ConnectionState> states = new ArrayList<>();
        session.handler = states::add;
        ConnectionCallback callback = new ConnectionCallback(session, 0, null);
        assertTrue(callback.accept());
        ConnectionState failed = new ConnectionState(8);
        callback.onState(failed);
        // A single onState call reaches the handler after a CLOSED state, so the list holds two
        // entries in that order.
        assertEquals(List.of(ConnectionState.CLOSED, failed), states);
    }
}
