package app.game;

import java.io.InputStream;

import R.EngineUtil;
import R.Frame;
import R.ImageUtil;
import R.ModelLoader;
import R.Vec3;
import math.Matrix4;

public final class Repulsor {
    public static ModelLoader bgTexture;
    public static ModelLoader texCard;
    public static ModelLoader texCharacters;
    public static ModelLoader texSpellCircle;
    public static ModelLoader texButton;
    public static ModelLoader imageCursor;
    public static ModelLoader texSpark;
    public static ModelLoader arrowTexture;
    public static Frame baseMaterial;
    public static Frame selectMaterial;
    public static final Matrix4 tempMatrix = new Matrix4();
    public boolean inProgress;
    public CardView target;
    public int team;
    public ModelLoader mTexture;
    public float damage;
    public boolean finished;
    public int frameIndex;
    public int ownerId;
    public final Matrix4 tempTransform = new Matrix4();
    public final Vec3 mOption = new Vec3();
    public final Vec3 mBgcolor = new Vec3(0.0f, 0.0f);
    public boolean active = false;
    public float radius = 1.0f;

    public static void loadBackgroundTexture() {
        if (bgTexture == null) {
            ModelLoader model = bgTexture = new ModelLoader();
            InputStream stream = EngineUtil.openResource(2131558412);
            boolean boosting = Gameplay.boosting;
            model.load(stream);
            Frame[] array = Gameplay.texSlots;
            array[0] = baseMaterial;
            bgTexture.assignMaterials(array);
        }
    }

    public static void loadArrowTexture() {
        if (arrowTexture == null) {
            ModelLoader model = arrowTexture = new ModelLoader();
            InputStream stream = EngineUtil.openResource(2131558497);
            boolean boosting = Gameplay.boosting;
            model.load(stream);
            Frame[] array = Gameplay.texSlots;
            array[0] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558559, Gameplay.currentLane, null));
            arrowTexture.assignMaterials(array);
        }
    }

    // Damages the other team's cards, scaled down linearly with their distance from the centre.
    public final void repel(Vec3 center) {
        int count = Gameplay.entities.size();
        for (int i = 0; i < count; i++) {
            CardView card = (CardView) Gameplay.entities.get(i);
            if (card != Gameplay.draggedItem && card.team == team && card.type != 5) {
                Vec3 position = card.position;
                float dx = position.x - center.x;
                float dy = position.y - center.y;
                float dz = position.z - center.z;
                float distance = (float) Math.sqrt(dz * dz + (dy * dy + dx * dx));
                float range = radius;
                int amount = (int) ((range - distance) / range * this.damage);
                if (amount > 0) {
                    card.takeDamage(amount, ownerId);
                }
            }
        }
    }
}
