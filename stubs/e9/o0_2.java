// Stand-in for kotlinx.coroutines.Incomplete (e9.o0_2): the state of a job that has not completed.
package e9;

public interface o0_2 {
}
