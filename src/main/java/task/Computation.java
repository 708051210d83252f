package task;

/**
 * A piece of work run on a background thread; its value is posted to a ResultHandler.
 */
public interface Computation {

    Object call() throws Exception;
}
