// Stand-in for the DataStore SimpleActor onComplete callback (k1.b_2), given the scope's cause.
package k1;

public interface b_2 {
    Object invoke(Object cause);
}
