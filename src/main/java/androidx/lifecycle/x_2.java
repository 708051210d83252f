package androidx.lifecycle;

/**
 * The lifecycle of the whole process: a counts started activities, b resumed ones; c and d
 * tell that pause and stop were reported; f records the events.
 */
public final class x_2 {

    public int a;
    public int b;
    public boolean c = true;
    public boolean d = true;
    public final LifecycleRecorder f = new LifecycleRecorder();
}
