/*
 * A single public flag with no locking; it starts false.
 */
package health;

/**
 * True after one failed probe; the next failure counts as a stall.
 */
public final class StallCounter {
    public boolean confirming;
}
