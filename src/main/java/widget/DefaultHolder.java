package widget;

/**
 * The payload of a TaskRunner with no work of its own.
 */
public final class DefaultHolder {
}
