package R;

import math.Matrix4;

/**
 * A node of a model's tree: its name, its local and world matrices, its first child, its next
 * sibling and its mesh.
 */
public final class TreeNode {
    public String name;
    public Matrix4 localMatrix;
    public Matrix4 worldMatrix;
    public TreeNode nextSibling;
    public VertexMesh mesh;
    public TreeNode firstChild;
}
