/*
 * Static helpers shared by the engine: a clamped frame timer, raw-resource loading through the
 * stored MainActivity, and path and byte utilities. It also provides five scratch matrices and one
 * GlRenderState initialized at class load. activity must be assigned before openResource or
 * readRawText, since both dereference it. The scratch matrices are overwritten by
 * BoneNode.updateTransform, so nothing may rely on their contents across calls.
 */
package R;

import android.content.res.Resources;

import com.simiyaworld.mpa2.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import math.Matrix4;

public abstract class EngineUtil {
	public static int frameCounter = 0;
	public static MainActivity activity = null;
	public static float deltaTime = 0.01f;
	public static long lastFrameTime;
	public static final GlRenderState sceneState = new GlRenderState();
	public static final Matrix4 tmpTranslation = new Matrix4();
	public static final Matrix4 tmpScale = new Matrix4();
	public static final Matrix4 tmpRotation = new Matrix4();
	public static final Matrix4 tmpResult = new Matrix4();
	public static final Matrix4 tmpWork = new Matrix4();

	/**
	 * deltaTime ends in the range 0 to 0.032 seconds. lastFrameTime advances only when the clock
	 * moved forward, so an unchanged or backward clock gives 0. Example: 50 ms since the last
	 * update gives 0.05, which is clamped to 0.032.
	 */
	public static void updateDeltaTime() {
		long currentTimeMillis = System.currentTimeMillis();
		long diff = currentTimeMillis - lastFrameTime;
		if (diff <= 0) {
			diff = 0;
		} else {
			lastFrameTime = currentTimeMillis;
		}
		deltaTime = ((float) diff) / 1000.0f;
		if (deltaTime > 0.032f) {
			deltaTime = 0.032f;
		}
	}

	public static InputStream openResource(int resId) {
		return activity.getResources().openRawResource(resId);
	}

	static {
		sceneState.shapeMatrix = new Matrix4();
		sceneState.transformMatrix = new Matrix4();
		sceneState.viewProjection = new Matrix4();
		sceneState.indices = new int[8];
		sceneState.currentProgram = -1;
	}

	/**
	 * Builds a running total in a fixed order of flag-selected parts and returns it once the step
	 * matching source is reached. A source matching no step returns the full sum. Among flags 2, 4
	 * and 8, only the first set one counts. Example: flags 2|16|32 with source 64 gives 20, then
	 * +8 for flags 2 and 16 together, then +12 for flag 32, returning 40.
	 */
	public static int computeAttributeSize(int flags, int source) {
		int totalSize;
		if (source == 1) {
			return 0;
		}
		if (source == 2 || source == 4 || source == 8) {
			return 12;
		}
		if ((flags & 2) > 0) {
			totalSize = 20;
		} else if ((flags & 4) > 0) {
			totalSize = 24;
		} else if ((flags & 8) > 0) {
			totalSize = 28;
		} else {
			totalSize = 12;
		}
		if (source == 16) {
			return totalSize;
		}
		if ((flags & 2) > 0 && (flags & 16) > 0) {
			totalSize += 8;
		} else if ((flags & 4) > 0 && (flags & 16) > 0) {
			totalSize += 12;
		} else if ((flags & 8) > 0 && (flags & 16) > 0) {
			totalSize += 16;
		}
		if (source == 32) {
			return totalSize;
		}
		if ((flags & 32) > 0) {
			totalSize += 12;
		}
		if (source == 64) {
			return totalSize;
		}
		if ((flags & 64) > 0) {
			totalSize += 4;
		}
		if (source == 128) {
			return totalSize;
		}
		if ((flags & 128) > 0) {
			totalSize += 16;
		}
		if (source == 256) {
			return totalSize;
		}
		if ((flags & 256) > 0) {
			totalSize += 8;
		}
		if (source == 512) {
			return totalSize;
		}
		if ((flags & 512) > 0) {
			totalSize += 8;
		}
		if (source == 1024) {
			return totalSize;
		}
		if ((flags & 1024) > 0) {
			totalSize += 12;
		}
		if (source == 2048) {
			return totalSize;
		}
		if ((flags & 2048) > 0) {
			totalSize += 12;
		}
		if (source != 4096 && (flags & 4096) > 0) {
			totalSize += 12;
		}
		return totalSize;
	}

	public static String getFileName(String path) {
		// 92 and 47 are the character codes for backslash and slash. Slash is searched only when
		// no backslash exists. Example: "a/b\c.png" returns "c.png", and a path with neither
		// separator is returned unchanged.
		int index = path.lastIndexOf(92);
		if (index == -1) {
			index = path.lastIndexOf(47);
		}
		if (index == -1) {
			return path;
		}
		return path.substring(index + 1);
	}

	/**
	 * Reads four bytes with the lowest byte first. The masks remove sign extension from the lower
	 * three bytes, and the top byte's sign becomes the int's sign. Example: bytes 01 02 00 00 give
	 * 513; offset+3 must be inside the array.
	 */
	public static int readLittleEndianInt(byte[] input, int offset) {
		return (input[offset + 3] << 24)
				| (65280 & (input[offset + 1] << 8))
				| (16711680 & (input[offset + 2] << 16))
				| (255 & input[offset]);
	}

	/**
	 * readLine drops line endings and a '\n' is appended after each line, so the text ends with a
	 * newline and "\r\n" becomes "\n". A missing resource or read error returns null, and the
	 * reader is closed in both cases.
	 */
	public static String readRawText(int resourceId) {
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(activity.getResources().openRawResource(resourceId)))) {
			String line;
			StringBuilder stringBuilder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line).append('\n');
			}
			return stringBuilder.toString();
		} catch (Resources.NotFoundException | IOException unused) {
			return null;
		}
	}
}
