/*
 * Plain holder for one clip's playback state: clip, speed, time, loop range, hold and blend
 * weight.
 */
package R;

public final class ClipPlayback {
	public AnimationData clip;
	public boolean held;
	public float speed;
	public float time;
	public float loopEnd;
	public float loopStart;
	public float holdTime;
	public float weight;
	
	public ClipPlayback() {

	}
}
