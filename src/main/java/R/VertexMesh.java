/*
 * Mesh with interleaved float vertex data, 16-bit indices, bone matrices and draw ranges. Both
 * methods read each vertex's first three floats as a position, transform it by a matrix and reduce
 * the results. One finds the point farthest from a center and the other an axis-aligned box.
 */
package R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import math.Matrix4;
import D.MeshBase;

public final class VertexMesh extends MeshBase {
	public FloatBuffer vertexBuffer;
	public ShortBuffer indexBuffer;
	public int triangleCount;
	public int vertexCount;
	public int weightsPerVertex;
	public int boneCount;
	public ArrayList drawRanges;
	public Matrix4[] boneMatrices;
	public Bone[] bones;
	public boolean hasBones;
	public int stride;
	public int vertexFormat;

	public VertexMesh() {
		super(0);
	}

	/**
	 * Vertex i starts at float index i*stride, so stride counts floats. out starts as the first
	 * transformed vertex and is replaced only by a strictly farther one, so ties keep the earlier
	 * vertex. vertexCount must be at least 1, and the buffer position is left wherever the last
	 * read ended.
	 */
	public final void findFarthestVertex(Matrix4 m, Vec3 center, Vec3 out) {
		Vec3 tmpIn = new Vec3();
		Vec3 tmpOut = new Vec3();
		vertexBuffer.position(0);
		tmpIn.x = vertexBuffer.get();
		tmpIn.y = vertexBuffer.get();
		tmpIn.z = vertexBuffer.get();
		m.transformPoint(tmpIn, out);
		float dx = out.x - center.x;
		float dy = out.y - center.y;
		float dz = out.z - center.z;
		float maxDist = (float) Math.sqrt(dz * dz + (dy * dy + dx * dx));
		for (int i = 1; i < vertexCount; i++) {
			vertexBuffer.position(i * stride);
			tmpIn.x = vertexBuffer.get();
			tmpIn.y = vertexBuffer.get();
			tmpIn.z = vertexBuffer.get();
			m.transformPoint(tmpIn, tmpOut);
			dx = tmpOut.x - center.x;
			dy = tmpOut.y - center.y;
			dz = tmpOut.z - center.z;
			float dist = (float) Math.sqrt(dz * dz + (dy * dy + dx * dx));
			if (dist > maxDist) {
				maxDist = dist;
				out.x = tmpOut.x;
				out.y = tmpOut.y;
				out.z = tmpOut.z;
			}
		}
	}

	/**
	 * Seeding min and max with the first transformed vertex keeps the box correct even when all
	 * coordinates are negative, and one vertex gives min equal to max. Example: points (1,2,0) and
	 * (-1,5,3) give min (-1,2,0) and max (1,5,3).
	 */
	public final void computeBounds(Matrix4 m, Vec3 outMin, Vec3 outMax) {
		Vec3 tmpIn = new Vec3();
		Vec3 tmpOut = new Vec3();
		vertexBuffer.position(0);
		tmpIn.x = vertexBuffer.get();
		tmpIn.y = vertexBuffer.get();
		tmpIn.z = vertexBuffer.get();
		m.transformPoint(tmpIn, outMin);
		outMax.x = outMin.x;
		outMax.y = outMin.y;
		outMax.z = outMin.z;
		for (int i = 1; i < vertexCount; i++) {
			vertexBuffer.position(i * stride);
			tmpIn.x = vertexBuffer.get();
			tmpIn.y = vertexBuffer.get();
			tmpIn.z = vertexBuffer.get();
			m.transformPoint(tmpIn, tmpOut);
			if (tmpOut.x > outMax.x) {
				outMax.x = tmpOut.x;
			}
			if (tmpOut.x < outMin.x) {
				outMin.x = tmpOut.x;
			}
			if (tmpOut.y > outMax.y) {
				outMax.y = tmpOut.y;
			}
			if (tmpOut.y < outMin.y) {
				outMin.y = tmpOut.y;
			}
			if (tmpOut.z > outMax.z) {
				outMax.z = tmpOut.z;
			}
			if (tmpOut.z < outMin.z) {
				outMin.z = tmpOut.z;
			}
		}
	}
}
