package R;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A material: shader, colour and textures. color is ARGB, [0] alpha and [1..3] red, green and
 * blue; tint, coords and shapeTexture are the same array. Texture k feeds the shader's k-th
 * sampler.
 */
public final class Material {
	/** Floats per vertex of every buffer drawn: position x, y, z, then texture u, v. */
	public static final int VERTEX_FLOATS = 5;

	public final float[] color = new float[4];
	public final float[] tint = color;
	public final float[] coords = color;
	public final float[] shapeTexture = color;
	public Shader shader;
	public final ArrayList textures = new ArrayList();

	/**
	 * Makes this material current for the next draw of EngineUtil.sceneState.vertexBuffer with
	 * the world matrix modelMatrix and the view-projection viewProjection. Does nothing without a
	 * linked shader.
	 */
	public final void bind() {
		Shader program = shader;
		if (program == null || !program.linked) {
			return;
		}
		GlRenderState state = EngineUtil.sceneState;
		if (state.currentProgram != program.programId) {
			GLES20.glUseProgram(program.programId);
			state.currentProgram = program.programId;
		}
		for (int i = 0; i < program.uniforms.size(); i++) {
			int[] uniform = (int[]) program.uniforms.get(i);
			if (uniform[0] == 4) {
				state.modelMatrix.multiply(state.viewProjection, state.transformMatrix);
				GLES20.glUniformMatrix4fv(uniform[1], 1, false, state.transformMatrix.values, 0);
			} else if (uniform[0] == 19) {
				GLES20.glUniform4f(uniform[1], color[1], color[2], color[3], color[0]);
			}
		}
		for (int k = 0; k < program.samplers.size(); k++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + k);
			GlTexture texture = k < textures.size() ? (GlTexture) textures.get(k) : null;
			int name = 0;
			if (texture != null && texture.textureCount > 0) {
				name = texture.textureIds[Math.min(texture.currentIndex, texture.textureCount - 1)];
			}
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, name);
			GLES20.glUniform1i(((TextureSampler) program.samplers.get(k)).location, k);
		}
		FloatBuffer vertices = state.vertexBuffer;
		for (int i = 0; i < program.attributes.size(); i++) {
			int[] attribute = (int[]) program.attributes.get(i);
			// id 0 is the position at float 0, id 3 the texture coordinates after it.
			vertices.position(attribute[0] == 0 ? 0 : 3);
			GLES20.glVertexAttribPointer(attribute[2], attribute[1], GLES20.GL_FLOAT, false, VERTEX_FLOATS * 4, vertices);
			GLES20.glEnableVertexAttribArray(attribute[2]);
		}
		state.material = this;
	}

	public final void setTexture(GlTexture texture) {
		if (textures.isEmpty()) {
			textures.add(texture);
		} else {
			textures.set(0, texture);
		}
	}

	/** The first texture; the callers also call it getImage, getNode, getSurface, getLayer and draw. */
	public final GlTexture getTexture() {
		return textures.isEmpty() ? null : (GlTexture) textures.get(0);
	}

	public final GlTexture getImage() {
		return getTexture();
	}

	public final GlTexture getNode() {
		return getTexture();
	}

	public final GlTexture getSurface() {
		return getTexture();
	}

	public final GlTexture getLayer() {
		return getTexture();
	}

	public final GlTexture draw() {
		return getTexture();
	}
}
