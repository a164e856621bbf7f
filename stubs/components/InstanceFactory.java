// Stand-in for Firebase components' ComponentFactory (components.InstanceFactory).
package components;

public interface InstanceFactory {
    Object provideTarget(container.DependencyContainer container);
}
