package R;

/**
 * One BoneNode. StepAnimator treats target.holder as a list of these.
 */
public final class TrackHolder {
    public BoneNode bone;
}
