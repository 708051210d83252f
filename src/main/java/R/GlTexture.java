/*
 * Manages one or more OpenGL ES 2.0 texture names and, when keepBitmaps is set, the bitmaps they
 * came from. createTexture sets up a single texture from a bitmap. reloadTextures generates new
 * names and uploads the kept bitmaps again, and commit re-uploads the first kept bitmap into its
 * existing name. reset deletes the names, recycles kept bitmaps and restores the timing fields.
 * Every GL call needs a current GL context on the calling thread.
 */
package R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public final class GlTexture {
	public static final int MAX_BITMAP_COUNT = 100;
	public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	public int[] textureIds;
	public Bitmap[] bitmaps;
	public int textureCount;
	public float frameInterval;
	public float elapsedTime;
	public int currentFrame;
	public int currentIndex;
	public boolean reloadPending;
	public boolean keepBitmaps;
	public int frameSize;
	public String sourcePath;

	/**
	 * Sets linear filtering and repeat wrapping on GL_TEXTURE_2D, then unbinds so later GL
	 * calls do not change this texture. Needs a current GL context on the calling thread.
	 */
	public static void uploadTexture(int textureId, Bitmap bitmap) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	public GlTexture() {
		currentIndex = 0;
		textureCount = 0;
		reloadPending = true;
		textureIds = null;
		elapsedTime = 0.0f;
		frameInterval = 0.041f;
		currentFrame = 0;
		keepBitmaps = false;
		bitmaps = null;
		sourcePath = null;
		frameSize = 1;
	}

	/**
	 * keepBitmaps and frameSize keep their values. The textureCount check prevents
	 * glDeleteTextures from running on a null id array.
	 */
	public final void reset() {
		if (textureCount > 0) {
			GLES20.glDeleteTextures(textureCount, textureIds, 0);
		}
		if (bitmaps != null) {
			recycleBitmaps();
		}
		currentIndex = 0;
		textureCount = 0;
		reloadPending = true;
		textureIds = null;
		elapsedTime = 0.0f;
		frameInterval = 0.041f;
		currentFrame = 0;
		sourcePath = null;
	}

	/**
	 * Returns -10 if textures already exist, -8 if glGenTextures returned name 0, and 1 on
	 * success. The bitmap is retained only when keepBitmaps is set.
	 */
	public final int createTexture(Bitmap bitmap) {
		if (textureCount > 0) {
			return -10;
		}
		textureIds = new int[1];
		GLES20.glGenTextures(1, textureIds, 0);
		if (textureIds[0] == 0) {
			return -8;
		}
		if (keepBitmaps) {
			bitmaps = new Bitmap[1];
			bitmaps[0] = bitmap;
		}
		uploadTexture(textureIds[0], bitmap);
		frameInterval = 0.0f;
		textureCount = 1;
		return 1;
	}

	public final Bitmap getBitmap() {
		if (!keepBitmaps || textureCount <= 0) {
			return null;
		}
		return bitmaps[0];
	}

	/**
	 * Writes new names into the existing textureIds array. If any name is 0, it deletes the whole
	 * batch and stops before uploading.
	 */
	public final void reloadTextures() {
		if (textureCount == 0) {
			return;
		}
		if (!keepBitmaps) {
			return;
		}
		GLES20.glGenTextures(textureCount, textureIds, 0);
		for (int i = 0; i < textureCount; i++) {
			if (textureIds[i] == 0) {
				GLES20.glDeleteTextures(textureCount, textureIds, 0);
				return;
			}
		}
		for (int i = 0; i < textureCount; i++) {
			uploadTexture(textureIds[i], bitmaps[i]);
		}
	}

	/**
	 * Recycles the first textureCount bitmaps, then drops the array.
	 */
	public final void recycleBitmaps() {
		if (bitmaps == null) {
			return;
		}
		for (int i = 0; i < textureCount; i++) {
			bitmaps[i].recycle();
			bitmaps[i] = null;
		}
		bitmaps = null;
	}

	/**
	 * Only runs for a single kept texture. It replaces the image data in the existing name and
	 * leaves its filter and wrap parameters as they were.
	 */
	public final void commit() {
		if (!keepBitmaps || textureCount != 1) {
			return;
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmaps[0], 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}
}
