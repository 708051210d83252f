/*
 * Describes one shot. Static fields hold projectile models and materials that the load methods
 * create once, and each instance carries its lane, side, target, damage and blast radius. repel
 * deals area damage to opposing cards in the same lane, falling off with distance from a given
 * centre.
 */
package app.game;

import R.EngineUtil;
import R.Material;
import R.ImageUtil;
import R.ModelLoader;
import R.Vec3;
import math.Matrix4;

public final class Repulsor {
    public static ModelLoader bulletModel;
    public static ModelLoader shotModel5;
    public static ModelLoader shotModel6;
    public static ModelLoader shotModel7;
    public static ModelLoader shotModel8;
    public static ModelLoader shotModel9;
    public static ModelLoader shotModel10;
    public static ModelLoader missileModel;
    public static Material lightMaterial;
    public static Material darkMaterial;
    public static final Matrix4 tempMatrix = new Matrix4();
    public boolean facingRight;
    public BattleActor target;
    public int lane;
    public ModelLoader model;
    public float damage;
    public boolean paused;
    public int shotKind;
    public int sourceLevel;
    public final Matrix4 tempTransform = new Matrix4();
    public final Vec3 position = new Vec3();
    public final Vec3 velocity = new Vec3(0.0f, 0.0f);
    public boolean bursts = false;
    /**
     * Used by repel as the distance at which damage drops to zero.
     */
    public float radius = 1.0f;

    /**
     * Loads the model only while bulletModel is null, and keeps whatever lightMaterial holds at
     * that first call.
     */
    public static void loadBulletModel() {
        if (bulletModel == null) {
            ModelLoader model = bulletModel = new ModelLoader();
            model.load(EngineUtil.openResource(2131558412));
            Material[] array = Gameplay.materialSlots;
            array[0] = lightMaterial;
            bulletModel.assignMaterials(array);
        }
    }

    /**
     * Runs once like loadBulletModel, but builds its own material from a texture instead of
     * reading a shared field.
     */
    public static void loadMissileModel() {
        if (missileModel == null) {
            ModelLoader model = missileModel = new ModelLoader();
            model.load(EngineUtil.openResource(2131558497));
            Material[] array = Gameplay.materialSlots;
            array[0] = Gameplay.createMaterial(ImageUtil.loadTexture(2131558559, Gameplay.textureDivisor, null));
            missileModel.assignMaterials(array);
        }
    }

    // Damages the other team's cards, scaled down linearly with their distance from the centre.
    public final void repel(Vec3 center) {
        int count = Gameplay.entities.size();
        for (int i = 0; i < count; i++) {
            BattleActor card = (BattleActor) Gameplay.entities.get(i);
            // Skips the card being dragged, cards in other lanes, cards facing the same way as
            // this shot, and cards of type 5.
            if (card != Gameplay.draggedItem && card.lane == lane && card.facingRight != facingRight && card.type != 5) {
                Vec3 position = card.position;
                float dx = position.x - center.x;
                float dy = position.y - center.y;
                float dz = position.z - center.z;
                float distance = (float) Math.sqrt(dz * dz + (dy * dy + dx * dx));
                float range = radius;
                // Linear falloff truncated to int. With radius 1.0 and damage 100, a card 0.25
                // away takes 75, while one at or beyond the radius takes nothing because amount is
                // not positive.
                int amount = (int) ((range - distance) / range * this.damage);
                if (amount > 0) {
                    card.takeDamage(amount, sourceLevel);
                }
            }
        }
    }
}
