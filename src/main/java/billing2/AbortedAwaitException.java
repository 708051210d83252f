/*
 * An InterruptedException subtype, so code that catches interrupts also catches latch aborts.
 */
package billing2;

public final class AbortedAwaitException extends InterruptedException {

}
