// Stand-in for Firebase messaging's WithinAppServiceConnection.BindRequest (messaging.PendingCall).
package messaging;

public final class PendingCall {
    public final c4.j taskSource = new c4.j();
}
