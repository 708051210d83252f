package app.game;

import android.graphics.Bitmap;

import R.Material;
import R.GlTexture;
import R.JointNode;

// One sprite slot: draws its icon with the given count and level and turns the result
// into a texture-backed material on demand.
public final class SpriteHolder {
    public final int kind;
    public Material material;
    public int count;
    public int level;
    public JointNode node;

    /**
     * material stays null until loadBitmap runs.
     */
    public SpriteHolder(int kind) {
        this.kind = kind;
        this.count = 0;
        this.level = 0;
        this.node = null;
    }

    public final void loadBitmap(int count, int level) {
        GlTexture tex = new GlTexture();
        this.count = count;
        this.level = level;
        tex.keepBitmaps = true;
        // Must draw first: the texture is built from the shared extra canvas, which has to hold
        // this slot's icon.
        HudRenderer.drawEntryIcon(this.kind, null, count, level);
        tex.createTexture((Bitmap) HudRenderer.entryIconCanvas.holder);
        this.material = Gameplay.createMaterial(tex);
    }
}
