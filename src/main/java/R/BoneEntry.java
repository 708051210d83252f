/*
 * Wraps one BoneNode; StepAnimator reads these from its target's holder list.
 */
package R;

public final class BoneEntry {
    public BoneNode bone;
}
