package locking;

/**
 * The monitor guarding MainActivity's pending launch action (lastMessage and lastTimestamp).
 */
public final class LaunchLock {
}
