// Stand-in for Gson's ReflectionHelper (reflection.ReflectionUtil).
package reflection;

import java.lang.reflect.Constructor;
import java.util.StringJoiner;

public final class ReflectionUtil {
    public static android.support.v4.media.session.a accessHelper;

    private ReflectionUtil() {
    }

    /** constructorToString: the declaring class and its parameter types, e.g. com.x.Foo(int, String). */
    public static String constructorToString(Constructor constructor) {
        StringJoiner parameters = new StringJoiner(", ", constructor.getDeclaringClass().getName() + "(", ")");
        for (Class type : constructor.getParameterTypes()) {
            parameters.add(type.getSimpleName());
        }
        return parameters.toString();
    }
}
