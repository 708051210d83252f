package R;

import android.opengl.GLES20;

import java.util.ArrayList;

/**
 * A linked GL program and the locations of the inputs Material.bind feeds. uniforms holds
 * int[]{id, location}, attributes int[]{id, size, location}, samplers TextureSampler.
 */
public final class Shader {
	public int programId;
	public boolean linked;
	public ArrayList uniforms;
	public ArrayList attributes;
	public ArrayList samplers;
	public Vec3 translation;
	public Vec3 scale;

	/** Records the uniform name under id (4 the transformation matrix, 19 the colour) if the program has it. */
	public final void bindUniform(int id, String name) {
		int location = GLES20.glGetUniformLocation(programId, name);
		if (location >= 0) {
			uniforms.add(new int[]{id, location});
		}
	}

	/** Records the attribute name under id (0 position, 3 texture coordinates) with its float count. */
	public final void bindAttribute(int id, int size, String name) {
		int location = GLES20.glGetAttribLocation(programId, name);
		if (location >= 0) {
			attributes.add(new int[]{id, size, location});
		}
	}
}
