/*
 * Parses a chunked binary model from a stream into a tree of nodes, each with a local matrix, an
 * optional name and an optional mesh, then prepares it for drawing. load checks a 24-byte header,
 * reads the body and hands each top-level node chunk to readNode, which recurses into child chunks
 * and, for mesh chunks, packs positions, normals, texture coordinates and bone weights into one
 * interleaved float buffer plus a short index buffer split into per-material draw ranges. After
 * parsing, load computes world matrices with applyTransforms, flattens the tree with collectNodes,
 * binds skinned bones to the nodes whose names match, and derives bounds and the farthest vertex.
 * draw and assignMaterials then both walk the flattened nodeList, so load must have completed
 * before either is called.
 */
package R;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.game.Gameplay;
import math.Matrix4;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public final class ModelLoader extends D.MeshBase {

    /**
     * Every node of the tree in depth-first pre-order, rebuilt by collectNodes; draw and
     * assignMaterials both rely on this order.
     */
    public final ArrayList nodeList = new ArrayList<>();
    /**
     * Shared by all instances and emptied at both the start and the end of load.
     */
    public static final ArrayList loadedModels = new ArrayList<>();
    /**
     * After load, the mesh vertex in world space that lies farthest from the centre of the
     * combined bounds.
     */
    public final Vec3 farthestPoint = new Vec3();
    /**
     * Lower corner of the box that encloses every mesh in world space, filled in by load.
     */
    public final Vec3 minBounds = new Vec3();
    /**
     * Upper corner of the same box.
     */
    public final Vec3 maxBounds = new Vec3();
    /**
     * Render state read by readNode while parsing: its visible flag decides whether bone data and
     * skinned nodes are read, and its enabled flag decides whether normals are packed. load sets
     * it before parsing and clears it at the end.
     */
    public TransitionState context;
    /**
     * First top-level node; further top-level nodes hang off it through nextSibling.
     */
    public TreeNode rootNode = null;
    /**
     * Set when any skinned node chunk is parsed; it makes load run the bone-binding pass.
     */
    public boolean hasSkin = false;
    /**
     * Taken from the header; readNode and load use the thresholds 1.0, 1.1 and 1.2 to choose
     * between chunk layouts.
     */
    public double formatVersion;

    public ModelLoader() {
        super(0);
    }

    /**
     * Each node's world matrix comes from multiplying its local matrix with the given parent
     * matrix. Siblings receive the same parent matrix, while the first child receives this node's
     * freshly computed world matrix, so a whole subtree inherits the transform. The node must be
     * non-null, and the recursion goes as deep as the sibling and child chains are long combined.
     */
    public static void applyTransforms(TreeNode treeNode, Matrix4 matrix) {
        treeNode.localMatrix.multiply(matrix, treeNode.worldMatrix);
        if (treeNode.nextSibling != null)
            applyTransforms(treeNode.nextSibling, matrix);
        if (treeNode.firstChild != null)
            applyTransforms(treeNode.firstChild, treeNode.worldMatrix);
    }

    /**
     * Reads one node starting at byte index i, where length bytes of sub-chunks follow, and stores
     * the new node in treeNodes[0]. It returns the byte index just past the last sub-chunk it
     * handled, or a value below 1 on failure. Real positions are always at least 8, so callers
     * test for a result below 1 to detect errors. Child chunks recurse with the same buffer, and
     * the return value of each child becomes the new read position.
     */
    public final int readNode(ByteBuffer byteBuffer, int i, TreeNode[] treeNodes, int length) {
        // Node names must be shorter than 40 bytes; longer ones make the node fail with -1.
        byte[] nameBytes = new byte[40];
        TreeNode treeNode = new TreeNode();
        treeNodes[0] = treeNode;
        treeNode.mesh = null;
        treeNode.nextSibling = null;
        treeNode.firstChild = null;
        treeNode.localMatrix = new Matrix4();
        treeNode.worldMatrix = new Matrix4();
        // Output slot reused for every child read by the recursive calls below.
        TreeNode[] node = new TreeNode[1];
        boolean eulerMode = false;
        FrameData keyTransform = null;
        int subChunkSize;
        // Every sub-chunk begins with an 8-byte header made of an int id and an int size. consumed
        // counts that header plus the size, while i tracks the absolute byte position.
        for (int consumed = 0; consumed < length; consumed += subChunkSize) {
            int chunkId = byteBuffer.getInt(i);
            subChunkSize = byteBuffer.getInt(i + 4);
            int offset = i + 8;
            consumed += 8;
            // Bone-attribute format used when four weights per vertex are packed; it is reset for
            // each sub-chunk.
            int boneFormat = 9;
            switch (chunkId) {
                case 279707649: {
                    // mesh of this node
                    TreeNode current = treeNodes[0];
                    // A fresh mesh is reset field by field and attached to the node before its own
                    // sub-chunks are read. The buffers stay null so that the allocation check
                    // further down succeeds exactly once.
                    VertexMesh mesh = new VertexMesh();
                    ArrayList drawRanges = mesh.drawRanges = new ArrayList<>();
                    mesh.vertexBuffer = null;
                    mesh.indexBuffer = null;
                    mesh.vertexCount = 0;
                    mesh.triangleCount = 0;
                    mesh.vertexFormat = 0;
                    mesh.stride = 0;
                    mesh.boneCount = 0;
                    mesh.weightsPerVertex = 0;
                    mesh.hasBones = false;
                    mesh.bones = null;
                    mesh.boneMatrices = null;
                    drawRanges.clear();
                    current.mesh = mesh;
                    VertexMesh proxy = treeNodes[0].mesh;
                    TransitionState context = this.context;
                    double version = this.formatVersion;
                    // Scratch space for names inside the mesh, which caps each name at 259 bytes.
                    byte[] buf = new byte[260];
                    Integer[] faceData = null;
                    Integer[] faceMaterials = null;
                    float[] vertices = null;
                    CommandResult[] weights = null;
                    int weightsPerVertex = 0;
                    float[] normals = null;
                    int vertexCount = 0;
                    int layerCount = 0;
                    float[][] texU = null;
                    float[][] texV = null;
                    String[] boneNames = null;
                    int boneCount = 0;
                    int materialCount = 0;
                    Material[] frames = null;
                    int faceCount = 0;
                    int meshChunkSize;
                    // Mesh sub-chunks use the same id-and-size header. In every case offset starts
                    // at the header of the current chunk, so offset + 8 is its payload and offset
                    // + 12 comes after a leading int.
                    for (int meshRead = 0; meshRead < subChunkSize; meshRead += meshChunkSize) {
                        int meshChunkId = byteBuffer.getInt(offset);
                        meshChunkSize = byteBuffer.getInt(offset + 4);
                        int dataOffset = offset + 8;
                        meshRead += 8;
                        switch (meshChunkId) {
                            case 279707650: {
                                // vertex positions
                                vertexCount = byteBuffer.getInt(dataOffset);
                                // The position data follows the count int, which is why the count
                                // is read from dataOffset.
                                offset += 12;
                                // Rejects a negative count and any count whose 12 bytes per vertex
                                // would run past the buffer limit, before anything is allocated.
                                if (vertexCount < 0 || vertexCount > (byteBuffer.limit() - offset) / 12) {
                                    return -1;
                                }
                                int floatCount = vertexCount * 3;
                                vertices = new float[floatCount];
                                ((Buffer) byteBuffer).position(offset);
                                byteBuffer.asFloatBuffer().get(vertices, 0, floatCount);
                                // Worked example: 100 vertices advance offset by 1200 bytes past
                                // the start of the data.
                                offset = vertexCount * 12 + offset;
                                break;
                            }
                            case 279707651: {
                                // polygon list: corner count followed by the corner indices
                                faceCount = byteBuffer.getInt(dataOffset);
                                offset += 12;
                                // The chunk size also covers the leading face count, so
                                // subtracting 4 and dividing by 4 gives the number of ints that
                                // follow. For a size of 36 that is 8 ints, for example two
                                // triangles stored as 3,a,b,c,3,d,e,f.
                                int valueCount = (meshChunkSize - 4) / 4;
                                faceData = new Integer[valueCount];
                                for (int k = 0; k < valueCount; k++) {
                                    faceData[k] = byteBuffer.getInt(offset);
                                    offset += 4;
                                }
                                break;
                            }
                            case 279707654: {
                                // texture coordinates, one set per layer
                                int uvCount = byteBuffer.getInt(dataOffset);
                                int uvOffset = offset + 12;
                                // Format versions above 1.1 store a layer count before the pairs,
                                // while older files always have one layer.
                                if (version > 1.1) {
                                    layerCount = byteBuffer.getInt(uvOffset);
                                    uvOffset = offset + 16;
                                } else {
                                    layerCount = 1;
                                }
                                // Each layer holds uvCount (u, v) float pairs, 8 bytes each,
                                // stored layer after layer.
                                texU = new float[layerCount][uvCount];
                                texV = new float[layerCount][uvCount];
                                for (int layer = 0; layer < layerCount; layer++) {
                                    for (int vertIdx = 0; vertIdx < uvCount; vertIdx++) {
                                        texU[layer][vertIdx] = byteBuffer.getFloat(uvOffset);
                                        texV[layer][vertIdx] = byteBuffer.getFloat(uvOffset + 4);
                                        uvOffset += 8;
                                    }
                                }
                                offset = uvOffset;
                                break;
                            }
                            case 279707655: {
                                // vertex normals
                                vertexCount = byteBuffer.getInt(dataOffset);
                                offset += 12;
                                if (vertexCount < 0 || vertexCount > (byteBuffer.limit() - offset) / 12) {
                                    return -1;
                                }
                                int floatCount = vertexCount * 3;
                                normals = new float[floatCount];
                                ((Buffer) byteBuffer).position(offset);
                                byteBuffer.asFloatBuffer().get(normals, 0, floatCount);
                                offset = vertexCount * 12 + offset;
                                break;
                            }
                            case 279707656:
                                // per-face material ids and the material list
                                faceCount = byteBuffer.getInt(dataOffset);
                                // The material count sits right after the face count. The per-face
                                // material ids follow at offset + 16, one int per face.
                                materialCount = byteBuffer.getInt(offset + 12);
                                offset += 16;
                                faceMaterials = new Integer[faceCount];
                                for (int k = 0; k < faceCount; k++) {
                                    faceMaterials[k] = byteBuffer.getInt(offset);
                                    offset += 4;
                                }
                                // Each material entry holds a name, then 68 bytes that are
                                // skipped, then, for versions above 1.1, a texture count and that
                                // many length-prefixed names.
                                if (materialCount > 0) {
                                    frames = new Material[materialCount];
                                    for (int m = 0; m < materialCount; m++) {
                                        int nameLength = byteBuffer.getInt(offset);
                                        offset += 4;
                                        // The equality bound leaves room for the terminator
                                        // written into buf just below.
                                        if (nameLength < 0 || nameLength >= buf.length) {
                                            return -1;
                                        }
                                        buf[nameLength] = 0;
                                        ((Buffer) byteBuffer).position(offset);
                                        byteBuffer.get(buf, 0, nameLength);
                                        offset += nameLength;
                                        ArrayList frameList = ImageUtil.materials;
                                        // Each slot gets the first entry of ImageUtil.materials,
                                        // or null when that list is empty. The name read above is
                                        // not used to choose it.
                                        frames[m] = frameList.size() > 0 ? (Material) frameList.get(0) : null;
                                        // next points at the texture count, 68 bytes past the
                                        // name. For newer files offset then jumps 72 bytes, past
                                        // that count as well.
                                        int next = offset + 68;
                                        if (version > 1.1) {
                                            int textureCount = byteBuffer.getInt(next);
                                            offset += 72;
                                            for (int t = 0; t < textureCount; t++) {
                                                int textureLength = byteBuffer.getInt(offset);
                                                offset += 4;
                                                if (textureLength < 0 || textureLength >= buf.length) {
                                                    return -1;
                                                }
                                                buf[textureLength] = 0;
                                                ((Buffer) byteBuffer).position(offset);
                                                byteBuffer.get(buf, 0, textureLength);
                                                offset += textureLength;
                                            }
                                        } else {
                                            offset = next;
                                        }
                                    }
                                }
                                break;
                            case 279707657: {
                                int nameLength = byteBuffer.getInt(dataOffset);
                                offset += 12;
                                if (nameLength < 0 || nameLength >= buf.length) {
                                    return -1;
                                }
                                buf[nameLength] = 0;
                                ((Buffer) byteBuffer).position(offset);
                                byteBuffer.get(buf, 0, nameLength);
                                new String(buf, 0, nameLength);
                                offset += nameLength;
                                break;
                            }
                            case 279707659:
                                // bone weights, read only when the context wants them
                                if (!context.visible) {
                                    // Skips the whole chunk by using its size, so weights stays
                                    // null and the mesh is built without bone attributes.
                                    offset = dataOffset + meshChunkSize;
                                    break;
                                }
                                vertexCount = byteBuffer.getInt(dataOffset);
                                // The chunk holds a vertex count, a bone count and a per-vertex
                                // influence limit, and bone records follow at offset + 20.
                                boneCount = byteBuffer.getInt(offset + 12);
                                weightsPerVertex = byteBuffer.getInt(offset + 16);
                                offset += 20;
                                if (vertexCount < 0 || boneCount < 0) {
                                    return -1;
                                }
                                // Each vertex gets room for exactly four influences, all starting
                                // at zero.
                                weights = new CommandResult[vertexCount];
                                for (int v = 0; v < vertexCount; v++) {
                                    CommandResult weight = new CommandResult(0, 0);
                                    weight.weights = new float[4];
                                    weight.boneIds = new byte[4];
                                    int k = 0;
                                    weight.count = 0;
                                    for (; k < 4; k++) {
                                        ((float[]) weight.weights)[k] = 0.0F;
                                        ((byte[]) weight.boneIds)[k] = 0;
                                    }
                                    weights[v] = weight;
                                }
                                boneNames = new String[boneCount];
                                for (int bone = 0; bone < boneCount; bone++) {
                                    // Each bone record starts with two ints that are read past,
                                    // then the name length at +8.
                                    byteBuffer.getInt(offset);
                                    byteBuffer.getInt(offset + 4);
                                    int nameLength = byteBuffer.getInt(offset + 8);
                                    offset += 12;
                                    if (nameLength < 0 || nameLength >= buf.length) {
                                        return -1;
                                    }
                                    buf[nameLength] = 0;
                                    ((Buffer) byteBuffer).position(offset);
                                    byteBuffer.get(buf, 0, nameLength);
                                    boneNames[bone] = new String(buf, 0, nameLength);
                                    // After the name comes an influence count and then (vertex
                                    // index, weight) pairs of 8 bytes each.
                                    int countOffset = offset + nameLength;
                                    int influenceCount = byteBuffer.getInt(countOffset);
                                    offset = countOffset + 4;
                                    for (int n = 0; n < influenceCount; n++) {
                                        int vertex = byteBuffer.getInt(offset);
                                        float w = byteBuffer.getFloat(offset + 4);
                                        offset += 8;
                                        // Out-of-range vertex indices abort the node with -1.
                                        if (vertex < 0 || vertex >= weights.length) {
                                            return -1;
                                        }
                                        CommandResult weight = weights[vertex];
                                        float[] values = (float[]) weight.weights;
                                        int slot = weight.count;
                                        // A fifth influence on the same vertex fails with -1, so
                                        // count never exceeds 4. The format switch later trims it
                                        // to weightsPerVertex.
                                        if (slot >= values.length) {
                                            return -1;
                                        }
                                        values[slot] = w;
                                        ((byte[]) weight.boneIds)[slot] = (byte) bone;
                                        weight.count = slot + 1;
                                    }
                                }
                                break;
                            case 279707663: {
                                byteBuffer.get(dataOffset);
                                // Covers the 8-byte header plus one byte of payload.
                                offset += 9;
                                break;
                            }
                            default:
                                // Unknown chunks are skipped whole by their size.
                                offset = dataOffset + meshChunkSize;
                                break;
                        }
                    }
                    // from here on offset doubles as the status code when something fails
                    if (vertices != null && faceData != null && faceMaterials != null) {
                        ArrayList indexList = new ArrayList<>();
                        ArrayList materialList = new ArrayList<>();
                        int face = 0;
                        int pos = 0;
                        build:
                        while (true) {
                            CommandResult faces;
                            if (face < faceCount) {
                                // pos walks faceData, where each face is a corner count followed
                                // by that many vertex indices.
                                int cornerCount = faceData[pos];
                                if (cornerCount > 3) {
                                    // fan-triangulate the polygon
                                    int first = pos + 1;
                                    pos += 2;
                                    // For a 4-corner face a,b,c,d at pos p this emits (a,b,c) then
                                    // (a,c,d), each tagged with the face's material. pos then
                                    // moves to p + 5, the next count.
                                    for (int t = 0; t < cornerCount - 2; t++) {
                                        indexList.add(faceData[first]);
                                        indexList.add(faceData[pos]);
                                        pos++;
                                        indexList.add(faceData[pos]);
                                        materialList.add(faceMaterials[face]);
                                    }
                                    // Moves pos past the count and all corners, whatever the inner
                                    // loop left in pos.
                                    pos = first + cornerCount;
                                    face++;
                                    continue;
                                }
                                // A triangle is copied as it is and consumes 4 ints: the count and
                                // three indices.
                                if (cornerCount == 3) {
                                    indexList.add(faceData[pos + 1]);
                                    indexList.add(faceData[pos + 2]);
                                    indexList.add(faceData[pos + 3]);
                                    materialList.add(faceMaterials[face]);
                                    pos += 4;
                                    face++;
                                    continue;
                                }
                                faces = null;
                            } else {
                                // Once all faces are consumed, the triangle indices and
                                // per-triangle materials are moved into arrays held in boneIds and
                                // weights, with count set to the number of triangles.
                                faces = new CommandResult(0, 0);
                                faces.boneIds = null;
                                faces.weights = null;
                                faces.count = 0;
                                faces.count = indexList.size() / 3;
                                Integer[] indexArray = new Integer[indexList.size()];
                                faces.boneIds = indexArray;
                                faces.boneIds = (Integer[]) indexList.toArray(indexArray);
                                faces.weights = new Integer[materialList.size()];
                                faces.weights = (Integer[]) materialList.toArray((Integer[]) faces.weights);
                            }
                            int format;
                            // With weights, 2, 3 or 4 influences map to the flags 3, 5 or 9,
                            // combined with 0x10. Any other value ends the build with -6.
                            if (weights != null) {
                                if (weightsPerVertex != 2) {
                                    if (weightsPerVertex != 3) {
                                        if (weightsPerVertex != 4) {
                                            offset = -6;
                                            break;
                                        }
                                    } else {
                                        boneFormat = 5;
                                    }
                                } else {
                                    boneFormat = 3;
                                }
                                // Worked example: 4 influences give 9 | 0x10 = 0x19.
                                format = boneFormat | 0x10;
                            } else {
                                format = 1;
                            }
                            // One UV layer sets 0x100 and two layers set 0x300. Any other count
                            // adds no texture bits.
                            if (layerCount != 1) {
                                if (layerCount == 2) {
                                    format |= 0x300;
                                }
                            } else {
                                format |= 0x100;
                            }
                            // Normals are packed only when the file has them and the context
                            // enables them.
                            if (normals != null && context.enabled) {
                                format |= 0x20;
                            }
                            int triangleCount = faces.count;
                            int status;
                            // The buffers are allocated only when both are still null, as they are
                            // for the fresh mesh above; otherwise status -1 ends the build.
                            if (proxy.vertexBuffer == null && proxy.indexBuffer == null) {
                                // vertex size in bytes for the chosen attribute format
                                int stride;
                                // Base vertex size in bytes comes from the lowest flag bits. With
                                // 0x10 set it is 28, 36 or 44 for 2, 3 or 4 influences, that is 12
                                // + 8 per influence; otherwise it is 20, 24 or 28, and 12 when
                                // none of those bits is set.
                                if ((format & 2) > 0) {
                                    if ((format & 0x10) <= 0) {
                                        stride = 20;
                                    } else {
                                        stride = 28;
                                    }
                                } else if ((format & 4) > 0) {
                                    if ((format & 0x10) > 0) {
                                        stride = 36;
                                    } else {
                                        stride = 24;
                                    }
                                } else if ((format & 8) <= 0) {
                                    stride = 12;
                                } else if ((format & 0x10) > 0) {
                                    stride = 44;
                                } else {
                                    stride = 28;
                                }
                                // Worked example: format 0x139 (4 influences, normals, one UV
                                // layer) gives 44 + 12 + 8 = 64 bytes, so stride becomes 16
                                // floats.
                                if ((format & 0x20) > 0) {
                                    stride += 12;
                                }
                                if ((format & 0x100) > 0) {
                                    stride += 8;
                                }
                                if ((format & 0x200) > 0) {
                                    stride += 8;
                                }
                                // stride is kept in floats because every later write positions a
                                // FloatBuffer.
                                proxy.stride = stride / 4;
                                int count = proxy.vertexCount = vertexCount;
                                proxy.triangleCount = triangleCount;
                                // Direct buffers in native order, so the vertex data can be passed
                                // straight to OpenGL.
                                proxy.vertexBuffer = ByteBuffer.allocateDirect(count * stride).order(ByteOrder.nativeOrder())
                                        .asFloatBuffer();
                                // 6 bytes per triangle, that is three 16-bit indices.
                                proxy.indexBuffer = ByteBuffer.allocateDirect(triangleCount * 6).order(ByteOrder.nativeOrder())
                                        .asShortBuffer();
                                proxy.vertexFormat = format;
                                status = 1;
                            } else {
                                status = -1;
                            }
                            if (status >= 1) {
                                if (proxy.vertexBuffer == null) {
                                    status = -1;
                                } else {
                                    // Positions fill the first three floats of each vertex record,
                                    // starting at stride * v.
                                    for (int v = 0; v < proxy.vertexCount; v++) {
                                        ((Buffer) proxy.vertexBuffer).position(proxy.stride * v);
                                        proxy.vertexBuffer.put(vertices, v * 3, 3);
                                    }
                                    status = 1;
                                }
                                if (status >= 1) {
                                    if (normals != null && context.enabled) {
                                        int normalStatus;
                                        if (proxy.vertexBuffer == null) {
                                            normalStatus = -1;
                                        } else {
                                            // Normals go at the float offset
                                            // EngineUtil.computeAttributeSize returns for the 0x20
                                            // flag.
                                            int normalOffset = EngineUtil.computeAttributeSize(proxy.vertexFormat, 32) / 4;
                                            for (int v = 0; v < proxy.vertexCount; v++) {
                                                ((Buffer) proxy.vertexBuffer).position(proxy.stride * v + normalOffset);
                                                proxy.vertexBuffer.put(normals, v * 3, 3);
                                            }
                                            normalStatus = 1;
                                        }
                                        if (normalStatus < 1) {
                                            offset = normalStatus;
                                            break;
                                        }
                                    }
                                    // Layer 0 uses the offset for the 0x100 flag and layer 1 the
                                    // offset for 0x200. Each vertex gets one u and one v float, so
                                    // uvCount must cover vertexCount.
                                    for (int layer = 0; layer < layerCount; layer++) {
                                        float[] uValues = texU[layer];
                                        float[] vValues = texV[layer];
                                        int uvStatus;
                                        if (proxy.vertexBuffer == null) {
                                            uvStatus = -1;
                                        } else {
                                            // The byte offset is divided by 4 to index the float
                                            // buffer.
                                            int uvOffset = (layer == 0 ? EngineUtil.computeAttributeSize(proxy.vertexFormat, 256)
                                                    : EngineUtil.computeAttributeSize(proxy.vertexFormat, 512)) / 4;
                                            for (int v = 0; v < proxy.vertexCount; v++) {
                                                ((Buffer) proxy.vertexBuffer).position(proxy.stride * v + uvOffset);
                                                proxy.vertexBuffer.put(uValues, v, 1);
                                                proxy.vertexBuffer.put(vValues, v, 1);
                                            }
                                            uvStatus = 1;
                                        }
                                        if (uvStatus < 1) {
                                            offset = uvStatus;
                                            break build;
                                        }
                                    }
                                    if (weights != null && boneNames != null) {
                                        int boneStatus;
                                        // Bones are set up only when both the weight chunk and its
                                        // bone names were read.
                                        if (weightsPerVertex <= 4) {
                                            // Bones start without a name or node matrix. load
                                            // fills nodeMatrix once it finds a node with the same
                                            // name.
                                            proxy.bones = new Bone[proxy.boneCount = boneCount];
                                            for (int k = 0; k < proxy.boneCount; k++) {
                                                Bone bone = new Bone();
                                                bone.offsetMatrix = new Matrix4();
                                                bone.skinMatrix = new Matrix4();
                                                proxy.bones[k] = bone;
                                                bone.name = null;
                                                bone.nodeMatrix = null;
                                            }
                                            proxy.weightsPerVertex = weightsPerVertex;
                                            proxy.hasBones = true;
                                            // boneMatrices holds the same objects as each bone's
                                            // skinMatrix, so updating a bone in draw also updates
                                            // what gets passed to sceneState.
                                            proxy.boneMatrices = new Matrix4[proxy.boneCount];
                                            for (int k = 0; k < proxy.boneCount; k++) {
                                                proxy.boneMatrices[k] = proxy.bones[k].skinMatrix;
                                            }
                                            boneStatus = 1;
                                        } else {
                                            boneStatus = -6;
                                        }
                                        if (boneStatus < 1) {
                                            offset = boneStatus;
                                            break;
                                        }
                                        // Bone names are copied in chunk order, which matches the
                                        // byte ids stored per influence.
                                        if (proxy.bones != null && proxy.hasBones) {
                                            for (int k = 0; k < proxy.boneCount; k++) {
                                                proxy.bones[k].name = boneNames[k];
                                            }
                                            boneStatus = 1;
                                        } else {
                                            boneStatus = -1;
                                        }
                                        if (boneStatus < 1) {
                                            offset = boneStatus;
                                            break;
                                        }
                                        writeWeights:
                                        {
                                            if (proxy.vertexBuffer == null) {
                                                boneStatus = -1;
                                            } else {
                                                // The weights of each vertex start at 12 bytes,
                                                // right after the position, for 2 influences. For 3
                                                // or 4 the offset comes from
                                                // EngineUtil.computeAttributeSize with flag 4 or 8.
                                                int mode = proxy.weightsPerVertex;
                                                int weightOffset;
                                                if (mode != 2) {
                                                    if (mode != 3) {
                                                        if (mode != 4) {
                                                            boneStatus = -13;
                                                            break writeWeights;
                                                        }
                                                        weightOffset = EngineUtil.computeAttributeSize(proxy.vertexFormat, 8);
                                                    } else {
                                                        weightOffset = EngineUtil.computeAttributeSize(proxy.vertexFormat, 4);
                                                    }
                                                } else {
                                                    weightOffset = 12;
                                                }
                                                // Bone ids are written as floats, converted from the
                                                // stored bytes.
                                                float[] boneIds = new float[proxy.weightsPerVertex];
                                                int weightStart = weightOffset / 4;
                                                for (int v = 0; v < proxy.vertexCount; v++) {
                                                    // Only vertices with more influences than the format
                                                    // holds are sorted and trimmed; others are written
                                                    // as they are, with zero-filled unused slots.
                                                    if (weights[v].count > proxy.weightsPerVertex) {
                                                        // keep the heaviest influences first
                                                        for (int h = 1; h < weights[v].count; h++) {
                                                            CommandResult entry = weights[v];
                                                            float w = ((float[]) entry.weights)[h];
                                                            byte index = ((byte[]) entry.boneIds)[h];
                                                            int j;
                                                            // Insertion sort in descending order of weight,
                                                            // which moves each bone id along with its weight.
                                                            for (j = h; j != 0; j--) {
                                                                CommandResult shifted = weights[v];
                                                                float[] values = (float[]) shifted.weights;
                                                                float previous = values[j - 1];
                                                                if (!(previous < w)) {
                                                                    break;
                                                                }
                                                                values[j] = previous;
                                                                byte[] ids = (byte[]) shifted.boneIds;
                                                                ids[j] = ids[j - 1];
                                                            }
                                                            CommandResult target = weights[v];
                                                            ((float[]) target.weights)[j] = w;
                                                            ((byte[]) target.boneIds)[j] = index;
                                                        }
                                                        // spread the dropped weight over the kept influences
                                                        float sum = 0.0F;
                                                        // Worked example with 3 kept slots: 0.5, 0.3, 0.15
                                                        // (with 0.05 dropped) sum to 0.95, so 0.05 / 3 is
                                                        // added to each and the three become about 0.517,
                                                        // 0.317 and 0.167, summing to 1.
                                                        for (int h = 0; h < proxy.weightsPerVertex; h++) {
                                                            sum += ((float[]) weights[v].weights)[h];
                                                        }
                                                        float correction = (1.0F - sum) / proxy.weightsPerVertex;
                                                        for (int h = 0; h < proxy.weightsPerVertex; h++) {
                                                            ((float[]) weights[v].weights)[h] += correction;
                                                        }
                                                    }
                                                    ((Buffer) proxy.vertexBuffer).position(proxy.stride * v + weightStart);
                                                    // The first weightsPerVertex weights are written,
                                                    // immediately followed by the same number of bone
                                                    // ids.
                                                    proxy.vertexBuffer.put((float[]) weights[v].weights, 0, proxy.weightsPerVertex);
                                                    for (int h = 0; h < proxy.weightsPerVertex; h++) {
                                                        boneIds[h] = ((byte[]) weights[v].boneIds)[h];
                                                    }
                                                    proxy.vertexBuffer.put(boneIds, 0, proxy.weightsPerVertex);
                                                }
                                                boneStatus = 1;
                                            }
                                        }
                                        if (boneStatus < 1) {
                                            offset = boneStatus;
                                            break;
                                        }
                                    }
                                    Integer[] indices = (Integer[]) faces.boneIds;
                                    Integer[] materials = (Integer[]) faces.weights;
                                    // On any break from here on with offset unchanged, offset
                                    // still holds the read position, so the node counts as a
                                    // success.
                                    if (proxy.indexBuffer == null) {
                                        break;
                                    }
                                    DrawRange drawRange = new DrawRange();
                                    int triangles = proxy.triangleCount;
                                    // Indices are narrowed to shorts, so each mesh indexes through
                                    // 16-bit values.
                                    short[] indexData = new short[triangles * 3];
                                    ArrayList ranges = proxy.drawRanges;
                                    // With exactly one material a single range covers every
                                    // triangle in face order.
                                    if (materialCount == 1) {
                                        drawRange.material = frames[0];
                                        drawRange.count = triangles;
                                        drawRange.start = 0;
                                        ranges.add(drawRange);
                                        for (int t = 0; t < proxy.triangleCount; t++) {
                                            int base = t * 3;
                                            indexData[base] = indices[base].shortValue();
                                            int second = base + 1;
                                            indexData[second] = indices[second].shortValue();
                                            int third = base + 2;
                                            indexData[third] = indices[third].shortValue();
                                        }
                                        ShortBuffer indexBuffer = proxy.indexBuffer;
                                        if (indexBuffer == null) {
                                            break;
                                        }
                                        ((Buffer) indexBuffer).position(0);
                                        proxy.indexBuffer.put(indexData, 0, proxy.triangleCount * 3);
                                        break;
                                    }
                                    // group the triangles by material
                                    int written = 0;
                                    // For each material the matching triangles are copied next to
                                    // each other, and a range records where they start and how
                                    // many there are. Example with ids [1,0,1]: range 0 gets start
                                    // 0 and count 1, and range 1 gets start 1 and count 2.
                                    // Triangles whose id is not in 0..materialCount-1 end up in no
                                    // range.
                                    for (int m = 0; m < materialCount; m++) {
                                        drawRange = new DrawRange();
                                        drawRange.material = frames[m];
                                        drawRange.start = written;
                                        for (int t = 0; t < proxy.triangleCount; t++) {
                                            if (materials[t].intValue() == m) {
                                                int target = written * 3;
                                                int source = t * 3;
                                                indexData[target] = indices[source].shortValue();
                                                indexData[target + 1] = indices[source + 1].shortValue();
                                                indexData[target + 2] = indices[source + 2].shortValue();
                                                written++;
                                            }
                                        }
                                        // Counts are in triangles; draw multiplies by 3 to get
                                        // indices.
                                        drawRange.count = written - drawRange.start;
                                        ranges.add(drawRange);
                                    }
                                    ShortBuffer indexBuffer = proxy.indexBuffer;
                                    if (indexBuffer == null) {
                                        break;
                                    }
                                    ((Buffer) indexBuffer).position(0);
                                    proxy.indexBuffer.put(indexData, 0, proxy.triangleCount * 3);
                                    break;
                                }
                            }
                            // Reached only when buffer allocation or the position write failed, so
                            // offset becomes the negative status.
                            offset = status;
                            break;
                        }
                    } else {
                        offset = -5;
                    }
                    // Any status below 1 makes the whole node fail, and the failure passes up
                    // through every enclosing readNode.
                    if (offset < 1) {
                        return offset;
                    }
                    break;
                }
                case 279707652: {
                    // child node
                    TreeNode lastChild = treeNodes[0].firstChild;
                    if (lastChild != null) {
                        while (lastChild.nextSibling != null) {
                            lastChild = lastChild.nextSibling;
                        }
                        // The child's end position becomes i directly, which is why continue skips
                        // the assignment of offset below.
                        i = readNode(byteBuffer, offset, node, subChunkSize);
                        if (i < 1)
                            return i;
                        lastChild.nextSibling = node[0];
                        continue;
                    }
                    i = readNode(byteBuffer, offset, node, subChunkSize);
                    if (i < 1)
                        return i;
                    treeNodes[0].firstChild = node[0];
                    continue;
                }
                case 279707653:
                    // local matrix, stored row by row
                    treeNodes[0].localMatrix.values[0] = byteBuffer.getFloat(offset);
                    treeNodes[0].localMatrix.values[4] = byteBuffer.getFloat(i + 12);
                    treeNodes[0].localMatrix.values[8] = byteBuffer.getFloat(i + 16);
                    treeNodes[0].localMatrix.values[12] = byteBuffer.getFloat(i + 20);
                    treeNodes[0].localMatrix.values[1] = byteBuffer.getFloat(i + 24);
                    treeNodes[0].localMatrix.values[5] = byteBuffer.getFloat(i + 28);
                    treeNodes[0].localMatrix.values[9] = byteBuffer.getFloat(i + 32);
                    treeNodes[0].localMatrix.values[13] = byteBuffer.getFloat(i + 36);
                    treeNodes[0].localMatrix.values[2] = byteBuffer.getFloat(i + 40);
                    treeNodes[0].localMatrix.values[6] = byteBuffer.getFloat(i + 44);
                    treeNodes[0].localMatrix.values[10] = byteBuffer.getFloat(i + 48);
                    treeNodes[0].localMatrix.values[14] = byteBuffer.getFloat(i + 52);
                    treeNodes[0].localMatrix.values[3] = byteBuffer.getFloat(i + 56);
                    treeNodes[0].localMatrix.values[7] = byteBuffer.getFloat(i + 60);
                    treeNodes[0].localMatrix.values[11] = byteBuffer.getFloat(i + 64);
                    treeNodes[0].localMatrix.values[15] = byteBuffer.getFloat(i + 68);
                    // 8 header bytes plus 16 floats. The file stores rows, and each row fills the
                    // entries 0,4,8,12 and so on of values, the layout android.opengl.Matrix uses
                    // when load inverts these matrices.
                    i += 72;
                    continue;
                case 279707657: {
                    // node name
                    int nameLength = byteBuffer.getInt(offset);
                    // Skips the header and the length int, leaving i at the first name byte.
                    i += 12;
                    if (nameLength < 0 || nameLength >= nameBytes.length) {
                        return -1;
                    }
                    nameBytes[nameLength] = 0;
                    ((Buffer) byteBuffer).position(i);
                    byteBuffer.get(nameBytes, 0, nameLength);
                    treeNodes[0].name = new String(nameBytes, 0, nameLength);
                    i += nameLength;
                    continue;
                }
                case 279707658: {
                    // skinned child node
                    TreeNode lastChild = treeNodes[0].firstChild;
                    if (lastChild != null) {
                        while (lastChild.nextSibling != null) {
                            lastChild = lastChild.nextSibling;
                        }
                        i = readNode(byteBuffer, offset, node, subChunkSize);
                        if (i < 1)
                            return i;
                        lastChild.nextSibling = node[0];
                    } else {
                        i = readNode(byteBuffer, offset, node, subChunkSize);
                        if (i < 1)
                            return i;
                        treeNodes[0].firstChild = node[0];
                    }
                    this.hasSkin = true;
                    continue;
                }
                case 279707661: {
                    // Reads a transform record whose layout depends on the version. Files newer
                    // than 1.0 add three floats into maxBounds after the target order; older ones
                    // get 1,1,1 there. Translation follows, so the record is 88 bytes, or 100 in
                    // the newer layout, including the header.
                    keyTransform = new FrameData();
                    Vec3 scaleFactor = keyTransform.maxBounds;
                    keyTransform.scale[0] = byteBuffer.getFloat(offset);
                    keyTransform.scale[1] = byteBuffer.getFloat(i + 12);
                    keyTransform.scale[2] = byteBuffer.getFloat(i + 16);
                    keyTransform.angles.x = byteBuffer.getFloat(i + 20);
                    keyTransform.angles.y = byteBuffer.getFloat(i + 24);
                    keyTransform.angles.z = byteBuffer.getFloat(i + 28);
                    // Matrix4.toOrder converts the stored int into the order value kept in the
                    // frame.
                    keyTransform.angleOrder = Matrix4.toOrder(byteBuffer.getInt(i + 32));
                    keyTransform.rotation[0] = byteBuffer.getFloat(i + 36);
                    keyTransform.rotation[1] = byteBuffer.getFloat(i + 40);
                    keyTransform.rotation[2] = byteBuffer.getFloat(i + 44);
                    keyTransform.rotationOrder = Matrix4.toOrder(byteBuffer.getInt(i + 48));
                    keyTransform.targetAngles.x = byteBuffer.getFloat(i + 52);
                    keyTransform.targetAngles.y = byteBuffer.getFloat(i + 56);
                    keyTransform.targetAngles.z = byteBuffer.getFloat(i + 60);
                    int order = byteBuffer.getInt(i + 64);
                    int pos = i + 68;
                    keyTransform.targetOrder = Matrix4.toOrder(order);
                    if (this.formatVersion > 1.0) {
                        scaleFactor.x = byteBuffer.getFloat(pos);
                        scaleFactor.y = byteBuffer.getFloat(i + 72);
                        scaleFactor.z = byteBuffer.getFloat(i + 76);
                        pos = i + 80;
                    } else {
                        scaleFactor.set(1.0F, 1.0F, 1.0F);
                    }
                    keyTransform.translation[0] = byteBuffer.getFloat(pos);
                    keyTransform.translation[1] = byteBuffer.getFloat(pos + 4);
                    keyTransform.translation[2] = byteBuffer.getFloat(pos + 8);
                    pos += 12;
                    keyTransform.extent.set(0.0F, 0.0F, 0.0F);
                    // pos already points past the translation, so it becomes the next read
                    // position.
                    i = pos;
                    eulerMode = true;
                    continue;
                }
                case 279707662: {
                    // Second transform layout of fixed size: 8 header bytes plus 80 bytes of
                    // fields. angleOrder is fixed at 1 because the record holds none, and
                    // eulerMode is cleared, which later selects the direction-based setup.
                    keyTransform = new FrameData();
                    Vec3 angles = keyTransform.angles;
                    float[] translation = keyTransform.translation;
                    float[] rotation = keyTransform.rotation;
                    float[] scale = keyTransform.scale;
                    scale[0] = byteBuffer.getFloat(offset);
                    scale[1] = byteBuffer.getFloat(i + 12);
                    scale[2] = byteBuffer.getFloat(i + 16);
                    rotation[0] = byteBuffer.getFloat(i + 20);
                    rotation[1] = byteBuffer.getFloat(i + 24);
                    rotation[2] = byteBuffer.getFloat(i + 28);
                    keyTransform.rotationOrder = Matrix4.toOrder(byteBuffer.getInt(i + 32));
                    translation[0] = byteBuffer.getFloat(i + 36);
                    translation[1] = byteBuffer.getFloat(i + 40);
                    translation[2] = byteBuffer.getFloat(i + 44);
                    angles.x = byteBuffer.getFloat(i + 48);
                    angles.y = byteBuffer.getFloat(i + 52);
                    angles.z = byteBuffer.getFloat(i + 56);
                    keyTransform.targetAngles.x = byteBuffer.getFloat(i + 60);
                    keyTransform.targetAngles.y = byteBuffer.getFloat(i + 64);
                    keyTransform.targetAngles.z = byteBuffer.getFloat(i + 68);
                    keyTransform.targetOrder = Matrix4.toOrder(byteBuffer.getInt(i + 72));
                    keyTransform.extent.x = byteBuffer.getFloat(i + 76);
                    keyTransform.extent.y = byteBuffer.getFloat(i + 80);
                    keyTransform.extent.z = byteBuffer.getFloat(i + 84);
                    i += 88;
                    keyTransform.angleOrder = 1;
                    eulerMode = false;
                    continue;
                }
                default:
                    // Unknown node chunks are skipped whole.
                    offset += subChunkSize;
                    break;
            }
            // Reached only by the mesh and unknown cases; every other case sets i itself and
            // continues.
            i = offset;
        }
        TransitionState context = this.context;
        // Once all sub-chunks are read, a node that carried a transform record is registered as a
        // bone in the context target's list, but only when the context is visible.
        if (context.visible && keyTransform != null) {
            emoji.widget.DrawingHolder target = context.target;
            TreeNode owner = treeNodes[0];
            String name = owner.name;
            Matrix4 position = owner.localMatrix;
            // context.target.holder is expected to be the list of BoneEntry objects shared across
            // nodes.
            ArrayList bones = (ArrayList) target.holder;
            int size = bones.size();
            for (int k = 0; k < size; k++) {
                // Names are compared without regard to case. A node whose name is already
                // registered adds nothing, and the first entry stays.
                if (((BoneEntry) bones.get(k)).bone.name.equalsIgnoreCase(name)) {
                    return i;
                }
            }
            // The new bone starts with three zero vectors each for positions, rotations and
            // scales, and with fresh frames and matrices.
            BoneEntry entry = new BoneEntry();
            BoneNode bone = new BoneNode();
            bone.positions = new Vec3[3];
            bone.rotations = new Vec3[3];
            bone.scales = new Vec3[3];
            for (int k = 0; k < 3; k++) {
                bone.positions[k] = new Vec3();
                bone.rotations[k] = new Vec3();
                bone.scales[k] = new Vec3();
            }
            FrameData current = new FrameData();
            bone.currentFrame = current;
            FrameData initial = bone.previousFrame = new FrameData();
            Matrix4 rotationMatrix = new Matrix4();
            bone.parentMatrix = rotationMatrix;
            Matrix4 targetMatrix = new Matrix4();
            bone.bindMatrix = targetMatrix;
            bone.name = null;
            bone.localMatrix = null;
            bone.inheritsParent = true;
            bone.isVisible = false;
            // Resets the current frame to zero translation and rotation, unit scale and order 1
            // before the record is copied over it.
            float[] translation = current.translation;
            translation[2] = 0.0F;
            translation[1] = 0.0F;
            translation[0] = 0.0F;
            float[] scale = current.scale;
            scale[2] = 1.0F;
            scale[1] = 1.0F;
            scale[0] = 1.0F;
            float[] rotation = current.rotation;
            rotation[2] = 0.0F;
            rotation[1] = 0.0F;
            rotation[0] = 0.0F;
            Vec3 targetAngles = current.targetAngles;
            targetAngles.z = 0.0F;
            targetAngles.y = 0.0F;
            targetAngles.x = 0.0F;
            Vec3 angles = current.angles;
            angles.z = 0.0F;
            angles.y = 0.0F;
            angles.x = 0.0F;
            current.rotationOrder = 1;
            current.targetOrder = 1;
            current.angleOrder = 1;
            entry.bone = bone;
            bone.name = name;
            // current takes the parsed record, and previousFrame starts as a copy of it.
            current.copyFrom(keyTransform);
            initial.copyFrom(current);
            // Records from the first layout set inheritsParent; records from the second clear it.
            bone.inheritsParent = eulerMode;
            // In the first layout, parentMatrix is built from the angles and bindMatrix from the
            // target angles, each in its own order.
            if (eulerMode) {
                Vec3 angleValues = current.angles;
                rotationMatrix.setRotation(current.angleOrder, angleValues.x, angleValues.y, angleValues.z);
                Vec3 targetValues = current.targetAngles;
                targetMatrix.setRotation(current.targetOrder, targetValues.x, targetValues.y, targetValues.z);
            } else {
                // EngineUtil.tmpWork is shared scratch space and is overwritten here. It is built
                // from the angles as a direction and inverted in place when an inverse exists;
                // otherwise it keeps the direction matrix.
                Matrix4 direction = EngineUtil.tmpWork;
                Vec3 angleValues = current.angles;
                direction.setDirection(angleValues.x, angleValues.y, angleValues.z);
                Vec3 targetValues = current.targetAngles;
                targetMatrix.setRotation(current.targetOrder, targetValues.x, targetValues.y, targetValues.z);
                float[] inverse = new float[16];
                float[] values = direction.values;
                if (Matrix.invertM(inverse, 0, values, 0)) {
                    for (int k = 0; k < 16; k++) {
                        values[k] = inverse[k];
                    }
                }
                // The product of the inverted direction and bindMatrix, as Matrix4.multiply forms
                // it, is stored in parentMatrix.
                EngineUtil.tmpWork.multiply(targetMatrix, rotationMatrix);
            }
            // The bone holds the node's own localMatrix object, not a copy, so changes to either
            // are visible to the other.
            entry.bone.localMatrix = position;
            bones.add(entry);
            return i;
        }
        return i;
    }

    /**
     * Draws every mesh in the tree under the given model transform. nodeList must already hold the
     * tree, as load leaves it, and rootNode must be non-null.
     */
    public final void draw(Matrix4 matrix4) {
        int size = nodeList.size();
        // Recomputes every world matrix first, since each mesh's model matrix and every bone's
        // nodeMatrix refer to those objects.
        applyTransforms(this.rootNode, matrix4);
        for (int x = 0; x < size; x++) {
            TreeNode treeNode = (TreeNode) nodeList.get(x);
            int count;
            VertexMesh mesh = treeNode.mesh;
            // Nodes without a mesh only contribute their transform to their children.
            if (mesh != null) {
                Matrix4 model = treeNode.worldMatrix;
                GlRenderState state = EngineUtil.sceneState;
                state.modelMatrix = model;
                state.vertexBuffer = mesh.vertexBuffer;
                int attachmentCount = mesh.drawRanges.size();
                // Each skin matrix comes from the bone's offset and the current world matrix of
                // the matching node. Bones whose nodeMatrix is still null because no node matched
                // are passed through as they are.
                if (mesh.hasBones) {
                    count = 0;
                    while (count < mesh.boneCount) {
                        Bone bone = mesh.bones[count];
                        bone.offsetMatrix.multiply(bone.nodeMatrix, bone.skinMatrix);
                        count++;
                    }
                    state = EngineUtil.sceneState;
                    state.boneCount = mesh.boneCount;
                    // The array holds the skin matrix objects just updated.
                    state.boneMatrices = mesh.boneMatrices;
                }
                for (count = 0; count < attachmentCount; count++) {
                    DrawRange drawRange = (DrawRange) mesh.drawRanges.get(count);
                    // Each range binds its own material, so assignMaterials or the parser must
                    // have set every range's material.
                    drawRange.material.bind();
                    ((Buffer) mesh.indexBuffer).position(drawRange.start * 3);
                    // The index buffer is positioned at the range's first index (start * 3) and
                    // read as client-side unsigned shorts.
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawRange.count * 3, GLES20.GL_UNSIGNED_SHORT, mesh.indexBuffer);
                }
            }
        }
    }

    /**
     * Flattens the tree into nodeList in pre-order: the node, then its whole child subtree, then
     * its later siblings. Calling it with rootNode clears the list first; calling it with any
     * other node appends to it.
     */
    public final void collectNodes(TreeNode treeNode) {
        if (treeNode == this.rootNode)
            nodeList.clear();
        nodeList.add(treeNode);
        if (treeNode.firstChild != null)
            collectNodes(treeNode.firstChild);
        if (treeNode.nextSibling != null)
            collectNodes(treeNode.nextSibling);
    }

    /**
     * Reads a model from the stream, closing it in every case. Failures are silent: a bad header,
     * an I/O error or a failing node parse simply returns, leaving the fields as they were at that
     * point. A successful parse continues with world matrices, bone binding, bounds and the
     * farthest point, all from an identity base transform.
     */
    public final void load(InputStream inputStream) {
        // The context is captured once and handed to readNode through the field, so it must be set
        // before any node is parsed.
        TransitionState context = Gameplay.renderState;

        loadedModels.clear();
        // try-with-resources on the existing variable closes the stream when the block ends, on
        // top of the explicit close calls.
        try (inputStream) {
            byte[] buffer = new byte[24];
            // readFully throws EOFException, an IOException, on a short stream, and the catch
            // below turns that into a silent return.
            new java.io.DataInputStream(inputStream).readFully(buffer, 0, 24);
            // The header is read in native byte order, like the body and every chunk inside it.
            ByteBuffer wrappedBytes = ByteBuffer.wrap(buffer).order(ByteOrder.nativeOrder());
            // The first int must match the expected identifier, or the stream is closed and
            // nothing is loaded.
            if (wrappedBytes.getInt(0) != 279707648) {
                inputStream.close();
                return;
            }
            // The version is a double at byte 8. Anything above 1.2 is rejected.
            this.formatVersion = wrappedBytes.getDouble(8);
            if (this.formatVersion > 1.2) {
                inputStream.close();
                return;
            }
            // The body length is an int at byte 16, and the body is read whole into one array.
            int chunkLength = wrappedBytes.getInt(16);
            if (chunkLength < 0) {
                inputStream.close();
                return;
            }
            buffer = new byte[chunkLength];
            new java.io.DataInputStream(inputStream).readFully(buffer, 0, chunkLength);
            inputStream.close();
            wrappedBytes = ByteBuffer.wrap(buffer).order(ByteOrder.nativeOrder());
            this.hasSkin = false;
            // Must come before the chunk loop, since readNode reads context.visible and
            // context.enabled.
            this.context = context;
            int index;
            // Bodies of versions above 1.1 start with 4 bytes that are skipped.
            if (this.formatVersion > 1.1) {
                index = 4;
            } else {
                index = 0;
            }
            TreeNode[] nodes = new TreeNode[1];
            // Top-level chunks use the same 8-byte header as node sub-chunks. readNode returns the
            // index just past each node it reads.
            while (index < chunkLength) {
                int id = wrappedBytes.getInt(index);
                int length = wrappedBytes.getInt(index + 4);
                index += 8;
                switch (id) {
                    case 279707652: {
                        // Each new top-level node is appended to the end of the root's sibling
                        // chain, so nodes keep their file order.
                        TreeNode last = this.rootNode;
                        if (last != null) {
                            while (last.nextSibling != null) {
                                last = last.nextSibling;
                            }
                            index = readNode(wrappedBytes, index, nodes, length);
                            if (index < 1)
                                return;
                            last.nextSibling = nodes[0];
                        } else {
                            index = readNode(wrappedBytes, index, nodes, length);
                            if (index < 1)
                                return;
                            this.rootNode = nodes[0];
                        }
                        break;
                    }
                    // Skinned top-level nodes are read only when the context is visible; otherwise
                    // the chunk is skipped by its length.
                    case 279707658:
                        if (context.visible) {
                            TreeNode last = this.rootNode;
                            if (last != null) {
                                while (last.nextSibling != null) {
                                    last = last.nextSibling;
                                }
                                index = readNode(wrappedBytes, index, nodes, length);
                                if (index < 1)
                                    return;
                                last.nextSibling = nodes[0];
                            } else {
                                index = readNode(wrappedBytes, index, nodes, length);
                                if (index < 1)
                                    return;
                                this.rootNode = nodes[0];
                            }
                            this.hasSkin = true;
                            break;
                        }
                        index += length;
                        break;
                    default:
                        index += length;
                        break;
                }
            }
        } catch (IOException | Resources.NotFoundException e) {
            // Errors end the load without any message.
            return;
        }
        Matrix4 identity = new Matrix4();
        identity.setIdentity();

        // World matrices are needed both for binding the bones and for the bounds below.
        applyTransforms(this.rootNode, identity);
        collectNodes(this.rootNode);
        // Bone binding runs only when a skinned node chunk was read at some depth.
        if (this.hasSkin) {
            int nodeCount = nodeList.size();
            // Each bone's offset matrix starts as a copy of the world matrix of the node that owns
            // the mesh.
            for (int index = 0; index < nodeCount; index++) {
                VertexMesh root = ((TreeNode) nodeList.get(index)).mesh;
                if (root != null) {
                    for (int boneIndex = 0; boneIndex < root.boneCount; boneIndex++) {
                        Matrix4 offsetMatrix = root.bones[boneIndex].offsetMatrix;
                        Matrix4 transform = ((TreeNode) nodeList.get(index)).worldMatrix;
                        for (int k = 0; k < 16; k++) {
                            offsetMatrix.values[k] = transform.values[k];
                        }
                    }
                }
            }
            int length = nodeList.size();
            float[] tempMatrix = new float[16];
            for (int index = 0; index < length; index++) {
                TreeNode skinned = (TreeNode) nodeList.get(index);
                VertexMesh skinnedMesh = skinned.mesh;
                if (skinnedMesh != null && skinnedMesh.hasBones) {
                    // Every node is checked against the bones of each skinned mesh by name. The
                    // inverse of that node's world matrix is computed each time, even when no bone
                    // matches.
                    for (int otherIndex = 0; otherIndex < length; otherIndex++) {
                        TreeNode other = (TreeNode) nodeList.get(otherIndex);
                        String otherName = other.name;
                        Matrix4 otherTransform = other.worldMatrix;
                        Matrix.invertM(tempMatrix, 0, otherTransform.values, 0);
                        VertexMesh mesh = skinned.mesh;
                        if (mesh.bones != null && mesh.hasBones) {
                            for (int boneIndex = 0; boneIndex < mesh.boneCount; boneIndex++) {
                                // Only the first bone with the node's name, ignoring case, is
                                // bound to a given node.
                                if (mesh.bones[boneIndex].name.equalsIgnoreCase(otherName)) {
                                    float[] product = new float[16];
                                    Bone bone = mesh.bones[boneIndex];
                                    // nodeMatrix holds the node's worldMatrix object itself, so
                                    // later calls to applyTransforms, such as the one in draw,
                                    // move the bone with the node.
                                    bone.nodeMatrix = otherTransform;
                                    // Offset becomes the mesh node's world matrix times the
                                    // inverse of the bone node's world matrix, using
                                    // android.opengl.Matrix column-major order.
                                    Matrix.multiplyMM(product, 0, bone.offsetMatrix.values, 0, tempMatrix, 0);
                                    Matrix4 offsetMatrix = mesh.bones[boneIndex].offsetMatrix;
                                    for (int k = 0; k < 16; k++) {
                                        offsetMatrix.values[k] = product[k];
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        int length = nodeList.size();
        // World matrices are refreshed under identity before the bounds are measured.
        applyTransforms(this.rootNode, identity);
        // The first mesh found seeds the bounds directly, and each later mesh only widens them
        // axis by axis.
        int first = 1;
        for (int index = 0; index < length; index++) {
            TreeNode current = (TreeNode) nodeList.get(index);
            VertexMesh mesh = current.mesh;
            if (mesh != null) {
                if (first != 0) {
                    mesh.computeBounds(current.worldMatrix, this.minBounds, this.maxBounds);
                    first = 0;
                } else {
                    Vec3 nodeMin = new Vec3();
                    Vec3 nodeMax = new Vec3();
                    mesh.computeBounds(current.worldMatrix, nodeMin, nodeMax);
                    if (nodeMax.x > this.maxBounds.x) {
                        this.maxBounds.x = nodeMax.x;
                    }
                    if (nodeMin.x < this.minBounds.x) {
                        this.minBounds.x = nodeMin.x;
                    }
                    if (nodeMax.y > this.maxBounds.y) {
                        this.maxBounds.y = nodeMax.y;
                    }
                    if (nodeMin.y < this.minBounds.y) {
                        this.minBounds.y = nodeMin.y;
                    }
                    if (nodeMax.z > this.maxBounds.z) {
                        this.maxBounds.z = nodeMax.z;
                    }
                    if (nodeMin.z < this.minBounds.z) {
                        this.minBounds.z = nodeMin.z;
                    }
                }
            }
        }
        // Midpoint of the combined box. Example: min (-1,0,-2) and max (3,4,2) give centre
        // (1,2,0).
        Vec3 center = new Vec3();
        center.x = (this.minBounds.x + this.maxBounds.x) * 0.5f;
        center.y = (this.minBounds.y + this.maxBounds.y) * 0.5f;
        center.z = (this.minBounds.z + this.maxBounds.z) * 0.5f;

        // The first mesh's farthest vertex seeds farthestPoint. A later mesh replaces it only when
        // its own farthest vertex lies strictly farther from the centre.
        first = 1;
        for (int index = 0; index < length; index++) {
            TreeNode current = (TreeNode) nodeList.get(index);
            VertexMesh mesh = current.mesh;
            if (mesh != null) {
                if (first != 0) {
                    mesh.findFarthestVertex(current.worldMatrix, center, this.farthestPoint);
                    first = 0;
                } else {
                    Vec3 candidate = new Vec3();
                    mesh.findFarthestVertex(current.worldMatrix, center, candidate);
                    float dx = candidate.x - center.x;
                    float dy = candidate.y - center.y;
                    float dz = candidate.z - center.z;
                    // Euclidean distance from the centre. Example: a candidate at (4,6,0) with
                    // centre (1,2,0) lies 5 away.
                    float candidateDistance = (float) Math.sqrt(dz * dz + (dy * dy + dx * dx));
                    float fx = this.farthestPoint.x - center.x;
                    float fy = this.farthestPoint.y - center.y;
                    float fz = this.farthestPoint.z - center.z;
                    float distance = (float) Math.sqrt(fz * fz + (fy * fy + fx * fx));
                    if (candidateDistance > distance) {
                        this.farthestPoint.x = candidate.x;
                        this.farthestPoint.y = candidate.y;
                        this.farthestPoint.z = candidate.z;
                    }
                }
            }
        }
        // The context is only needed while parsing, so it is released once loading ends.
        this.context = null;
        loadedModels.clear();
    }

    /**
     * Gives each draw range in nodeList order the next material from frames. Ranges are numbered
     * across all meshes, so frames needs at least as many entries as there are ranges in total, or
     * the index runs out of bounds.
     */
    public final void assignMaterials(Material[] frames) {
        int bcount = 0;
        int size = nodeList.size();
        int x = 0;
        // bcount keeps counting from one mesh to the next and is never reset per node.
        while (x < size) {
            if (((TreeNode) nodeList.get(x)).mesh != null) {
                ArrayList ranges = ((TreeNode) nodeList.get(x)).mesh.drawRanges;
                int count = ranges.size();
                for (int y = 0; y < count; y++) {
                    ((DrawRange) ranges.get(y)).material = frames[bcount];
                    bcount++;
                }
            }
            x++;
        }
    }
}
