// Stand-in for Firebase components' ComponentContainer (container.DependencyContainer).
package container;

public interface DependencyContainer {
}
