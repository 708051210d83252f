package R;

/**
 * Curves for one named track. A null curve means no keys, and interpolate skips it.
 */
public final class PropertyTracks {
    public BoneNode transform;

    public CommandResult translateY;

    public CommandResult translateX;

    public CommandResult scaleY;

    public CommandResult scaleX;

    public CommandResult skewY;

    public CommandResult skewX;

    public CommandResult rotation;

    public CommandResult pivot;

    public String name;

    public CommandResult alpha;
}
