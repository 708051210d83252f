package R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Makes GL textures from raw image resources and from bitmaps, and keeps them in textures so
 * that they can be uploaded again after the GL context is lost. materials holds the shared
 * materials; materials.get(0) is the default one model files get until assignMaterials.
 *
 * A raw image is either one plain image (PNG, JPEG) or a frame pack, the frames of an animated
 * strip: a little-endian int count (1 to GlTexture.MAX_BITMAP_COUNT), then per frame an int name
 * length, the name (a file path), an int data length and the image data.
 */
public final class ImageUtil {
	public static final ArrayList materials = new ArrayList();
	public static final ArrayList textures = new ArrayList();

	/**
	 * Decodes raw resource rawId, shrunk by sampleDivisor, into one texture holding each frame.
	 * With a name, only the frames of a pack whose file name starts with it are taken.
	 */
	public static GlTexture loadTexture(int rawId, int sampleDivisor, String name) {
		byte[] data;
		try {
			data = readAll(EngineUtil.openResource(rawId));
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = GlTexture.decodeOptions;
		options.inScaled = false;
		options.inSampleSize = sampleDivisor;
		GlTexture texture = new GlTexture();
		ArrayList bitmaps = new ArrayList();
		int count = data.length >= 4 ? EngineUtil.readLittleEndianInt(data, 0) : 0;
		if (count < 1 || count > GlTexture.MAX_BITMAP_COUNT) {
			bitmaps.add(BitmapFactory.decodeByteArray(data, 0, data.length, options));
		} else {
			int offset = 4;
			for (int i = 0; i < count; i++) {
				int nameLength = EngineUtil.readLittleEndianInt(data, offset);
				String path = new String(data, offset + 4, nameLength);
				offset += 4 + nameLength;
				int length = EngineUtil.readLittleEndianInt(data, offset);
				offset += 4;
				if (name == null || EngineUtil.getFileName(path).toLowerCase().startsWith(name.toLowerCase())) {
					bitmaps.add(BitmapFactory.decodeByteArray(data, offset, length, options));
					if (texture.sourcePath == null) {
						texture.sourcePath = path;
					}
				}
				offset += length;
			}
		}
		int frameCount = bitmaps.size();
		texture.keepBitmaps = true;
		texture.bitmaps = (Bitmap[]) bitmaps.toArray(new Bitmap[frameCount]);
		texture.textureIds = new int[frameCount];
		GLES20.glGenTextures(frameCount, texture.textureIds, 0);
		for (int i = 0; i < frameCount; i++) {
			GlTexture.uploadTexture(texture.textureIds[i], texture.bitmaps[i]);
		}
		texture.textureCount = frameCount;
		if (frameCount == 1) {
			texture.frameInterval = 0.0f;
		}
		textures.add(texture);
		return texture;
	}

	public static GlTexture decode(int rawId, int sampleDivisor, String name) {
		return loadTexture(rawId, sampleDivisor, name);
	}

	public static GlTexture loadBitmap(int rawId, int sampleDivisor, String name) {
		return loadTexture(rawId, sampleDivisor, name);
	}

	/** A texture of bitmap, which it keeps so that the caller can draw into it and refresh it. */
	public static GlTexture fromBitmap(Bitmap bitmap) {
		GlTexture texture = new GlTexture();
		texture.keepBitmaps = true;
		texture.createTexture(bitmap);
		textures.add(texture);
		return texture;
	}

	public static GlTexture createTexture(Bitmap bitmap) {
		return fromBitmap(bitmap);
	}

	public static GlTexture toTexture(Bitmap bitmap) {
		return fromBitmap(bitmap);
	}

	/** Deletes the texture's GL names and recycles its bitmaps. */
	public static void release(GlTexture texture) {
		textures.remove(texture);
		texture.reset();
	}

	public static void releaseTexture(GlTexture texture) {
		release(texture);
	}

	private static byte[] readAll(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = stream.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		stream.close();
		return out.toByteArray();
	}
}
