// Stand-in for GoogleApiClient.ConnectionCallbacks / OnConnectionFailedListener (g3.i_2).
package g3;

public interface i_2 {
}
