/*
 * Runs a lane battle on shared static state. updateLogic advances a phase machine once per tick:
 * an intro pan in phases 1 to 4, the battle in phase 5, then the end phases 6, 7 or 8. During the
 * battle it spawns enemy units from LevelState.queue, moves shots through updateProjectiles, picks
 * a target for each actor and tests for the end of the round, which calls endRound to score it and
 * send a server request. render draws the same entities, projectiles and particles lists each
 * frame, leaving out draggedItem from targeting and drawing it last. The card helpers keep
 * unitCards unique per type and variant, and resetGame clears field state between rounds.
 */
package app.game;

import android.media.MediaPlayer;
import android.opengl.GLES20;

import state.GameState;
import R.Camera;
import R.EngineUtil;
import R.Material;
import R.GlTexture;
import R.ImageUtil;
import R.JointNode;
import R.ModelLoader;
import R.Shader;
import R.TransitionState;
import R.Vec3;
import math.Matrix4;

import java.util.ArrayList;

/**
 * Abstract and made only of static members, so every field below is one global set read and
 * written by render, updateLogic and the helpers alike.
 */
public abstract class Gameplay {

    /**
     * The camera's look-at point. updateCamera moves its x by touch drag or pan, then rebuilds the
     * camera from it, and render maps its x onto the minimap view box. It must be assigned before
     * either method runs, since both read it directly.
     */
    public static Vec3 trackPosition;
    public static final Matrix4 identityMatrix = new Matrix4();

    public static boolean touchActive;
    public static boolean dragging;
    public static float touchY;
    public static float previousTouchX;
    public static float touchX;
    public static float previousTouchY;

    /**
     * Half the visible field width in world units. Every view limit subtracts it from the edge, so
     * the edge of the view rather than its centre stops about one unit past a base.
     */
    public static float halfViewWidth;
    /**
     * Drag ratios closer to zero than this share of the surface width are dropped in updateCamera
     * mode 0.
     */
    public static float deadZone = 0.01f;
    /**
     * Divides the touch delta in updateCamera mode 0. A zero width while dragging gives an
     * infinite or NaN ratio through float division.
     */
    public static float surfaceWidth;
    public static float surfaceHeight;

    public static ModelLoader healthBarModel;
    /**
     * Drawn in render as the bar under the lane a dragged actor hovers, tinted through
     * laneHighlightMaterial.
     */
    public static ModelLoader laneHighlightModel;
    public static ModelLoader healthFrameModel;

    public static final Material[] materialSlots = new Material[1];
    public static Material healthBarMaterial;
    public static Material healthFrameMaterial;
    /**
     * render writes color[1] and color[2] on each frame a lane is hovered: (1, 0) when a dragged
     * type-5 actor fails canPlace, and (0, 1) in every other case.
     */
    public static Material laneHighlightMaterial;
    /**
     * Shader given to each material createMaterial builds. Materials made before it is set keep
     * whatever value it held at that moment.
     */
    public static Shader defaultShader;
    public static Camera camera;
    /**
     * Built once in the static block. launchProjectile clears both its visible and enabled flags
     * on each launch, and addParticle clears visible on each new particle.
     */
    public static final TransitionState renderState;

    /**
     * Passed to ImageUtil.loadTexture for every texture this class loads.
     */
    public static int textureDivisor = 1;
    public static PlayerProfile profile;
    /**
     * Raw lists: entities holds BattleActor, projectiles Repulsor, unitCards SpriteHolder and
     * particles FrameCounter. Each read casts, so an element of any other type throws
     * ClassCastException on the next pass.
     */
    public static final ArrayList entities = new ArrayList();
    public static final ArrayList projectiles = new ArrayList();
    public static final ArrayList unitCards = new ArrayList();
    public static final ArrayList particles = new ArrayList();

    public static int placedUnits;
    /**
     * Id for the next createEntity call. resetGame sets it back to 3.
     */
    public static int nextId = 3;
    /**
     * A wave above 9 changes the spawn cap in updateLogic, the coin gain in endRound and how
     * endRound sets the limits.
     */
    public static int wave;
    /**
     * Lowered in phase 5 by shots that cross rightBaseX. At zero or below, the round ends as a
     * loss in phase 7.
     */
    public static float playerBaseHp;
    /**
     * State of updateLogic. 1 plays a start sound, 2 pans left, 3 pans right, 4 slides the title
     * out, 5 is the battle, 6 follows a win, 7 a loss on base hp, and 8 a round ended with no
     * left-facing actor left. Within updateLogic it only moves forward.
     */
    public static int phase;
    public static boolean initialized;
    public static boolean paused;
    /**
     * The actor the player is dragging. It is left out of targeting, lane counts and minimap
     * markers, receives update(2) instead of the normal update, and render draws it last, above
     * the HUD.
     */
    public static BattleActor draggedItem;
    public static final ArrayList cardSnapshot = new ArrayList();
    public static float speedLimit;
    /**
     * Latches so that updateLogic sends action 13 once. resetGame leaves it set.
     */
    public static boolean rapidPlacementReported;
    /** The player base's maximum HP; playerBaseHp is its HP now. */
    public static float playerBaseMaxHp;
    /** Set once the first load of sounds, textures and models has finished. */
    public static boolean assetsLoaded;
    /** A unit held back while the card row slides; placePendingUnit puts it on the field. */
    public static BattleActor pendingUnit;

    static {
        TransitionState initial = new TransitionState();
        initial.target = null;
        initial.visible = false;
        initial.enabled = true;
        renderState = initial;
    }

    /**
     * Clears field lists and spawn state and restarts ids at 3. unitCards and cardSnapshot
     * are left as they are.
     */
    public static void resetGame() {
        // Cleared before the lists, so render and updateLogic no longer point at an actor from the
        // list that is about to be emptied.
        draggedItem = null;
        entities.clear();
        projectiles.clear();
        particles.clear();
        // Emptying the queue and zeroing spawnTimer make the next battle tick count toward the
        // first spawn from zero.
        LevelState.queue.clear();
        LevelState.spawnTimer = 0.0f;
        HudRenderer.clearEntryNodes();
        nextId = 3;
        HudRenderer.disposeSpritesByFlag(2);
        HudRenderer.closeMenu();
        HudRenderer.playerLevelIcon.recycleBitmap();
        HudRenderer.enemyIcon.recycleBitmap();
        HudRenderer.playerBanner.recycleBitmap();
        HudRenderer.enemyBanner.recycleBitmap();
    }

    /**
     * Draws one frame. Layering comes from call order, because depth testing is switched off once
     * the field and its two ends are drawn.
     */
    public static void render() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Binds the camera whose eye, up and centre updateCamera last wrote.
        camera.bind();
        Hud.battlefieldModel.draw(identityMatrix);
        // mat is one shared Material. Channels 1 to 3 are written before each of the two draws, so
        // each tint must be written in full or it keeps the previous values. Channel 0 is left
        // alone.
        Material mat = Hud.fieldEndMaterial;
        mat.color[3] = 1.1f;
        mat.color[2] = 1.1f;
        mat.color[1] = 1.1f;
        Hud.fieldEndModel.draw(Hud.rightBaseMatrix);
        mat.color[3] = 0.7f;
        mat.color[2] = 0.7f;
        mat.color[1] = 0.8f;
        Hud.fieldEndModel.draw(Hud.leftBaseMatrix);
        // From here to the end of the frame depth testing is off and blending on. The lane bar,
        // shots, actors, particles, base towers, minimap, HUD items and finally the dragged actor
        // each cover what was drawn before them.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // updatePointer refreshes the pointer before getPointerLane reads it. A lane of 0 or less
        // draws no bar and leaves draggedItem.lane unchanged.
        if (draggedItem != null) {
            HudRenderer.updatePointer();
            int lane = HudRenderer.getPointerLane();
            if (lane > 0) {
                // Highlight bar across the lane the dragged actor is hovering
                Matrix4 barMatrix = EngineUtil.tmpRotation;
                // The bar height of 1.25 matches the lane pitch. Lanes 1 to 3 have centres at
                // 2.425, 3.675 and 4.925, each 1.25 apart. Lanes 4 and 5 take their base from
                // Hud.laneOffset plus half a bar, 0.625.
                barMatrix.scale(50.0f, 1.25f, 1.0f);
                // For example, lane 2 moves the bar to y 3.675. Lanes 4 and 5 ask Hud.laneOffset
                // for their base instead of using a constant.
                switch (lane) {
                    case 1:
                        EngineUtil.tmpTranslation.translate(0.0f, 2.425f, 0.0f);
                        break;
                    case 2:
                        EngineUtil.tmpTranslation.translate(0.0f, 3.675f, 0.0f);
                        break;
                    case 3:
                        EngineUtil.tmpTranslation.translate(0.0f, 4.925f, 0.0f);
                        break;
                    case 4:
                        EngineUtil.tmpTranslation.translate(0.0f,
                                Hud.laneOffset(4) + 0.625f, 0.0f);
                        break;
                    case 5:
                        EngineUtil.tmpTranslation.translate(0.0f,
                                Hud.laneOffset(5) + 0.625f, 0.0f);
                        break;
                }
                // Combines the bar's scale in barMatrix with the lane translation into
                // EngineUtil.tmpWork, the matrix laneHighlightModel draws with below.
                barMatrix.multiply(EngineUtil.tmpTranslation, EngineUtil.tmpWork);
                // Writing the hovered lane into draggedItem each frame moves the dragged actor between
                // lanes before it is dropped.
                draggedItem.lane = lane;
                // Only dragged type-5 actors are tested against canPlace. Every other dragged type
                // gets the (0, 1) tint whatever its position.
                if (draggedItem.type == 5 && !canPlace(draggedItem)) {
                    laneHighlightMaterial.color[1] = 1.0f;
                    laneHighlightMaterial.color[2] = 0.0f;
                } else {
                    laneHighlightMaterial.color[1] = 0.0f;
                    laneHighlightMaterial.color[2] = 1.0f;
                }
                laneHighlightModel.draw(EngineUtil.tmpWork);
            }
        }
        // Draw back lanes first so nearer lanes overlap them
        for (int i = 5; i > -1; i--) {
            // Within each lane, shots are drawn before actors. Shots with shotKind 4 are skipped
            // here, and updateProjectiles resolves and removes them on its next pass.
            for (int j = 0, n = projectiles.size(); j < n; j++) {
                Repulsor p = (Repulsor) projectiles.get(j);
                if (p.lane == i && p.shotKind != 4) {
                    // The translation to the shot's position is combined with its tempTransform
                    // mirror or scale into the shared Repulsor.tempMatrix just before each draw,
                    // so no shot keeps that matrix.
                    EngineUtil.tmpTranslation.translate(p.position.x, p.position.y, p.position.z);
                    p.tempTransform.multiply(EngineUtil.tmpTranslation, Repulsor.tempMatrix);
                    p.model.draw(Repulsor.tempMatrix);
                }
            }
            // Actors off screen are skipped unless alwaysDrawn is set, which createEntity does for
            // ordinals 8 and 9. draggedItem is left out here and drawn at the end of render.
            for (int j = 0, n = entities.size(); j < n; j++) {
                BattleActor actor = (BattleActor) entities.get(j);
                if (actor != draggedItem && actor.lane == i && (actor.alwaysDrawn || actor.isOnScreen())) {
                    actor.render();
                }
            }
        }
        // Walks backward, so removing a finished particle does not skip the next one. A particle
        // marked finished while drawing is still drawn this frame and removed on the next.
        for (int i = particles.size() - 1; i > -1; i--) {
            FrameCounter eff = (FrameCounter) particles.get(i);
            if (eff.finished) {
                particles.remove(i);
            } else {
                // FrameCounter.particleMatrix is shared scratch, moved to each particle's position
                // before its draw.
                Matrix4 where = FrameCounter.particleMatrix;
                where.translate(eff.position.x, eff.position.y, eff.position.z);
                // Ordinals 0 and 1 take the explosion branch and ordinal 2 the glow branch. Any
                // other ordinal is neither aged nor drawn here.
                int kind = androidx.fragment.app.EnumNumbers.ordinal(eff.kind);
                if (kind != 0 && kind != 1) {
                    if (kind == 2) {
                        float elapsed = eff.age + EngineUtil.deltaTime;
                        eff.age = elapsed;
                        float[] color = FrameCounter.glowMaterial.color;
                        // The glow's alpha is 2 minus its age, capped at 0.6. It holds 0.6 until
                        // age 1.4, gives 0.3 at age 1.7 and reaches 0 at age 2, where the particle
                        // is marked finished.
                        if ((color[0] = 2.0f - elapsed) > 0.6f) {
                            color[0] = 0.6f;
                        }
                        if (elapsed > 2.0f) {
                            eff.finished = true;
                        }
                        eff.animate(FrameCounter.glowFrames, 0.08f, true);
                        // Every glow particle shares glowFrames, so the frame animate picked for
                        // this particle is copied into currentIndex right before its own draw.
                        FrameCounter.glowFrames.currentIndex = eff.frame;
                        FrameCounter.glowModel.draw(where);
                    }
                } else {
                    // remaining is 1.4 minus the new age. Alpha stays 1 until remaining drops
                    // under 0.3, then falls linearly, so remaining 0.15 gives about 0.5.
                    float remaining = 1.4f - (eff.age += EngineUtil.deltaTime);
                    float alpha = remaining < 0.3f ? remaining * 3.33f : 1.0f;
                    FrameCounter.explosionMaterial.color[0] = alpha;
                    eff.animate(FrameCounter.explosionFrames, 0.04f, false);
                    FrameCounter.explosionFrames.currentIndex = eff.frame;
                    // A raw kind of 1 draws explosionModel1. Any other kind that reaches this
                    // branch draws explosionModel2.
                    if (eff.kind == 1) {
                        FrameCounter.explosionModel1.draw(where);
                    } else {
                        FrameCounter.explosionModel2.draw(where);
                    }
                }
            }
        }
        // The base towers reuse the per-side tint values of the field ends, on the shared
        // baseTowerMaterial, with channels 1 to 3 written in full before each draw.
        mat = Hud.baseTowerMaterial;
        mat.color[3] = 1.1f;
        mat.color[2] = 1.1f;
        mat.color[1] = 1.1f;
        Hud.rightBaseAnimator.update(0.0f);
        Hud.baseTowerModel.draw(Hud.rightBaseMatrix);
        mat.color[3] = 0.7f;
        mat.color[2] = 0.7f;
        mat.color[1] = 0.8f;
        Hud.leftBaseAnimator.update(0.0f);
        Hud.baseTowerModel.draw(Hud.leftBaseMatrix);
        HudRenderer.drawSprite(GameState.minimap);
        if (draggedItem != null) {
            // The minimap lane marker shares the minimap's x and takes the y that
            // GameState.yForLane gives for the hovered lane.
            int lane = HudRenderer.getPointerLane();
            if (lane > 0) {
                GameState.minimapLane.position.x = GameState.minimap.position.x;
                GameState.minimapLane.position.y = GameState.yForLane(lane);
                GameState.minimapLane.updateWorldMatrix();
                HudRenderer.drawSprite(GameState.minimapLane);
            }
        }
        // Minimap markers for every actor on the field
        for (int a = 0, n = entities.size(); a < n; a++) {
            BattleActor obj = (BattleActor) entities.get(a);
            if (!obj.dead && obj != draggedItem) {
                float scale = 0.02f;
                JointNode marker;
                // Marker shape and size follow the ordinal of the actor's type. Ordinals with no
                // case, such as 0 and 4, get no marker through continue. A negative scale mirrors
                // the directed marker for left-facing actors of ordinals 6 and 7.
                switch (androidx.fragment.app.EnumNumbers.ordinal(obj.type)) {
                    case 1:
                        marker = GameState.unitMarker;
                        scale = 0.017f;
                        break;
                    case 2:
                    case 3:
                        marker = GameState.unitMarker;
                        scale = 0.0195f;
                        break;
                    case 5:
                    case 12:
                        marker = GameState.unitMarker;
                        scale = 0.0215f;
                        break;
                    case 6:
                        marker = GameState.directedMarker;
                        if (!obj.facingRight) {
                            scale = -0.02f;
                        }
                        break;
                    case 7:
                        marker = GameState.directedMarker;
                        if (obj.facingRight) {
                            scale = 0.024f;
                        } else {
                            scale = -0.024f;
                        }
                        break;
                    case 8:
                        marker = GameState.largeMarker;
                        break;
                    case 9:
                    case 11:
                        marker = GameState.largeMarker;
                        scale = 0.023f;
                        break;
                    case 10:
                        marker = GameState.unitMarker;
                        scale = 0.024f;
                        break;
                    default:
                        continue;
                }
                // Maps field x onto the minimap. x = leftBaseX - 1 lands at minimap.position.x +
                // scaleX / 2, and x = 0 lands at its centre. The view box at the end uses the
                // same mapping.
                marker.position.x = obj.position.x / (Hud.leftBaseX - 1.0f) * GameState.minimap.scaleX * 0.5f
                        + GameState.minimap.position.x;
                // Lane sets the marker's y through the same yForLane mapping the drag marker uses,
                // so both line up on the minimap.
                marker.position.y = GameState.yForLane(obj.lane);
                marker.scaleY = scale;
                marker.scaleX = scale;
                // One JointNode per shape serves every actor. Its world matrix is rebuilt and
                // drawn before the next actor moves it again.
                marker.updateWorldMatrix();
                // Right-facing actors get 0.9 in channel 1 and left-facing ones 0.9 in channel 2,
                // with the other two of channels 1 to 3 set to 0. Channel 0 is left as it was.
                if (obj.facingRight) {
                    marker.skin.color[1] = 0.9f;
                    marker.skin.color[2] = 0.0f;
                    marker.skin.color[3] = 0.0f;
                } else {
                    marker.skin.color[1] = 0.0f;
                    marker.skin.color[2] = 0.9f;
                    marker.skin.color[3] = 0.0f;
                }
                HudRenderer.drawSprite(marker);
            }
        }
        // View width as a share of the minimap: aspectRatio * 10 over the track width, which runs
        // from leftBaseX - 1 to rightBaseX + 1. With aspect 1.5 and a 60-unit track, 15 / 60
        // gives a quarter of its scaleX.
        GameState.minimapView.scaleX = GameRenderer.aspectRatio * 10.0f
                / (Hud.rightBaseX - Hud.leftBaseX + 2.0f)
                * GameState.minimap.scaleX;
        // The view box's centre uses the marker mapping applied to trackPosition.x, so the box
        // sits over the stretch of field the camera looks at.
        GameState.minimapView.position.x = trackPosition.x / (Hud.leftBaseX - 1.0f)
                * GameState.minimap.scaleX * 0.5f + GameState.minimap.position.x;
        GameState.minimapView.position.y = GameState.minimap.position.y;
        GameState.minimapView.updateWorldMatrix();
        HudRenderer.drawSprite(GameState.minimapView);
        // HUD items are drawn after the minimap, so they cover it.
        HudRenderer.drawItems();
        // The dragged actor is drawn after the HUD, with the camera bound again, so it shows above
        // every other layer.
        if (draggedItem != null) {
            camera.bind();
            draggedItem.render();
        }
    }

    /**
     * Mode 0 follows touch drags, mode 1 pans left and mode 2 pans right, both at 8 units per
     * second. Any other mode, such as updateLogic's 3, leaves x alone. Every mode then rebuilds
     * the camera from trackPosition.
     */
    public static void updateCamera(int mode) {
        switch (mode) {
            case 0: {
                // No touch panning while an actor is dragged or while HudRenderer.pointerY is -0.33
                // or lower.
                if (touchActive && draggedItem == null) {
                    HudRenderer.updatePointer();
                    if (HudRenderer.pointerY > -0.33f) {
                        float dragRatio;
                        if (dragging) {
                            // The drag as a share of the surface width. A drag of a quarter of the
                            // width gives 0.25.
                            dragRatio = (touchX - previousTouchX) / surfaceWidth;
                            // Drag ratios inside ±deadZone count as zero. With surfaceWidth 100, a
                            // difference of 0.5 gives 0.005 and the view stays put.
                            if (dragRatio < deadZone && dragRatio > -deadZone) {
                                dragRatio = 0.0f;
                            }
                        } else {
                            dragRatio = 0.0f;
                        }
                        // A drag across the full width moves the view 60 units, so the
                        // quarter-width drag moves it 15. A touch without dragging adds 0.
                        trackPosition.x += dragRatio * 60.0f;
                        // Keeps the view at most 1 unit beyond each field edge, less halfViewWidth.
                        if (trackPosition.x > Hud.rightBaseX + 1.0f - halfViewWidth) {
                            trackPosition.x = Hud.rightBaseX + 1.0f - halfViewWidth;
                        } else if (trackPosition.x < Hud.leftBaseX - 1.0f + halfViewWidth) {
                            trackPosition.x = Hud.leftBaseX - 1.0f + halfViewWidth;
                        }
                    }
                }
                break;
            }
            // Mode 1 has no clamp of its own. Phase 2 tests the left limit to move on, and phase 6
            // clamps it there.
            case 1: {
                // At 60 frames per second this is about 0.133 units per frame.
                trackPosition.x -= 8.0f * EngineUtil.deltaTime;
                break;
            }
            case 2: {
                trackPosition.x += 8.0f * EngineUtil.deltaTime;
                // Mode 2 clamps at 1.0 past rightBaseX, less halfViewWidth, the same right limit
                // as mode 0.
                if (trackPosition.x > Hud.rightBaseX + 1.0f - halfViewWidth) {
                    trackPosition.x = Hud.rightBaseX + 1.0f - halfViewWidth;
                }
                break;
            }
        }
        // With angle fixed at 0, cos gives 1 and sin 0. The eye sits 20 units along +z from
        // trackPosition at the same x and y, the up vector is (0, 1, 0), and the camera looks at
        // trackPosition.
        double angle = 0.0;
        float cosYaw = (float) Math.cos(angle);
        float sinYaw = (float) Math.sin(angle);
        float cosPitch = (float) Math.cos(angle);
        float sinPitch = (float) Math.sin(angle);
        float dist = 20.0f * cosPitch;
        Vec3 eye = camera.eye;
        eye.x = dist * sinYaw + trackPosition.x;
        eye.y = trackPosition.y - 20.0f * sinPitch;
        eye.z = dist * cosYaw + trackPosition.z;
        Vec3 direction = camera.up;
        direction.x = sinYaw * sinPitch;
        direction.y = cosPitch;
        direction.z = sinPitch * cosYaw;
        camera.center.copyFrom(trackPosition);
    }

    /**
     * Builds a shot from the source's stats and queues it in projectiles. damage, taken from
     * stats.damage, is both the damage dealt and what an edge crossing takes away. sourceLevel
     * carries the source's id. lane is the source's lane and facingRight its facing, which homing
     * uses to pick the opposite side.
     */
    public static void launchProjectile(int kind, BattleActor source, BattleActor target) {
        Repulsor proj = new Repulsor();
        proj.shotKind = kind;
        proj.target = target;
        renderState.visible = false;
        renderState.enabled = false;
        // The shot starts at the source's position, and each case then adds a muzzle offset along
        // the facing. For example, ordinal 0 facing right starts 0.4 ahead and moves at +40.
        proj.position.copyFrom(source.position);
        proj.damage = source.stats.damage;
        proj.lane = source.lane;
        proj.sourceLevel = source.id;
        proj.facingRight = source.facingRight;
        // Cases key on the ordinal of the kind. Each sets the model, the bursts flag, the speed
        // and an x scale on tempTransform, which is negative for right-facing shots in every case
        // but 10. An ordinal with no case keeps only the fields set before the switch.
        switch (androidx.fragment.app.EnumNumbers.ordinal(proj.shotKind)) {
            case 0: {
                // Ordinals 0 to 2 share the bullet model and differ only in speed and height
                // offset: 0 at 40, 1 at 35 and 0.42 lower, 2 at 35 and 0.17 higher.
                Repulsor.loadBulletModel();
                proj.model = Repulsor.bulletModel;
                proj.bursts = false;
                if (source.facingRight) {
                    proj.velocity.x = 40.0f;
                    proj.position.x += 0.4f;
                    proj.tempTransform.scale(-1.0f, 1.0f, 1.0f);
                } else {
                    proj.velocity.x = -40.0f;
                    proj.position.x -= 0.4f;
                    proj.tempTransform.scale(1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 1: {
                Repulsor.loadBulletModel();
                proj.model = Repulsor.bulletModel;
                proj.bursts = false;
                proj.position.y -= 0.42f;
                if (source.facingRight) {
                    proj.velocity.x = 35.0f;
                    proj.position.x += 0.5f;
                    proj.tempTransform.scale(-1.0f, 1.0f, 1.0f);
                } else {
                    proj.velocity.x = -35.0f;
                    proj.position.x -= 0.5f;
                    proj.tempTransform.scale(1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 2: {
                Repulsor.loadBulletModel();
                proj.model = Repulsor.bulletModel;
                proj.bursts = false;
                proj.position.y += 0.17f;
                if (source.facingRight) {
                    proj.velocity.x = 35.0f;
                    proj.position.x += 0.5f;
                    proj.tempTransform.scale(-1.0f, 1.0f, 1.0f);
                } else {
                    proj.velocity.x = -35.0f;
                    proj.position.x -= 0.5f;
                    proj.tempTransform.scale(1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 3: {
                // Ordinal 3 carries no model and no velocity, and keeps radius 3 for its burst.
                proj.model = null;
                proj.bursts = true;
                proj.radius = 3.0f;
                proj.velocity.set(0.0f, 0.0f, 0.0f);
                break;
            }
            case 4: {
                // Models load once into static fields on first use. materialSlots is a one-slot scratch
                // array shared by every loader, so it is filled right before each assignMaterials
                // call.
                if (Repulsor.shotModel5 == null) {
                    Repulsor.shotModel5 = new ModelLoader();
                    Repulsor.shotModel5.load(EngineUtil.openResource(2131558503));
                    materialSlots[0] = Repulsor.darkMaterial;
                    Repulsor.shotModel5.assignMaterials(materialSlots);
                }
                proj.model = Repulsor.shotModel5;
                // A slower bursting shot, 30 units per second with radius 2.
                proj.bursts = true;
                proj.radius = 2.0f;
                proj.position.y += 0.09f;
                if (source.facingRight) {
                    proj.velocity.x = 30.0f;
                    proj.position.x += 0.45f;
                    proj.tempTransform.scale(-1.0f, 1.0f, 1.0f);
                } else {
                    proj.velocity.x = -30.0f;
                    proj.position.x -= 0.45f;
                    proj.tempTransform.scale(1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 5: {
                if (Repulsor.shotModel6 == null) {
                    Repulsor.shotModel6 = new ModelLoader();
                    Repulsor.shotModel6.load(EngineUtil.openResource(2131558421));
                    materialSlots[0] = Repulsor.lightMaterial;
                    Repulsor.shotModel6.assignMaterials(materialSlots);
                }
                proj.model = Repulsor.shotModel6;
                proj.bursts = false;
                // velocity.y of -5.6 makes the shot drop as it flies. At 40 units per second it
                // falls 1.4 units over 10 units of travel.
                proj.velocity.y = -5.6f;
                if (source.facingRight) {
                    proj.velocity.x = 40.0f;
                    proj.position.x += 1.45f;
                    proj.tempTransform.scale(-1.0f, 1.0f, 1.0f);
                } else {
                    proj.velocity.x = -40.0f;
                    proj.position.x -= 1.45f;
                    proj.tempTransform.scale(1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 6: {
                if (Repulsor.shotModel7 == null) {
                    Repulsor.shotModel7 = new ModelLoader();
                    Repulsor.shotModel7.load(EngineUtil.openResource(2131558416));
                    materialSlots[0] = Repulsor.lightMaterial;
                    Repulsor.shotModel7.assignMaterials(materialSlots);
                }
                proj.model = Repulsor.shotModel7;
                proj.bursts = false;
                if (source.facingRight) {
                    proj.velocity.x = 40.0f;
                    // Ordinal 6 starts 2.1 ahead, and ordinal 7 below starts 2.3 ahead, the
                    // largest offsets in this switch.
                    proj.position.x += 2.1f;
                    proj.tempTransform.scale(-1.0f, 1.0f, 1.0f);
                } else {
                    proj.velocity.x = -40.0f;
                    proj.position.x -= 2.1f;
                    proj.tempTransform.scale(1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 7: {
                if (Repulsor.shotModel8 == null) {
                    Repulsor.shotModel8 = new ModelLoader();
                    Repulsor.shotModel8.load(EngineUtil.openResource(2131558411));
                    materialSlots[0] = Repulsor.darkMaterial;
                    Repulsor.shotModel8.assignMaterials(materialSlots);
                }
                proj.model = Repulsor.shotModel8;
                proj.bursts = true;
                proj.radius = 3.0f;
                if (source.facingRight) {
                    proj.velocity.x = 40.0f;
                    proj.position.x += 2.3f;
                    // The 1.2 scale enlarges this model by a fifth in x and y as well as mirroring
                    // it.
                    proj.tempTransform.scale(-1.2f, 1.2f, 1.0f);
                } else {
                    proj.velocity.x = -40.0f;
                    proj.position.x -= 2.3f;
                    proj.tempTransform.scale(1.2f, 1.2f, 1.0f);
                }
                break;
            }
            case 8: {
                if (Repulsor.shotModel9 == null) {
                    Repulsor.shotModel9 = new ModelLoader();
                    Repulsor.shotModel9.load(EngineUtil.openResource(2131558499));
                    materialSlots[0] = Repulsor.darkMaterial;
                    Repulsor.shotModel9.assignMaterials(materialSlots);
                }
                proj.model = Repulsor.shotModel9;
                proj.bursts = true;
                // Ordinal 8 bursts with radius 4, the same as ordinal 10.
                proj.radius = 4.0f;
                if (source.facingRight) {
                    proj.velocity.x = 40.0f;
                    proj.position.x += 2.0f;
                    proj.tempTransform.scale(-1.0f, 1.0f, 1.0f);
                } else {
                    proj.velocity.x = -40.0f;
                    proj.position.x -= 2.0f;
                    proj.tempTransform.scale(1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 9: {
                if (Repulsor.shotModel10 == null) {
                    Repulsor.shotModel10 = new ModelLoader();
                    Repulsor.shotModel10.load(EngineUtil.openResource(2131558490));
                    // This case builds a fresh material through createMaterial from a texture
                    // loaded with textureDivisor. It runs only while shotModel10 is still null,
                    // and the material stays with the cached model.
                    materialSlots[0] = createMaterial(ImageUtil.loadTexture(2131558554, textureDivisor, null));
                    Repulsor.shotModel10.assignMaterials(materialSlots);
                }
                proj.model = Repulsor.shotModel10;
                proj.bursts = false;
                // A smaller drop than ordinal 5: over 10 units of travel at 40 units per second it
                // falls about 0.53.
                proj.velocity.y = -2.1f;
                if (source.facingRight) {
                    proj.velocity.x = 40.0f;
                    proj.position.x += 1.3f;
                    proj.tempTransform.scale(-1.0f, 1.0f, 1.0f);
                } else {
                    proj.velocity.x = -40.0f;
                    proj.position.x -= 1.3f;
                    proj.tempTransform.scale(1.0f, 1.0f, 1.0f);
                }
                break;
            }
            case 10: {
                Repulsor.loadMissileModel();
                proj.model = Repulsor.missileModel;
                proj.bursts = true;
                proj.radius = 4.0f;
                proj.position.y += 1.0f;
                // There is no facing branch for velocity because createEntity already negated moveSpeed
                // for left-facing actors. The x mirror here is the reverse of the other cases.
                proj.velocity.x = source.stats.moveSpeed;
                if (source.facingRight) {
                    proj.position.x += 0.45f;
                    proj.tempTransform.scale(0.9f, 1.1f, 1.0f);
                } else {
                    proj.position.x -= 0.45f;
                    proj.tempTransform.scale(-0.9f, 1.1f, 1.0f);
                }
                break;
            }
            default:
                break;
        }
        // Added whatever the kind, including the default case. updateProjectiles moves it from its
        // next pass.
        projectiles.add(proj);
    }

    public static void updateProjectiles() {
        // Walks backward, so removing the shot at index i leaves the lower, unvisited indices in
        // place. A shot is removed on the tick its paused flag becomes true.
        for (int i = projectiles.size() - 1; i > -1; i--) {
            Repulsor proj = (Repulsor) projectiles.get(i);
            int type = proj.shotKind;
            Vec3 pos = proj.position;
            // Kind 4 resolves at once. It repels around its own position, adds particle kind 1,
            // plays a burst at its grid index and is removed on the same tick without moving.
            if (type == 4) {
                proj.repel(pos);
                proj.paused = true;
                addParticle(1, pos);
                GameState.playBurst(GameState.toGridIndex(pos.x));
            } else {
                // Moves by velocity times deltaTime, so a shot at 40 units per second moves 0.64
                // over a 0.016 frame.
                pos.x += proj.velocity.x * EngineUtil.deltaTime;
                pos.y += proj.velocity.y * EngineUtil.deltaTime;
                // An untargeted shot flies until it crosses a base line. A targeted shot ends when
                // it passes its target's x.
                if (proj.target == null) {
                    if (type == 11) {
                        // Homing shot: lock onto the nearest enemy ahead within reach
                        BattleActor candidate = null;
                        float minDist = 100.0f;
                        int j = 0;
                        for (int sz = entities.size(); j < sz; j++) {
                            BattleActor e = (BattleActor) entities.get(j);
                            // Candidates must share the shot's lane, be on the other side and
                            // inside the field, and still lie ahead: a right-facing candidate must
                            // be left of the shot, a left-facing one right of it.
                            if (e.type != 5 && e != draggedItem && !e.dead
                                    && e.lane == proj.lane && e.facingRight != proj.facingRight
                                    && e.position.x > Hud.leftBaseX && e.position.x < Hud.rightBaseX
                                    && ((e.facingRight && e.position.x < pos.x)
                                            || (!e.facingRight && e.position.x > pos.x))) {
                                float d = (float) Math
                                        .sqrt(GameState.distanceSq(pos, e.position));
                                // Picks the nearest actor within 1 + that actor's halfWidth. Starting
                                // minDist at 100 means nothing at 100 or more is ever taken.
                                if (d < minDist && d < 1.0f + e.stats.halfWidth) {
                                    minDist = d;
                                    candidate = e;
                                }
                            }
                        }
                        // Once a target is set it is never searched for again. A null result is
                        // retried on the next tick.
                        proj.target = candidate;
                    }
                    float vx = proj.velocity.x;
                    // Moving right past rightBaseX ends the shot. In phase 5 it takes damage off
                    // playerBaseHp. recordAction fires only while playerBaseHp was still positive before this
                    // hit.
                    if (vx > 0.0f && pos.x > Hud.rightBaseX) {
                        proj.paused = true;
                        // Outside phase 5 a crossing still ends the shot and plays its effects,
                        // but takes no hp.
                        if (phase == 5) {
                            if (playerBaseHp > 0.0f) {
                                ServerSession.recordAction(6, proj.sourceLevel, 1,
                                        (int) proj.damage);
                            }
                            playerBaseHp -= proj.damage;
                        }
                        // Each hit on the right base advances its animator by twice the frame
                        // time.
                        Hud.rightBaseAnimator.update(EngineUtil.deltaTime * 2.0f);
                        if (proj.bursts) {
                            // A bursting shot steps 1 unit back toward the field before its
                            // effect, so the particle and the grid index for the sound are taken
                            // inside the field.
                            pos.x -= 1.0f;
                            if (proj.shotKind == 5) {
                                addParticle(1, pos);
                            } else {
                                addParticle(2, pos);
                            }
                            GameState.playBurst(GameState.toGridIndex(pos.x));
                        }
                    } else if (vx < 0.0f && pos.x < Hud.leftBaseX) {
                        proj.paused = true;
                        if (phase == 5) {
                            if (LevelState.enemyBaseHp > 0.0f) {
                                ServerSession.recordAction(6, proj.sourceLevel, 2,
                                        (int) proj.damage);
                            }
                            LevelState.enemyBaseHp -= proj.damage;
                        }
                        Hud.leftBaseAnimator.update(EngineUtil.deltaTime * 2.0f);
                        if (proj.bursts) {
                            pos.x += 1.0f;
                            if (proj.shotKind == 5) {
                                addParticle(1, pos);
                            } else {
                                addParticle(2, pos);
                            }
                            GameState.playBurst(GameState.toGridIndex(pos.x));
                        }
                    }
                } else {
                    float vx = proj.velocity.x;
                    Vec3 tPos = proj.target.position;
                    // A shot ends once it has passed its target's x in its direction of travel, so
                    // it can overshoot by up to one frame's movement. Lane and y are not compared.
                    if ((vx > 0.0f && pos.x > tPos.x) || (vx < 0.0f && pos.x < tPos.x)) {
                        proj.paused = true;
                        // Bursting shots (bursts set) go through repel and a particle instead of calling
                        // takeDamage.
                        if (proj.bursts) {
                            proj.repel(tPos);
                            if (proj.shotKind == 5) {
                                addParticle(1, pos);
                            } else {
                                addParticle(2, pos);
                            }
                            GameState.playBurst(GameState.toGridIndex(pos.x));
                        } else {
                            // Damage is cast to int, so 7.9 deals 7.
                            proj.target.takeDamage((int) proj.damage,
                                    proj.sourceLevel);
                        }
                    }
                }
            }
            if (proj.paused) {
                projectiles.remove(i);
            }
        }
    }

    /**
     * One logic tick, called once per frame. It runs the current phase's case, then
     * HudRenderer.update.
     */
    public static void updateLogic() {
        int tick = HudRenderer.openMenuId;
        // While openMenuId is non-zero only the camera eye is refreshed, since mode 3 moves
        // nothing. The HudRenderer.update call at the end is skipped as well.
        if (tick != 0) {
            updateCamera(3);
            return;
        }
        switch (phase) {
            case 1: {
                // Sound 3 plays once, as phase 1 turns into 2.
                GameState.playSound(3);
                phase = 2;
            }
            // fall through: start scrolling right away
            case 2: {
                HudRenderer.slideLevelTitle(true);
                updateCamera(1);
                // Phase 2 ends on the first tick the left pan passes the left view limit, and
                // phase 3 then starts panning back right.
                if (trackPosition.x < Hud.leftBaseX - 1.0f + halfViewWidth) {
                    phase = 3;
                }
                break;
            }
            case 3: {
                updateCamera(2);
                // The exit margin is 0.9, while updateCamera(2) clamps at 1.0 past rightBaseX, so
                // the pan can cross it. At 1.0 or more the clamped position would never pass the
                // test and phase 3 would not end.
                if (trackPosition.x > Hud.rightBaseX + 0.9f - halfViewWidth) {
                    HudRenderer.slideLevelTitle(false);
                    phase = 4;
                }
                break;
            }
            case 4: {
                // Phase 5 starts on the tick slideLevelTitle(false) returns true. When the profile
                // is not registered, the first card is highlighted at that point.
                if (HudRenderer.slideLevelTitle(false)) {
                    phase = 5;
                    if (!profile.registered && unitCards.size() > 0) {
                        GameState.highlightTarget(
                                ((SpriteHolder) unitCards.get(0)).node.position, 4, true);
                    }
                }
            }
            // fall through: the battle tick also runs in this phase
            case 5: {
                // Sends action 13 once, on the first battle tick that finds
                // BattleActor.rapidPlacementSeen set.
                if (BattleActor.rapidPlacementSeen && !rapidPlacementReported) {
                    rapidPlacementReported = true;
                    ServerSession.recordAction(13, 0, 0, 0);
                }
                // Music is checked at most once every 2000 ms of server time, and only while
                // GameState.animationOn is set. When nothing is playing, the old player is
                // released and the next of four tracks starts, with track 4 wrapping to 1.
                // lastMusicTime is reset even when a track is still playing.
                if (GameState.animationOn
                        && ServerSession.currentServerTime()
                                - GameState.lastMusicTime > 2000) {
                    if (GameState.music == null || !GameState.music.isPlaying()) {
                        if (GameState.music != null) {
                            GameState.music.release();
                        }
                        GameState.trackIndex++;
                        if (GameState.trackIndex > 4) {
                            GameState.trackIndex = 1;
                        }
                        switch (GameState.trackIndex) {
                            case 1: {
                                GameState.music = MediaPlayer.create(
                                        EngineUtil.activity, 2131558491);
                                break;
                            }
                            case 2: {
                                GameState.music = MediaPlayer.create(
                                        EngineUtil.activity, 2131558492);
                                break;
                            }
                            case 3: {
                                GameState.music = MediaPlayer.create(
                                        EngineUtil.activity, 2131558493);
                                break;
                            }
                            case 4: {
                                GameState.music = MediaPlayer.create(
                                        EngineUtil.activity, 2131558494);
                                break;
                            }
                        }
                        GameState.music.setVolume(0.8f, 0.8f);
                        GameState.music.start();
                    }
                    GameState.lastMusicTime = ServerSession
                            .currentServerTime();
                }
                // The battle tick sets the active flag each time. Phases 6 and 7 clear it.
                GameState.setActive(true);
                // Touch panning runs only in phases 4 and 5, the only callers of mode 0.
                updateCamera(0);
                LevelState.spawnTimer += EngineUtil.deltaTime;
                // The labelled block lets the lane check drop this spawn through break spawn while
                // the rest of the tick still runs. The phase == 5 test stops phase 4's
                // fall-through ticks from spawning, though their timer still grows.
                spawn:
                if (LevelState.spawnTimer > LevelState.spawnInterval && phase == 5) {
                    // Subtracting spawnInterval keeps the overshoot. Later branches overwrite the
                    // remainder to change the next gap. spawnTimer = spawnInterval * 0.7 brings the next
                    // spawn 0.3 * spawnInterval later, so with spawnInterval 4 it comes after 1.2. spawnInterval - 0.2
                    // gives 0.2, and -2.2 gives spawnInterval + 2.2.
                    LevelState.spawnTimer -= LevelState.spawnInterval;
                    // Past wave 9, no more spawns come once LevelState.spawnCount reaches 50, but
                    // the timer is still reduced each interval.
                    boolean spawned = false;
                    if (wave > 9 && LevelState.spawnCount >= 50) {
                        spawned = true;
                    }
                    if (LevelState.queue.size() > 0 && !spawned) {
                        // Only spawn while some lane has at least as many pieces as friendly actors
                        if ((LevelState.modeFlags & 0x80) > 0) {
                            // Lanes 1 to 5 are tested in order, and the first lane where the
                            // pieces match or outnumber the friendly actors allows the spawn.
                            boolean laneOpen = false;
                            for (int testLane = 1; testLane < 6; testLane++) {
                                if (LevelState.countLowPieces(testLane, true)
                                        >= countRightFacing(testLane)) {
                                    laneOpen = true;
                                    break;
                                }
                            }
                            if (!laneOpen) {
                                break spawn;
                            }
                        }
                        // Strategies run in a fixed order, each gated by a modeFlags bit and
                        // skipped once one has decided: 0x40, 0x24, 0x08, 0x10, 0x02, then 0x01
                        // for a random lane. A spawnType of 1 means no set type, so dispatch takes
                        // the entry from pickWeightedIndex.
                        int targetLane = 0;
                        int spawnType = 1;
                        boolean decided = false;
                        // Bit 0x40 takes the first lane where hasTypeFour(lane, false) holds and
                        // the other four checks fail, preferring a queued type 4, then 2, then 3.
                        // Types 2 and 3 also shorten the next gap. The first such lane ends the
                        // search even when none of those types is queued, leaving decided false.
                        if ((LevelState.modeFlags & 0x40) > 0) {
                            for (int testLane = 1; testLane < 6; testLane++) {
                                if (LevelState.hasTypeFour(testLane, false)
                                        && !LevelState.hasTypeFour(testLane, true)
                                        && !LevelState.hasBlockingPiece(testLane, true)
                                        && !LevelState.hasBlockingPiece(testLane, false)
                                        && !LevelState.hasCluster(testLane, true)) {
                                    if (LevelState.indexOfType(4) != -1) {
                                        spawnType = 4;
                                        targetLane = testLane;
                                        decided = true;
                                    } else if (LevelState.indexOfType(2) != -1) {
                                        LevelState.spawnTimer = LevelState.spawnInterval * 0.7f;
                                        spawnType = 2;
                                        targetLane = testLane;
                                        decided = true;
                                    } else if (LevelState.indexOfType(3) != -1) {
                                        LevelState.spawnTimer = LevelState.spawnInterval * 0.7f;
                                        spawnType = 3;
                                        targetLane = testLane;
                                        decided = true;
                                    }
                                    break;
                                }
                            }
                        }
                        // Bit 0x24 takes the first lane where countLowPieces exceeds the count of
                        // right-facing actors. Only bit 0x20 also pulls the next spawn close:
                        // about 0.2 later past wave 9, and 0.05 later otherwise.
                        if ((LevelState.modeFlags & 0x24) > 0 && !decided) {
                            for (int testLane = 1; testLane < 6; testLane++) {
                                if (LevelState.countLowPieces(testLane, false)
                                        > countRightFacing(testLane)) {
                                    if ((LevelState.modeFlags & 0x20) > 0) {
                                        if (wave > 9) {
                                            LevelState.spawnTimer = LevelState.spawnInterval - 0.2f;
                                        } else {
                                            LevelState.spawnTimer = LevelState.spawnInterval - 0.05f;
                                        }
                                    }
                                    targetLane = testLane;
                                    decided = true;
                                    break;
                                }
                            }
                        }
                        // Counter the first heavy unit in the queue on a lane without a heavy defender
                        if ((LevelState.modeFlags & 8) > 0 && !decided) {
                            int qs = LevelState.queue.size();
                            for (int qi = 0; qi < qs; qi++) {
                                SpriteHolder qh = (SpriteHolder) LevelState.queue.get(qi);
                                int queuedType = androidx.fragment.app.EnumNumbers.ordinal(qh.kind);
                                // Only queued entries with ordinal 4, 5, 8 or 9 are looked at. The
                                // break after the lane search ends this loop at the first such
                                // entry, whether or not a lane was found.
                                if (queuedType != 4 && queuedType != 5 && queuedType != 8 && queuedType != 9) {
                                    continue;
                                }
                                laneSearch:
                                for (int testLane = 1; testLane < 6; testLane++) {
                                    // A lane is skipped when a living right-facing actor of those
                                    // ordinals already holds it, or when hasCluster(lane, false)
                                    // is false.
                                    boolean busy = false;
                                    int es = entities.size();
                                    for (int ei = 0; ei < es; ei++) {
                                        BattleActor ea = (BattleActor) entities.get(ei);
                                        if (ea != draggedItem && !ea.dead
                                                && ea.lane == testLane
                                                && ea.facingRight) {
                                            int actorType = androidx.fragment.app.EnumNumbers.ordinal(ea.type);
                                            if (actorType == 4 || actorType == 5 || actorType == 8
                                                    || actorType == 9) {
                                                busy = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (busy || !LevelState.hasCluster(testLane, false)) {
                                        continue;
                                    }
                                    // Type 5 is placed only where canPlace would allow it.
                                    // clusterX must be at least 7 units inside both field edges,
                                    // and no facing-right type-5 actor may be in this lane within
                                    // 2 units. Otherwise the choice falls back to 10, then 9, then
                                    // 6.
                                    placement: {
                                        if (LevelState.indexOfType(5) != -1) {
                                            float clusterX = LevelState.clusterX;
                                            if (!(clusterX < Hud.leftBaseX + 7.0f)
                                                    && !(clusterX > Hud.rightBaseX - 7.0f)) {
                                                boolean occupied = false;
                                                int ps = entities.size();
                                                for (int pi = 0; pi < ps; pi++) {
                                                    BattleActor pa = (BattleActor) entities.get(pi);
                                                    if (pa.type == 5 && pa.facingRight
                                                            && pa.lane == testLane
                                                            && Math.abs(pa.position.x
                                                                    - clusterX) < 2.0f) {
                                                        occupied = true;
                                                        break;
                                                    }
                                                }
                                                if (!occupied) {
                                                    // The type-5 choice also sets
                                                    // LevelState.placeAtClusterX for the dispatch below.
                                                    LevelState.placeAtClusterX = true;
                                                    targetLane = testLane;
                                                    spawnType = 5;
                                                    break placement;
                                                }
                                            }
                                        }
                                        if (LevelState.indexOfType(10) != -1) {
                                            targetLane = testLane;
                                            spawnType = 10;
                                        } else if (LevelState.indexOfType(9) != -1) {
                                            targetLane = testLane;
                                            spawnType = 9;
                                        } else {
                                            // When none of 10, 9 or 6 is queued, break laneSearch
                                            // leaves without setting decided, so the later
                                            // strategies still run.
                                            if (LevelState.indexOfType(6) == -1) {
                                                break laneSearch;
                                            }
                                            targetLane = testLane;
                                            spawnType = 6;
                                        }
                                    }
                                    // Reached only when this lane produced a spawn type. It marks
                                    // the choice made and stops the lane search.
                                    decided = true;
                                    break;
                                }
                                break;
                            }
                        }
                        if ((LevelState.modeFlags & 0x10) > 0 && !decided) {
                            // Bit 0x10 always decides, spreading spawns over lanes through
                            // usedLanes. Short of a full round it sets spawnTimer to spawnInterval
                            // times 0.9, so the next spawn comes a tenth of an interval later.
                            targetLane = LevelState.pickUnusedLane();
                            if (LevelState.usedLanes[0] > 0
                                    && LevelState.usedLanes[1] > 0
                                    && LevelState.usedLanes[2] > 0
                                    && LevelState.usedLanes[3] > 0
                                    && LevelState.usedLanes[4] > 0) {
                                // pickUnusedLane runs before the full check, so the pick that
                                // fills the fifth slot triggers the reset. It also sets spawnTimer to
                                // -2.2, which puts the next spawn spawnInterval + 2.2 away.
                                LevelState.usedLanes[0] = (LevelState.usedLanes[1] =
                                        LevelState.usedLanes[2] = LevelState.usedLanes[3] =
                                        LevelState.usedLanes[4] = 0);
                                LevelState.spawnTimer = -2.2f;
                            } else {
                                LevelState.spawnTimer = LevelState.spawnInterval * 0.9f;
                            }
                            decided = true;
                        }
                        // Bit 0x02 resets usedLanes before it picks, so unlike 0x10 the pick after
                        // the fifth lane starts a fresh round with no added delay.
                        if ((LevelState.modeFlags & 2) > 0 && !decided) {
                            if (LevelState.usedLanes[0] > 0
                                    && LevelState.usedLanes[1] > 0
                                    && LevelState.usedLanes[2] > 0
                                    && LevelState.usedLanes[3] > 0
                                    && LevelState.usedLanes[4] > 0) {
                                LevelState.usedLanes[0] = (LevelState.usedLanes[1] =
                                        LevelState.usedLanes[2] = LevelState.usedLanes[3] =
                                        LevelState.usedLanes[4] = 0);
                            }
                            targetLane = LevelState.pickUnusedLane();
                            decided = true;
                        }
                        // A random lane from 1 to 5 is used only when bit 0x01 is set and no
                        // strategy decided. Otherwise targetLane is used, and it is still 0 when
                        // nothing decided.
                        int lane = (LevelState.modeFlags & 1) > 0 && !decided
                                ? randomInRange(1, 5) : targetLane;
                        // For any spawnType other than 1, dispatch gets the queue index of that
                        // type. For 1 it gets the index pickWeightedIndex returns.
                        LevelState.dispatch(spawnType != 1 ? LevelState.indexOfType(spawnType)
                                : LevelState.pickWeightedIndex(), lane);
                    }
                }
                // Shots move before the actors update. Any actor marked finished is removed below,
                // and shots aimed at it lose their target, so they fall back to the base-line
                // tests.
                updateProjectiles();
                // Walks backward, so removing a finished actor keeps the unvisited indices valid.
                for (int i = entities.size() - 1; i > -1; i--) {
                    BattleActor actor = (BattleActor) entities.get(i);
                    if (actor.finished) {
                        BattleActor removed =
                                (BattleActor) entities.remove(i);
                        for (int j = 0, rsz = projectiles.size(); j < rsz; j++) {
                            Repulsor p = (Repulsor) projectiles.get(j);
                            if (p.target == removed) {
                                p.target = null;
                            }
                        }
                    } else if (draggedItem == actor) {
                        // The dragged actor receives only update(2) and is never given a target.
                        actor.update(2);
                    } else {
                        Vec3 pos = actor.position;
                        // Actors outside the field get no target and fall through to the wall test
                        // below.
                        if (pos.x > Hud.leftBaseX && pos.x < Hud.rightBaseX) {
                            // Type-5 actors take the nearest opposing actor in reach on either
                            // side. All others only take one ahead of them. Reach is the actor's
                            // own reach + halfWidth plus the other's halfWidth.
                            if (actor.type == 5) {
                                float minDist = 100.0f;
                                BattleActor targetCandidate = null;
                                // With reach 2 and its own halfWidth 0.5, an actor takes an
                                // opposing actor of halfWidth 0.5 within 3 units.
                                float reach =
                                        actor.stats.reach + actor.stats.halfWidth;
                                int n = entities.size();
                                for (int j = 0; j < n; j++) {
                                    BattleActor other = (BattleActor) entities.get(j);
                                    if (other.type != 5 && other != draggedItem
                                            && !other.dead && other.lane == actor.lane
                                            && other.facingRight != actor.facingRight) {
                                        Vec3 op = other.position;
                                        if (op.x > Hud.leftBaseX
                                                && op.x < Hud.rightBaseX) {
                                            float dd = (float) Math
                                                    .sqrt(GameState.distanceSq(pos, op));
                                            if (dd < minDist
                                                    && dd < other.stats.halfWidth + reach) {
                                                minDist = dd;
                                                targetCandidate = other;
                                            }
                                        }
                                    }
                                }
                                // target is rewritten every tick, so an actor moves to a nearer
                                // enemy as soon as one comes into reach, and drops its target once
                                // none is left.
                                actor.target = targetCandidate;
                            } else {
                                float minDist = 100.0f;
                                BattleActor targetCandidate = null;
                                float reach =
                                        actor.stats.reach + actor.stats.halfWidth;
                                int n = entities.size();
                                for (int j = 0; j < n; j++) {
                                    BattleActor other = (BattleActor) entities.get(j);
                                    if (other.type != 5 && other != draggedItem
                                            && !other.dead && other.lane == actor.lane
                                            && other.facingRight != actor.facingRight) {
                                        Vec3 op = other.position;
                                        if (op.x > Hud.leftBaseX
                                                && op.x < Hud.rightBaseX
                                                && ((other.facingRight && op.x < pos.x)
                                                        || (!other.facingRight
                                                                && op.x > pos.x))) {
                                            float dd = (float) Math
                                                    .sqrt(GameState.distanceSq(pos, op));
                                            if (dd < minDist
                                                    && dd < other.stats.halfWidth + reach) {
                                                minDist = dd;
                                                targetCandidate = other;
                                            }
                                        }
                                    }
                                }
                                actor.target = targetCandidate;
                            }
                        } else {
                            actor.target = null;
                        }
                        // update(4) runs when a target was found or when the actor is within speed
                        // + halfWidth of the edge it faces. update(1) runs otherwise.
                        if (actor.target != null) {
                            actor.update(4);
                        } else {
                            // With rightBaseX 30, reach 2 and halfWidth 0.5, a right-facing actor
                            // counts as at the wall once its x passes 27.5.
                            boolean atWall;
                            if (actor.facingRight) {
                                atWall = pos.x
                                        > Hud.rightBaseX - actor.stats.reach
                                        - actor.stats.halfWidth;
                            } else {
                                atWall = pos.x
                                        < Hud.leftBaseX + actor.stats.reach
                                        + actor.stats.halfWidth;
                            }
                            if (atWall) {
                                actor.update(4);
                            } else {
                                actor.update(1);
                            }
                        }
                    }
                }
                // Health bars for both sides are laid out after every actor has updated.
                HudRenderer.layoutBars(true);
                HudRenderer.layoutBars(false);
                boolean roundOver = false;
                boolean win = false;
                // Checked first, so running out of playerBaseHp ends the round as a loss even if the win
                // test would also pass this tick.
                if (playerBaseHp <= 0.0f) {
                    roundOver = true;
                    phase = 7;
                } else {
                    boolean onlyWave = false;
                    int cardCount = unitCards.size();
                    // True when unitCards is empty or holds exactly one entry, of type 5.
                    if (cardCount <= 1 && (cardCount != 1
                            || ((SpriteHolder) unitCards.get(0)).kind == 5)) {
                        onlyWave = true;
                    }
                    // In that case the round ends in phase 8 when no left-facing actor remains,
                    // including when entities is empty, and endRound gets 0.
                    if (onlyWave) {
                        boolean allAllied = true;
                        for (int i = 0, n = entities.size(); i < n; i++) {
                            if (!((BattleActor) entities.get(i)).facingRight) {
                                allAllied = false;
                                break;
                            }
                        }
                        if (allAllied) {
                            roundOver = true;
                            phase = 8;
                        }
                    }
                    // Reached only when neither loss test ended the round. LevelState.enemyBaseHp is
                    // worn down by shots crossing leftBaseX.
                    if (!roundOver && LevelState.enemyBaseHp <= 0.0f) {
                        roundOver = true;
                        phase = 6;
                        win = true;
                    }
                }
                // endRound runs once, on the tick phase leaves 5, since later ticks run cases 6, 7
                // or 8.
                if (roundOver) {
                    endRound(win ? 1 : 0);
                }
                break;
            }
            // Phase 6 pans left to the left limit and clamps there, playing the collapse with true
            // each tick. Once isCollapseFinished(true), sound 5 plays and result menu 3 opens
            // unless a menu is already open.
            case 6: {
                GameState.setActive(false);
                updateCamera(1);
                // Shots keep flying in phases 6 and 7, while actors no longer update.
                updateProjectiles();
                if (trackPosition.x < Hud.leftBaseX - 1.0f + halfViewWidth) {
                    trackPosition.x = Hud.leftBaseX - 1.0f + halfViewWidth;
                    Hud.playCollapse(true);
                    if (Hud.isCollapseFinished(true)) {
                        GameState.playSound(5);
                        if (HudRenderer.openMenuId == 0) {
                            HudRenderer.buildMenu(3);
                            GameRenderer.mode = 8;
                        }
                    }
                }
                break;
            }
            // Phase 7 mirrors phase 6 toward the right, clamped at the same 0.9 margin phase 3
            // uses, with collapse false and sound 6.
            case 7: {
                GameState.setActive(false);
                updateCamera(2);
                updateProjectiles();
                if (trackPosition.x > Hud.rightBaseX + 0.9f - halfViewWidth) {
                    trackPosition.x = Hud.rightBaseX + 0.9f - halfViewWidth;
                    Hud.playCollapse(false);
                    if (Hud.isCollapseFinished(false)) {
                        GameState.playSound(6);
                        if (HudRenderer.openMenuId == 0) {
                            HudRenderer.buildMenu(3);
                            GameRenderer.mode = 8;
                        }
                    }
                }
                break;
            }
            case 8: {
                // tick is 0 whenever this case is reached, since a non-zero openMenuId returned at
                // the top, so phase 8 builds the menu on its first tick.
                if (tick == 0) {
                    HudRenderer.buildMenu(3);
                    GameRenderer.mode = 8;
                }
                break;
            }
            default:
                break;
        }
        // Runs after every phase, including unknown ones, and is skipped only while a menu is
        // open.
        HudRenderer.update();
    }

    /**
     * Creates an actor in lane 0 with tuned stats and adds it to entities. Its id is the
     * current nextId, which is 3 after resetGame and rises by one per call, so actors created
     * between resets get distinct ids.
     */
    public static BattleActor createEntity(int type, int level, boolean facingRight) {
        BattleActor e = new BattleActor();
        e.animator = null;
        e.position = new Vec3();
        e.scaleMatrix = new Matrix4();
        e.lane = 0;
        e.finished = false;
        e.dead = false;
        e.alwaysDrawn = false;
        e.walking = true;
        e.deathTime = 0.0f;
        e.attackTimer = 0.0f;
        e.alpha = 1.0f;
        e.healthBarTime = -1.0f;
        e.speedFactor = 1.0f;
        e.stats = new PhysicsParams();
        // applyTuning fills stats from type and level before the facing sign is applied to
        // moveSpeed below.
        PhysicsParams.applyTuning(type, level, e.stats);
        e.type = type;
        e.facingRight = facingRight;
        e.id = nextId;
        // loadModels(type) runs before the switch reads the per-type animations and controllers
        // from BattleActor.
        BattleActor.loadModels(type);
        // Each ordinal picks its animation and a uniform scale, with a negative x scale for
        // right-facing actors. Ordinal 4 is never mirrored and starts at alpha 0 when facing
        // right. Ordinal 12 is mirrored whatever the facing and loads the missile model.
        switch (androidx.fragment.app.EnumNumbers.ordinal(type)) {
            case 1: {
                e.currentAnim = BattleActor.typeOneWalkAnim;
                if (facingRight) {
                    e.scaleMatrix.scale(-1.4f, 1.4f, 1.0f);
                } else {
                    e.scaleMatrix.scale(1.4f, 1.4f, 1.0f);
                }
                break;
            }
            case 2: {
                e.currentAnim = BattleActor.typeTwoWalkAnim;
                if (facingRight) {
                    e.scaleMatrix.scale(-1.4f, 1.4f, 1.0f);
                } else {
                    e.scaleMatrix.scale(1.4f, 1.4f, 1.0f);
                }
                break;
            }
            case 3: {
                e.currentAnim = BattleActor.typeThreeWalkAnim;
                if (facingRight) {
                    e.scaleMatrix.scale(-1.4f, 1.4f, 1.0f);
                } else {
                    e.scaleMatrix.scale(1.4f, 1.4f, 1.0f);
                }
                break;
            }
            case 4: {
                e.scaleMatrix.scale(1.3f, 1.3f, 1.0f);
                if (facingRight) {
                    e.alpha = 0.0f;
                }
                break;
            }
            case 5: {
                e.currentAnim = BattleActor.typeFiveWalkAnim;
                if (facingRight) {
                    e.scaleMatrix.scale(-1.5f, 1.5f, 1.0f);
                } else {
                    e.scaleMatrix.scale(1.5f, 1.5f, 1.0f);
                }
                break;
            }
            case 6: {
                e.initAnimation(BattleActor.typeSixController);
                if (facingRight) {
                    e.scaleMatrix.scale(-1.3f, 1.3f, 1.0f);
                } else {
                    e.scaleMatrix.scale(1.3f, 1.3f, 1.0f);
                }
                break;
            }
            case 7: {
                e.initAnimation(BattleActor.typeSevenController);
                if (facingRight) {
                    e.scaleMatrix.scale(-1.2f, 1.2f, 1.0f);
                } else {
                    e.scaleMatrix.scale(1.2f, 1.2f, 1.0f);
                }
                break;
            }
            case 8: {
                e.initAnimation(BattleActor.typeEightController);
                e.alwaysDrawn = true;
                if (facingRight) {
                    e.scaleMatrix.scale(-1.5f, 1.5f, 1.0f);
                } else {
                    e.scaleMatrix.scale(1.5f, 1.5f, 1.0f);
                }
                break;
            }
            case 9: {
                e.initAnimation(BattleActor.typeNineController);
                e.alwaysDrawn = true;
                if (facingRight) {
                    e.scaleMatrix.scale(-2.1f, 2.3f, 1.0f);
                } else {
                    e.scaleMatrix.scale(2.1f, 2.3f, 1.0f);
                }
                break;
            }
            case 10: {
                e.currentAnim = BattleActor.typeTenWalkAnim;
                if (facingRight) {
                    e.scaleMatrix.scale(-1.4f, 1.4f, 1.0f);
                } else {
                    e.scaleMatrix.scale(1.4f, 1.4f, 1.0f);
                }
                break;
            }
            case 11: {
                e.currentAnim = BattleActor.typeElevenWalkAnim;
                if (facingRight) {
                    e.scaleMatrix.scale(-1.2f, 1.2f, 1.0f);
                } else {
                    e.scaleMatrix.scale(1.2f, 1.2f, 1.0f);
                }
                break;
            }
            case 12: {
                e.scaleMatrix.scale(-0.9f, 1.1f, 1.0f);
                Repulsor.loadMissileModel();
                break;
            }
            default:
                break;
        }
        // Negated after the switch so moveSpeed carries the facing sign. launchProjectile uses it
        // directly as a shot's x velocity.
        if (!facingRight) {
            e.stats.moveSpeed = -e.stats.moveSpeed;
        }
        nextId++;
        entities.add(e);
        return e;
    }

    /** Places a held-back unit at its wall in its lane. */
    public static void placePendingUnit(BattleActor actor) {
        actor.reset(actor.lane);
    }

    /**
     * Removes actor by identity and clears every shot aimed at it. Only the first occurrence is
     * removed, and nothing happens when actor is absent.
     */
    public static void removeEntity(BattleActor actor) {
        for (int i = 0, n = entities.size(); i < n; i++) {
            if (entities.get(i) == actor) {
                // The scan returns right after the single remove, so index i never goes stale.
                for (int j = 0, m = projectiles.size(); j < m; j++) {
                    Repulsor p = (Repulsor) projectiles.get(j);
                    if (p.target == actor) {
                        p.target = null;
                    }
                }
                entities.remove(i);
                return;
            }
        }
    }

    /**
     * Queues a particle at a copy of position. The model for its kind is loaded only on first use.
     * Cases 0 and 1 share the spinner material, created by whichever loads first.
     */
    public static void addParticle(int kind, Vec3 position) {
        FrameCounter eff = new FrameCounter();
        eff.position = new Vec3();
        eff.finished = false;
        eff.frame = 0;
        eff.age = 0.0f;
        eff.kind = kind;
        eff.position.copyFrom(position);
        renderState.visible = false;
        // Cases key on the ordinal of kind. Each one breaks early when its model already exists,
        // so later particles of that kind reuse the cached model and material. Other ordinals load
        // nothing and are still queued.
        switch (androidx.fragment.app.EnumNumbers.ordinal(eff.kind)) {
            case 0: {
                if (FrameCounter.explosionModel1 != null) {
                    break;
                }
                FrameCounter.explosionModel1 = new ModelLoader();
                FrameCounter.explosionModel1.load(EngineUtil.openResource(2131558413));
                // Cases 0 and 1 share explosionFrames and explosionMaterial. Whichever case runs
                // first creates them, and the second only loads its own model.
                if (FrameCounter.explosionMaterial == null) {
                    FrameCounter.explosionFrames = ImageUtil.loadTexture(2131558543,
                            textureDivisor, null);
                    FrameCounter.explosionFrames.reloadPending = false;
                    FrameCounter.explosionMaterial = createMaterial(
                            FrameCounter.explosionFrames);
                }
                materialSlots[0] = FrameCounter.explosionMaterial;
                FrameCounter.explosionModel1.assignMaterials(materialSlots);
                break;
            }
            case 1: {
                if (FrameCounter.explosionModel2 != null) {
                    break;
                }
                FrameCounter.explosionModel2 = new ModelLoader();
                FrameCounter.explosionModel2.load(EngineUtil.openResource(2131558414));
                if (FrameCounter.explosionMaterial == null) {
                    FrameCounter.explosionFrames = ImageUtil.loadTexture(2131558543,
                            textureDivisor, null);
                    FrameCounter.explosionFrames.reloadPending = false;
                    FrameCounter.explosionMaterial = createMaterial(
                            FrameCounter.explosionFrames);
                }
                materialSlots[0] = FrameCounter.explosionMaterial;
                FrameCounter.explosionModel2.assignMaterials(materialSlots);
                break;
            }
            case 2: {
                if (FrameCounter.glowModel != null) {
                    break;
                }
                FrameCounter.glowModel = new ModelLoader();
                FrameCounter.glowModel.load(EngineUtil.openResource(2131558415));
                FrameCounter.glowFrames = ImageUtil.loadTexture(2131558544,
                        textureDivisor, null);
                FrameCounter.glowFrames.reloadPending = false;
                FrameCounter.glowMaterial = createMaterial(FrameCounter.glowFrames);
                materialSlots[0] = FrameCounter.glowMaterial;
                FrameCounter.glowModel.assignMaterials(materialSlots);
                break;
            }
        }
        // Every particle is queued whatever its kind, and render ages it from its next frame.
        particles.add(eff);
    }

    /**
     * Counts living, non-dragged, non-type-5 actors facing right in the lane.
     */
    public static int countRightFacing(int lane) {
        int count = 0;
        for (int i = 0, n = entities.size(); i < n; i++) {
            BattleActor e = (BattleActor) entities.get(i);
            if (e != draggedItem && e.type != 5 && !e.dead && e.lane == lane && e.facingRight) {
                count++;
            }
        }
        return count;
    }

    /**
     * Replaces all card entries. Each old entry loses its HUD icon and its texture bitmaps. Each
     * new row is {type, count, variant}, and rows that end up with the same type and variant merge
     * through addCard.
     */
    public static void restoreCards(ArrayList rows) {
        // Removes from the end, so each removal leaves the lower indices where they were.
        for (int i = unitCards.size() - 1; i > -1; i--) {
            SpriteHolder sh = (SpriteHolder) unitCards.get(i);
            if (sh.node != null) {
                HudRenderer.removeItem(sh.node);
            }
            GlTexture tex = sh.material.getTexture();
            tex.keepBitmaps = false;
            tex.bitmaps = null;
            sh.material.getTexture().reset();
            unitCards.remove(i);
        }
        for (int i = 0, n = rows.size(); i < n; i++) {
            int[] row = (int[]) rows.get(i);
            // row[0] goes through BattleActor.toType before addCard, and row[1] is the amount
            // added. An empty list leaves unitCards empty.
            addCard(BattleActor.toType(row[0]), row[1], row[2]);
        }
    }

    /**
     * gap = goal - rankPoints, divided by 30 in integer division, which truncates toward zero.
     * Going up, 4 + gap / 30 is kept within 1 to 20, so gap 90 gives 7 and gap -150 gives 1. Going
     * down, ranks below 50 get 0. Otherwise -4 + gap / 30 is kept within -20 to -1, so gap 60
     * gives -2 and gap -300 gives -14.
     */
    public static int getBonusStep(boolean up) {
        // ServerSession.opponent and profile must both be set. gap is positive when the opponent
        // ranks higher.
        int gap = ServerSession.opponent.rankPoints - profile.rankPoints;
        int step;
        if (up) {
            step = 4 + gap / 30;
            if (step < 1) {
                step = 1;
            }
            if (step > 20) {
                step = 20;
            }
        } else {
            if (profile.rankPoints < 50) {
                return 0;
            }
            step = -4 + gap / 30;
            if (step > -1) {
                step = -1;
            }
            if (step < -20) {
                step = -20;
            }
        }
        return step;
    }

    /**
     * outcome 0 takes the non-win path and any other value the win path. Both add coinGain to
     * tierPoints, reset the limits and send one result request if none is in flight.
     */
    public static void endRound(int outcome) {
        if (draggedItem != null) {
            removeEntity(draggedItem);
            draggedItem = null;
        }
        // On a non-win, GameState.count above 7 earns 1 coin at wave 9 or below. Otherwise nothing
        // is earned.
        if (outcome == 0) {
            GameState.mode = 2;
            if (wave > 9) {
                GameState.coinGain = 0;
            } else if (GameState.count > 7) {
                GameState.coinGain = 1;
            } else {
                GameState.coinGain = 0;
            }
        } else {
            GameState.mode = 1;
            // A win earns 3 coins, or 1 past wave 9.
            if (wave > 9) {
                GameState.coinGain = 1;
            } else {
                GameState.coinGain = 3;
            }
            // playerBaseHp 30 out of a scaled cost of 120 gives progress 75.
            GameState.percent = 100
                    - (int) ((playerBaseHp / PlayerProfile
                                    .getBaseHp(profile.baseLevel)) * 100.0f);
        }
        profile.tierPoints += GameState.coinGain;
        // The cap grows with tier: 6 at tier 0 and 9 at tier 1. At most one level-up happens
        // per call.
        int cap = 3 + (3 * (profile.tier + 1));
        // With tierPoints 5 at tier 0 and a gain of 3, the total of 8 reaches the cap of 6. tier
        // becomes 1 and 2 points carry over.
        if (profile.tierPoints >= cap) {
            GameState.hasBadges = true;
            profile.tier++;
            profile.tierPoints -= cap;
        }
        // Past wave 9 the limits are fixed shares of baseLimit: with baseLimit 200, limitHigh is
        // 180 and limitLow 60.
        if (wave > 9) {
            GameState.limitHigh = (int) (0.9f * GameState.baseLimit);
            GameState.limitLow = (int) (GameState.baseLimit * 0.3f);
        } else {
            float mult = 0.5f * GameState.baseLimit;
            // Otherwise half of baseLimit is scaled by battleLevel band: 1.3 up to 10, 1.2 up to
            // 20, 1.1 up to 50, 1.0 up to 120, 0.9 up to 200, and 0.8 above that.
            if (profile.battleLevel < 11) {
                mult *= 1.3f;
            } else if (profile.battleLevel < 21) {
                mult *= 1.2f;
            } else if (profile.battleLevel < 51) {
                mult *= 1.1f;
            } else if (profile.battleLevel < 121) {
                mult *= 1.0f;
            } else if (profile.battleLevel < 201) {
                mult *= 0.9f;
            } else {
                mult *= 0.8f;
            }
            GameState.limitHigh = (int) mult;
            // limitLow is limitHigh scaled by the share of playerBaseHp left. With baseLimit 200 and
            // battleLevel 15, limitHigh is 120, and half the playerBaseHp left gives 60.
            GameState.limitLow = (int) (GameState.limitHigh * playerBaseHp / PlayerProfile
                            .getBaseHp(profile.baseLevel));
        }
        // While a request is in flight no result request is sent and idle is left
        // unchanged.
        if (!ServerSession.requesting) {
            // idle is cleared before the request goes out. A registered profile sends request 3
            // and any other sends request 1.
            GameState.idle = false;
            if (profile.registered) {
                ServerSession.sendRequest(3);
            } else {
                ServerSession.sendRequest(1);
            }
        }
    }

    /**
     * Builds a material with all four colour channels at 1 and defaultShader, with tex in texture
     * slot 0, replacing any texture already there.
     */
    public static Material createMaterial(GlTexture tex) {
        Material mat = new Material();
        mat.color[0] = 1.0f;
        mat.color[1] = 1.0f;
        mat.color[2] = 1.0f;
        mat.color[3] = 1.0f;
        mat.shader = defaultShader;
        if (mat.textures.size() < 0) {
            return mat;
        }
        if (mat.textures.size() > 0) {
            mat.textures.set(0, tex);
        } else {
            mat.textures.add(0, tex);
        }
        return mat;
    }

    /**
     * Formats as hours : minutes : seconds, without padding and without leading zero parts.
     * 3,725,000 ms gives "1 : 2 : 5", 3,605,000 gives "1 : 0 : 5", 65,000 gives "1 : 5" and 999
     * gives "0".
     */
    public static String formatTime(long millis) {
        String res = "";
        long hours = millis / 3600000L;
        if (hours > 0) {
            millis -= hours * 3600000L;
            res += hours + " : ";
        }
        long minutes = millis / 60000L;
        if (minutes > 0 || hours > 0) {
            millis -= minutes * 60000L;
            res += minutes + " : ";
        }
        long seconds = millis / 1000L;
        res += seconds;
        return res;
    }

    /**
     * Banded by rankPoints with inclusive upper bounds: rank 50 gives 5, 51 gives 20, and 150 gives
     * 50.
     */
    public static int getEntryFee() {
        int rank = profile.rankPoints;
        // Ranks at or below 0 fall in the first band, with fee 5.
        int fee = 5;
        if (rank < 51) {
            fee = 5;
        } else if (rank < 101) {
            fee = 20;
        } else if (rank < 201) {
            fee = 50;
        } else if (rank < 501) {
            fee = 200;
        } else if (rank < 1001) {
            fee = 500;
        } else if (rank < 2001) {
            fee = 1000;
        } else {
            fee = 2000;
        }
        return fee;
    }

    /**
     * Decrements the first entry matching type and variant. At zero its icon and texture are
     * released, it leaves unitCards and the remaining entries are arranged again. Otherwise its
     * icon is redrawn with the new count. No match changes nothing.
     */
    public static void removeCard(int type, int variant) {
        for (int i = 0, size = unitCards.size(); i < size; i++) {
            SpriteHolder sh = (SpriteHolder) unitCards.get(i);
            if (sh.kind == type && sh.level == variant) {
                sh.count--;
                GlTexture tex = sh.material.getTexture();
                int n = sh.count;
                if (n == 0) {
                    HudRenderer.removeItem(sh.node);
                    tex.keepBitmaps = false;
                    tex.bitmaps = null;
                    tex.reset();
                    unitCards.remove(i);
                    HudRenderer.arrangeEntries();
                    return;
                }
                HudRenderer.drawEntryIcon(type, tex, n, sh.level);
                return;
            }
        }
    }

    /**
     * Sums count over the entries of list whose kind BattleActor.isCompatible accepts for kind. An
     * empty list gives 0.
     */
    public static int countUnits(ArrayList list, int kind) {
        int total = 0;
        for (int i = 0, n = list.size(); i < n; i++) {
            SpriteHolder sh = (SpriteHolder) list.get(i);
            if (BattleActor.isCompatible(sh.kind, kind)) {
                total += sh.count;
            }
        }
        return total;
    }

    /**
     * Entries are unique by type and variant: a match adds amount to its count, otherwise a new entry
     * loads its bitmap with amount.
     */
    public static void addCard(int type, int amount, int variant) {
        SpriteHolder sh = null;
        for (int i = 0, size = unitCards.size(); i < size; i++) {
            SpriteHolder candidate = (SpriteHolder) unitCards.get(i);
            if (candidate.kind == type && candidate.level == variant) {
                sh = candidate;
                break;
            }
        }
        if (sh == null) {
            sh = new SpriteHolder(type);
            sh.loadBitmap(amount, variant);
            unitCards.add(sh);
        } else {
            sh.count += amount;
            // The icon is redrawn so the count it shows follows the merged total.
            HudRenderer.drawEntryIcon(type, sh.material.getTexture(), sh.count, sh.level);
        }
    }

    /**
     * A spot is refused within 7 units of either field edge, or within 2 units of another type-5
     * actor on the same side and lane. actor itself is ignored.
     */
    public static boolean canPlace(BattleActor actor) {
        // With leftBaseX -30 and rightBaseX 30, only x from -23 to 23 passes this test.
        if (actor.position.x < Hud.leftBaseX + 7.0f
                || actor.position.x > Hud.rightBaseX - 7.0f) {
            return false;
        }
        for (int j = 0, n = entities.size(); j < n; j++) {
            BattleActor a = (BattleActor) entities.get(j);
            if (a.type == 5 && a.facingRight == actor.facingRight && a.lane == actor.lane && a != actor
                    && Math.abs(a.position.x - actor.position.x) < 2.0f) {
                return false;
            }
        }
        return true;
    }

    /**
     * Inclusive at both ends. Math.random in [0, 1) times (max - min + 1), truncated, gives 0 to
     * max - min, so the range 1 to 5 gives each lane a chance of one in five. A max at or below
     * min returns min.
     */
    public static int randomInRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + (int) (Math.random() * (max - min + 1));
    }
}
