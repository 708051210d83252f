/*
 * Stores an animation as named tracks, each holding up to nine per-axis curves for translation,
 * rotation and scale, and keeps the time span covered by its keys. read parses a binary stream in
 * the platform's native byte order. For each track chunk it calls addTrack, and for each key it
 * calls addKeyFrame, which creates a curve when that curve gets its first key and widens startTime
 * and endTime. addKeyFrame takes the index that addTrack returned, so a track must exist before
 * its keys are added. interpolate then evaluates, at one time, every curve of each track whose
 * bone has been set.
 */
package R;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public final class AnimationData {
    /**
     * Largest accepted key time. It stays 0 until the first key arrives.
     */
    public float endTime;

    /**
     * Zero here is how addKeyFrame knows that startTime and endTime have not been seeded yet.
     */
    public int keyCount;

    /**
     * Holds PropertyTracks entries. A track's position in this list is the id that addKeyFrame
     * expects.
     */
    public final ArrayList tracks;

    public float startTime;

    public AnimationData() {
        endTime = 0.0F;
        startTime = 0.0F;
        keyCount = 0;
        tracks = new ArrayList();
    }

    /**
     * curveIndex goes through EnumNumbers.ordinal. Results 0 to 8 select a curve, which is created
     * on its first key. Any other result drops the key and leaves the time range unchanged.
     */
    public final void addKeyFrame(int trackIndex, int curveIndex, float time, float value) {
        // trackIndex must be an index returned by addTrack, or get throws
        // IndexOutOfBoundsException.
        PropertyTracks track = (PropertyTracks) tracks.get(trackIndex);
        switch (androidx.fragment.app.EnumNumbers.ordinal(curveIndex)) {
            case 0:
                if (track.translationX == null) {
                    track.translationX = new CommandResult();
                }
                track.translationX.addPoint(time, value);
                break;
            case 1:
                if (track.translationY == null) {
                    track.translationY = new CommandResult();
                }
                track.translationY.addPoint(time, value);
                break;
            case 2:
                if (track.translationZ == null) {
                    track.translationZ = new CommandResult();
                }
                track.translationZ.addPoint(time, value);
                break;
            case 3:
                if (track.rotationX == null) {
                    // Rotation curves are built with CommandResult(0), while the translation and
                    // scale curves use the no-argument constructor.
                    track.rotationX = new CommandResult(0);
                }
                track.rotationX.addPoint(time, value);
                break;
            case 4:
                if (track.rotationY == null) {
                    track.rotationY = new CommandResult(0);
                }
                track.rotationY.addPoint(time, value);
                break;
            case 5:
                if (track.rotationZ == null) {
                    track.rotationZ = new CommandResult(0);
                }
                track.rotationZ.addPoint(time, value);
                break;
            case 6:
                if (track.scaleX == null) {
                    track.scaleX = new CommandResult();
                }
                track.scaleX.addPoint(time, value);
                break;
            case 7:
                if (track.scaleY == null) {
                    track.scaleY = new CommandResult();
                }
                track.scaleY.addPoint(time, value);
                break;
            case 8:
                if (track.scaleZ == null) {
                    track.scaleZ = new CommandResult();
                }
                track.scaleZ.addPoint(time, value);
                break;
            default:
                return;
        }
        // The first accepted key seeds both bounds, so the initial zeros never count. Keys at 2.0
        // and then 0.5 give startTime 0.5 and endTime 2.0. keyCount counts accepted keys, not
        // tracks.
        if (keyCount == 0) {
            endTime = time;
            startTime = endTime;
        }
        keyCount++;
        if (time < startTime) {
            startTime = time;
        }
        if (time > endTime) {
            endTime = time;
        }
    }

    // Reads a 24-byte header followed by named track chunks, each holding curve chunks of times and values.
    public final void read(InputStream stream) {
        // try-with-resources closes the stream on every exit. Only IOException and
        // Resources.NotFoundException are swallowed, so an offset that runs past the body still
        // throws IndexOutOfBoundsException out of read.
        try (stream) {
            int curveBytes;
            byte[] b = new byte[24];
            // If fewer than 24 bytes arrive, readFully throws EOFException, which is an
            // IOException, so read returns having added nothing.
            new java.io.DataInputStream(stream).readFully(b, 0, 24);
            ByteBuffer buf = ByteBuffer.wrap(b).order(java.nio.ByteOrder.nativeOrder());
            // Header layout: an int tag at offset 0, a double at 8 that must not exceed 1.1, the
            // body length as an int at 16, and an int at 20 that must be 1. Any mismatch ends read
            // with no tracks added.
            if (buf.getInt(0) != 0x10AC0010) {
                stream.close();
                return;
            }
            if (buf.getDouble(8) > 1.1) {
                stream.close();
                return;
            }
            int numBytes = buf.getInt(16);
            if (buf.getInt(20) != 1) {
                stream.close();
                return;
            }
            // The whole body is read at once, and the chunk loop stops when i reaches numBytes.
            byte body[] = new byte[numBytes];
            new java.io.DataInputStream(stream).readFully(body, 0, numBytes);
            stream.close();
            buf = ByteBuffer.wrap(body).order(ByteOrder.nativeOrder());
            byte[] nameBuffer = new byte[40];
            int i = 0;

            while (i < numBytes) {
                // Each chunk is an int id and an int payload length followed by the payload.
                // Chunks that are not track chunks are skipped by that length.
                int chunkId = buf.getInt(i);
                // chunkEnd is a payload length counted from just after this header, not an
                // absolute offset. Both the skip and the inner loop's bound currentPos use it that
                // way.
                int chunkEnd = buf.getInt((i += 4));
                i += 4;
                if (chunkId != 0x10AC0011) {
                    i += chunkEnd;
                    continue;
                }
                int nameLength = buf.getInt(i);
                i += 4;
                // nameLength must be below 40, the size of nameBuffer, or this write throws
                // ArrayIndexOutOfBoundsException.
                nameBuffer[nameLength] = 0x0;
                ((Buffer) buf).position(i);
                buf.get(nameBuffer, 0, nameLength);
                // The name bytes are decoded with the platform default charset.
                String trackName = new String(nameBuffer, 0, nameLength);
                i += nameLength;
                // A name seen again in a later chunk, in any letter case, adds its keys to the
                // existing track.
                int trackIndex = addTrack(trackName);
                // curveBytes is the byte length of a curve payload. currentPos advances by it while
                // i advances by the bytes actually read, so a curve chunk needs 8 + 8 ×
                // keyframeCount bytes, for example 32 for 3 keys.
                for (int currentPos = nameLength + 4; currentPos < chunkEnd; currentPos += 8 + curveBytes) {
                    int frameType = buf.getInt(i);
                    curveBytes = buf.getInt((i += 4));
                    i += 4;
                    if (frameType != 0x10AC0012) {
                        i += curveBytes;
                        continue;
                    }
                    int curve = buf.getInt(i);
                    int prop;
                    // File curve codes 1 to 11 become 2 to 12, and any other code becomes 1; for
                    // example, code 3 gives 4. addKeyFrame then passes this value through
                    // EnumNumbers.ordinal and drops the key if the result is not one of its nine
                    // curves.
                    switch (curve) {
                        case 1:
                            prop = 2;
                            break;
                        case 2:
                            prop = 3;
                            break;
                        case 3:
                            prop = 4;
                            break;
                        case 4:
                            prop = 5;
                            break;
                        case 5:
                            prop = 6;
                            break;
                        case 6:
                            prop = 7;
                            break;
                        case 7:
                            prop = 8;
                            break;
                        case 8:
                            prop = 9;
                            break;
                        case 9:
                            prop = 10;
                            break;
                        case 10:
                            prop = 11;
                            break;
                        case 11:
                            prop = 12;
                            break;
                        default:
                            prop = 1;
                            break;
                    }
                    int keyframeCount = buf.getInt((i += 4));
                    i += 4;
                    // All times come first, followed by all values
                    for (int k = 0; k < keyframeCount; k++) {
                        // With keyframeCount 3, the times sit at i, i+4 and i+8, and the values at
                        // i+12, i+16 and i+20.
                        float time = buf.getFloat((k * 4) + i);
                        float value = buf.getFloat((keyframeCount * 4) + i + k * 4);
                        addKeyFrame(trackIndex, prop, time, value);
                    }
                    // Moves past both arrays, 4 bytes for the time and 4 for the value of each
                    // key.
                    i += keyframeCount * 8;
                }
            }
        } catch (IOException | Resources.NotFoundException e) {
        }
    }

    /**
     * Searches linearly for the first track whose name matches ignoring case and returns its
     * index. Otherwise it appends a new track with a null bone and no curves and returns size
     * minus one.
     */
    public final int addTrack(String name) {
        PropertyTracks t;
        for (int i = 0; i < tracks.size(); i++) {
            if (((PropertyTracks) tracks.get(i)).name.equalsIgnoreCase(name)) {
                return i;
            }
        }
        t = new PropertyTracks();
        t.name = name;
        t.bone = null;
        t.translationZ = null;
        t.translationY = null;
        t.translationX = null;
        t.rotationZ = null;
        t.rotationY = null;
        t.rotationX = null;
        t.scaleZ = null;
        t.scaleY = null;
        t.scaleX = null;
        tracks.add(t);
        return tracks.size() - 1;
    }

    /**
     * Only tracks whose bone is set are evaluated. addTrack leaves bone null.
     */
    public final void interpolate(float time) {
        for (int i = 0; i < tracks.size(); i++) {
            PropertyTracks t = (PropertyTracks) tracks.get(i);
            if (t.bone != null) {
                // Curves that never received a key stay null and are skipped.
                if (t.translationX != null) {
                    t.translationX.evaluate(time);
                }
                if (t.translationY != null) {
                    t.translationY.evaluate(time);
                }
                if (t.translationZ != null) {
                    t.translationZ.evaluate(time);
                }
                if (t.rotationX != null) {
                    t.rotationX.evaluate(time);
                }
                if (t.rotationY != null) {
                    t.rotationY.evaluate(time);
                }
                if (t.rotationZ != null) {
                    t.rotationZ.evaluate(time);
                }
                if (t.scaleX != null) {
                    t.scaleX.evaluate(time);
                }
                if (t.scaleY != null) {
                    t.scaleY.evaluate(time);
                }
                if (t.scaleZ != null) {
                    t.scaleZ.evaluate(time);
                }
            }
        }
    }
}
