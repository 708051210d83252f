package app.game;

// Per-kind unit stats, scaled by level.
public final class PhysicsParams {
    public float reach;
    public float moveSpeed;
    public float halfWidth;
    public float damage;
    public float hp;
    public float maxHp;
    public int level;

    /**
     * A kind outside the known cases leaves reach, moveSpeed and halfWidth as they were and sets damage
     * and both hp values to 0. Cases 4 and 12 also give an hp of 0.
     */
    public static void applyTuning(int kind, int level, PhysicsParams p) {
        long damage = 0;
        long maxHp = 0;
        p.level = level;
        switch (androidx.fragment.app.EnumNumbers.ordinal(kind)) {
            case 1:
                p.reach = 6.60f;
                p.moveSpeed = 1.40f;
                p.halfWidth = 0.50f;
                damage = 20;
                maxHp = 100;
                break;

            case 2:
                p.reach = 6.20f;
                p.moveSpeed = 1.20f;
                p.halfWidth = 0.50f;
                damage = 22;
                maxHp = 150;
                break;

            case 3:
                p.reach = 9.00f;
                p.moveSpeed = 1.40f;
                p.halfWidth = 0.50f;
                damage = 250;
                maxHp = 150;
                break;

            case 4:
                p.reach = 0.60f;
                p.moveSpeed = 0.00f;
                p.halfWidth = 0.70f;
                damage = 750;
                break;

            case 5:
                p.reach = 8.00f;
                p.moveSpeed = 1.00f;
                p.halfWidth = 0.50f;
                damage = 750;
                maxHp = 125;
                break;

            case 6:
                p.reach = 5.40f;
                p.moveSpeed = 3.00f;
                p.halfWidth = 2.60f;
                damage = 35;
                maxHp = 2000;
                break;

            case 7:
                p.reach = 6.40f;
                p.moveSpeed = 2.40f;
                p.halfWidth = 2.30f;
                damage = 150;
                maxHp = 3000;
                break;

            case 8:
                p.reach = 6.40f;
                p.moveSpeed = 1.40f;
                p.halfWidth = 2.50f;
                damage = 750;
                maxHp = 7500;
                break;

            case 9:
                p.reach = 7.60f;
                p.moveSpeed = 1.60f;
                p.halfWidth = 2.50f;
                damage = 5000;
                maxHp = 8000;
                break;

            case 10:
                p.reach = 8.00f;
                p.moveSpeed = 2.00f;
                p.halfWidth = 1.00f;
                damage = 1900;
                maxHp = 3000;
                break;

            case 11:
                p.reach = 8.00f;
                p.moveSpeed = 2.00f;
                p.halfWidth = 1.00f;
                damage = 3000;
                maxHp = 10000;
                break;

            case 12:
                p.reach = 0f;
                p.moveSpeed = 10f;
                p.halfWidth = 0f;
                damage = 20000;
                break;
        }
        // Precompute power 1.09 for specified level.
        for (int i = 1; i < level; i ++) {
            // Truncates after each step: case 1 at level 3 gives damage 20 → 21 → 22 and hp 100
            // → 109 → 118. Level 1 or less is unscaled, and reach, moveSpeed and halfWidth never scale.
            damage *= 109;
            damage /= 100;
            maxHp *= 109;
            maxHp /= 100;
        }
        p.damage = damage;
        // hp always equals maxHp after this call.
        p.hp = maxHp;
        p.maxHp = maxHp;
    }
}
