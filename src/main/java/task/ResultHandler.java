package task;

/**
 * Receives the result of a posted task.
 */
public interface ResultHandler {

    void handle(Object result);
}
