// Stand-in for kotlinx.coroutines.Deferred (e9.a0_2): a job that completes with a value.
package e9;

public class a0_2 extends y0_2 {
}
