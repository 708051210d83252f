package androidx.lifecycle;

/**
 * The lifecycle of the whole process: startedCount counts started activities, resumedCount
 * resumed ones; pauseSent and stopSent tell that pause and stop were reported; recorder records
 * the events.
 */
public final class ProcessLifecycle {

    public int startedCount;
    public int resumedCount;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleRecorder recorder = new LifecycleRecorder();
}
