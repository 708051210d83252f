/*
 * Per-track record built by AnimationData: a name matched ignoring case, an optional bone, and
 * nine optional per-axis curves.
 */
package R;

public final class PropertyTracks {
    public BoneNode bone;

    public CommandResult rotationZ;

    public CommandResult rotationY;

    public CommandResult rotationX;

    public CommandResult translationZ;

    public CommandResult scaleY;

    public CommandResult scaleX;

    public CommandResult translationY;

    public CommandResult scaleZ;

    public String name;

    public CommandResult translationX;
}
