/*
 * Plays AnimationData clips on a DrawingHolder's bones and cross-fades when the clip changes.
 * items holds ClipPlayback entries. Index 0 is the current clip, and while running is true the
 * last entry is the clip fading out. start swaps in a new clip and addItem queues more. update
 * advances each entry's time and sets the fade weights. It then evaluates the clips and writes the
 * rotation, translation and scale into each visible bone before calling updateTransform. start and
 * setSpeed read items.get(0), so addItem must run at least once first.
 */
package R;

import emoji.widget.DrawingHolder;

import java.util.ArrayList;

public final class StepAnimator {
    /**
     * Elapsed blend time. update advances it at the front item's speed, and start resets it to 0.
     */
    public float time;

    /**
     * Blend length set by start. When time reaches it, update removes the faded-out last item.
     */
    public float duration;

    public final DrawingHolder target;

    public final ArrayList items;

    /**
     * toArray reuses this array while items has at most three entries. A longer list makes toArray
     * allocate a new one.
     */
    public ClipPlayback[] frames;

    /**
     * True from an accepted start until its blend ends. While it is true, start ignores calls and
     * addItem inserts before the last entry.
     */
    public boolean running;

    public StepAnimator(DrawingHolder target) {
        this.target = target;
        running = false;
        items = new ArrayList();
        frames = new ClipPlayback[3];
    }

    public final void addItem(AnimationData anim) {
        ClipPlayback cp = new ClipPlayback();
        cp.speed = 1.0F;
        cp.time = anim.startTime;
        cp.clip = anim;
        cp.held = false;
        cp.weight = 1.0F;
        cp.loopStart = anim.startTime;
        cp.loopEnd = anim.endTime;
        // During a blend the new entry goes before the outgoing clip, so update still removes the
        // right entry at the end; for example, [A, old] becomes [A, C, old].
        if (running) {
            items.add(items.size() - 1, cp);
        } else {
            items.add(cp);
        }
    }

    // Moves the current animation to the end of the list and blends into the new one over timeBlend.
    public final void start(AnimationData anim, float timeBlend) {
        // items must be non-empty, or get(0) throws.
        ClipPlayback cp = (ClipPlayback) items.get(0);
        if (cp.clip == anim) {
            return;
        }
        // A call made while a blend is running is dropped entirely; the new clip is not queued.
        if (!running) {
            ClipPlayback added = new ClipPlayback();
            added.clip = anim;
            items.add(added);
            // cp2 is the item just added, so the clip set above is replaced by the outgoing
            // clip's state.
            ClipPlayback cp2 = (ClipPlayback) items.get(items.size() - 1);
            cp2.clip = cp.clip;
            cp2.speed = cp.speed;
            cp2.time = cp.time;
            cp2.held = cp.held;
            cp2.holdTime = cp.holdTime;
            cp2.weight = cp.weight;
            cp2.loopEnd = cp.loopEnd;
            cp2.loopStart = cp.loopStart;
            cp.clip = anim;
            cp.speed = 1.0F;
            cp.loopStart = anim.startTime;
            cp.loopEnd = anim.endTime;
            cp.time = cp.loopStart;
            cp.held = false;
            cp.weight = 1.0F;
            // With non-negative speed and deltaTime, a timeBlend of 0 or less makes the next
            // update end the blend at once, because time >= duration already holds.
            duration = timeBlend;
            time = 0.0F;
            running = true;
        }
    }

    public final void setSpeed(float speed) {
        // Only the front item changes. update advances blend time by this speed, so this also
        // scales how fast a blend runs.
        ClipPlayback cp = (ClipPlayback) items.get(0);
        cp.speed = speed;
    }

    public final void update(float deltaTime) {
        DrawingHolder target = this.target;
        int n = items.size();
        if (running) {
            // Speed 2 and deltaTime 0.1 add 0.2 to the blend time.
            time += ((ClipPlayback) items.get(0)).speed * deltaTime;
            if (time >= duration) {
                // Drops the outgoing clip, which start and addItem always keep last.
                items.remove(n - 1);
                n--;
                running = false;
            } else {
                // With duration 0.5 and time 0.25, m is 0.5 and both ends get weight 20. Middle
                // entries keep their own weights, for example 1 from addItem, and all weights are
                // normalised below.
                float m = time / duration;
                ((ClipPlayback) items.get(0)).weight = 40.0F * m;
                ((ClipPlayback) items.get(n - 1)).weight = 40.0F * (1.0F - m);
            }
        }
        for (int i = 0; i < n; i++) {
            ClipPlayback cp = (ClipPlayback) items.get(i);
            cp.time += cp.speed * deltaTime;
            // A held item stops at holdTime instead of advancing past it.
            if (cp.held && (cp.time > cp.holdTime)) {
                cp.time = cp.holdTime;
            }
            // Wrap past the end back towards the start
            if ((cp.time > cp.loopEnd)) {
                // Wraps once only. loopStart 0, loopEnd 2 and time 2.3 give 0.3, but an overshoot
                // longer than the loop leaves time past loopEnd.
                cp.time = cp.loopStart + cp.time - cp.loopEnd;
            }
        }
        // toArray fills frames in list order, so frames[i] is items.get(i).
        frames = (ClipPlayback[]) items.toArray(frames);
        // With a single item there is no blending: the clip's values go straight into each visible
        // bone's updateTransform.
        if (n == 1) {
            ClipPlayback cp = frames[0];
            cp.clip.interpolate(cp.time);
            // target.holder must be an ArrayList of BoneEntry.
            ArrayList trackCount = (ArrayList)target.holder;
            int i = 0;

            for (int count = trackCount.size(); i < count; i++) {
                BoneEntry t = (BoneEntry) trackCount.get(i);
                if (t.bone.isVisible) {
                    t.bone.updateTransform();
                    // After updateTransform, currentFrame is reset from previousFrame for
                    // rotation, translation and scale.
                    for (int j = 0; j < 3; j++) {
                        t.bone.currentFrame.rotation[j] = t.bone.previousFrame.rotation[j];
                        t.bone.currentFrame.translation[j] = t.bone.previousFrame.translation[j];
                        t.bone.currentFrame.scale[j] = t.bone.previousFrame.scale[j];
                    }
                }
            }
            return;
        }
        // Weighted blend of up to three animations
        if (n <= 3 && n != 0) {
            // weights has three slots, matching the per-item slots of each bone's positions,
            // scales and rotations. With zero items or more than three, nothing is evaluated and
            // the bones keep their state.
            float[] weights = new float[3];
            float totalWeight = 0.0F;
            for (int i = 0; i < n; i++) {
                totalWeight += frames[i].weight;
            }
            // The sum is inverted only when its magnitude exceeds 0.0001; a smaller sum stays as
            // it is and multiplies the weights directly. For weights 20 and 20, the sum 40 becomes
            // 0.025, so each normalised weight is 0.5.
            if ((totalWeight > 0.0001F) || (totalWeight < -0.0001F)) {
                totalWeight = 1.0F / totalWeight;
            }
            for (int i = 0; i < n; i++) {
                ClipPlayback cp = frames[i];
                // Once clip i is evaluated, each visible bone's currentFrame is copied into slot i
                // and then reset from previousFrame before the next clip is evaluated.
                cp.clip.interpolate(cp.time);
                int trackCount = ((ArrayList) target.holder).size();
                for (int j = 0; j < trackCount; j++) {
                    BoneEntry t = (BoneEntry) ((ArrayList) target.holder).get(j);
                    if (t.bone.isVisible) {
                        // The pairing translation to positions, scale to scales and
                        // rotation to rotations must match the write-back below.
                        t.bone.positions[i].x = t.bone.currentFrame.translation[0];
                        t.bone.positions[i].y = t.bone.currentFrame.translation[1];
                        t.bone.positions[i].z = t.bone.currentFrame.translation[2];
                        t.bone.scales[i].x = t.bone.currentFrame.scale[0];
                        t.bone.scales[i].y = t.bone.currentFrame.scale[1];
                        t.bone.scales[i].z = t.bone.currentFrame.scale[2];
                        if (i == 0) {
                            t.bone.rotations[i].x = t.bone.currentFrame.rotation[0];
                            t.bone.rotations[i].y = t.bone.currentFrame.rotation[1];
                            t.bone.rotations[i].z = t.bone.currentFrame.rotation[2];
                        } else {
                            // Slots after 0 pass through DrawingHolder.normalizeAngle with slot
                            // 0's angle as the first argument. Slot 0 must therefore be filled
                            // first, and the ascending i order guarantees that.
                            t.bone.rotations[i].x = DrawingHolder.normalizeAngle(t.bone.rotations[0].x, t.bone.currentFrame.rotation[0]);
                            t.bone.rotations[i].y = DrawingHolder.normalizeAngle(t.bone.rotations[0].y, t.bone.currentFrame.rotation[1]);
                            t.bone.rotations[i].z = DrawingHolder.normalizeAngle(t.bone.rotations[0].z, t.bone.currentFrame.rotation[2]);
                        }
                    }
                }
                // Item i's share of the total, for example 0.5 for weights 20 and 20.
                weights[i] = totalWeight * frames[i].weight;
                trackCount = ((ArrayList) target.holder).size();
                for (int j = 0; j < trackCount; j++) {
                    BoneEntry t = (BoneEntry) ((ArrayList) target.holder).get(j);
                    if (t.bone.isVisible) {
                        for (int k = 0; k < 3; k++) {
                            t.bone.currentFrame.rotation[k] = t.bone.previousFrame.rotation[k];
                            t.bone.currentFrame.translation[k] = t.bone.previousFrame.translation[k];
                            t.bone.currentFrame.scale[k] = t.bone.previousFrame.scale[k];
                        }
                    }
                }
            }
            int trackCount = ((ArrayList) target.holder).size();
            for (int i = 0; i < trackCount; i++) {
                BoneEntry t = (BoneEntry) ((ArrayList) target.holder).get(i);
                if (t.bone.isVisible) {
                    // Each component becomes the weighted sum over slots 0 to n-1. For example,
                    // weights 0.5 and 0.5 on x rotations 10 and 30 give 20.
                    t.bone.currentFrame.rotation[0] = weights[0] * t.bone.rotations[0].x;
                    t.bone.currentFrame.rotation[1] = weights[0] * t.bone.rotations[0].y;
                    t.bone.currentFrame.rotation[2] = weights[0] * t.bone.rotations[0].z;
                    t.bone.currentFrame.translation[0] = weights[0] * t.bone.positions[0].x;
                    t.bone.currentFrame.translation[1] = weights[0] * t.bone.positions[0].y;
                    t.bone.currentFrame.translation[2] = weights[0] * t.bone.positions[0].z;
                    t.bone.currentFrame.scale[0] = weights[0] * t.bone.scales[0].x;
                    t.bone.currentFrame.scale[1] = weights[0] * t.bone.scales[0].y;
                    t.bone.currentFrame.scale[2] = weights[0] * t.bone.scales[0].z;
                    for (int j = 1; j < n; j++) {
                        t.bone.currentFrame.rotation[0] = t.bone.currentFrame.rotation[0] + weights[j] * t.bone.rotations[j].x;
                        t.bone.currentFrame.rotation[1] = t.bone.currentFrame.rotation[1] + weights[j] * t.bone.rotations[j].y;
                        t.bone.currentFrame.rotation[2] = t.bone.currentFrame.rotation[2] + weights[j] * t.bone.rotations[j].z;
                        t.bone.currentFrame.translation[0] = t.bone.currentFrame.translation[0] + weights[j] * t.bone.positions[j].x;
                        t.bone.currentFrame.translation[1] = t.bone.currentFrame.translation[1] + weights[j] * t.bone.positions[j].y;
                        t.bone.currentFrame.translation[2] = t.bone.currentFrame.translation[2] + weights[j] * t.bone.positions[j].z;
                        t.bone.currentFrame.scale[0] = t.bone.currentFrame.scale[0] + weights[j] * t.bone.scales[j].x;
                        t.bone.currentFrame.scale[1] = t.bone.currentFrame.scale[1] + weights[j] * t.bone.scales[j].y;
                        t.bone.currentFrame.scale[2] = t.bone.currentFrame.scale[2] + weights[j] * t.bone.scales[j].z;
                    }
                    // updateTransform sees the blended values, and then currentFrame is reset from
                    // previousFrame.
                    t.bone.updateTransform();
                    for (int k = 0; k < 3; k++) {
                        t.bone.currentFrame.rotation[k] = t.bone.previousFrame.rotation[k];
                        t.bone.currentFrame.translation[k] = t.bone.previousFrame.translation[k];
                        t.bone.currentFrame.scale[k] = t.bone.previousFrame.scale[k];
                    }
                }
            }
            return;
        }
    }
}
