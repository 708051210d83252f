package R;

/**
 * Serves the engine in two ways and the server session in a third. As a key curve
 * (constructors () and (int), the latter for rotation curves): addPoint collects keys in time
 * order and evaluate writes the value at a time into values[index]. As a per-vertex weight list
 * or a face list (constructor (int, int)): count entries of weights and boneIds.
 */
public final class CommandResult {
	public Object values;
	public int index;
	public int count;
	public Object weights;
	public Object boneIds;
	// As the server's command (ServerSession.command, constructor (0, 0)): type 0 none, 1 or 2 a
	// message in arg1, 3 a message in arg1 and a web address in arg2.
	public int type;
	public String arg1, arg2;
	private float[] times = new float[4];
	private float[] keys = new float[4];
	private int keyCount;

	public CommandResult() {
	}

	public CommandResult(int kind) {
	}

	public CommandResult(int kind, int size) {
	}

	public final void addPoint(float time, float value) {
		if (keyCount == times.length) {
			times = java.util.Arrays.copyOf(times, keyCount * 2);
			keys = java.util.Arrays.copyOf(keys, keyCount * 2);
		}
		times[keyCount] = time;
		keys[keyCount] = value;
		keyCount++;
	}

	/** Linear between the keys around time, the first or last value outside them. */
	public final void evaluate(float time) {
		if (keyCount == 0) {
			return;
		}
		float value;
		if (time <= times[0]) {
			value = keys[0];
		} else if (time >= times[keyCount - 1]) {
			value = keys[keyCount - 1];
		} else {
			int k = 1;
			while (times[k] < time) {
				k++;
			}
			float span = times[k] - times[k - 1];
			float f = span > 0.0f ? (time - times[k - 1]) / span : 1.0f;
			value = keys[k - 1] + (keys[k] - keys[k - 1]) * f;
		}
		((float[]) values)[index] = value;
	}
}
