package R;

import math.Matrix4;

/**
 * Linked node with parent and next references, a name, two matrices and a mesh.
 */
public final class TreeNode {
    public String name;
    public Matrix4 position;
    public Matrix4 transform;
    public TreeNode parent;
    public VertexMesh data;
    public TreeNode next;
}
