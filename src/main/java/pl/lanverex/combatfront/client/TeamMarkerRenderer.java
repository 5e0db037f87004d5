/*
 * Draws a camera-facing diamond above each teammate, and above drones piloted by teammates, during
 * the after-particles stage of level rendering. onRenderLevelStage walks the players, drawDrones
 * walks the entities, and both send each marker through draw, which decides its alpha from a
 * per-UUID occlusion cache shared across frames. A per-frame ray budget is passed into each draw
 * call and returned, so players and drones draw from one pool of six rays. prune runs after all
 * markers so entries touched this frame are not dropped.
 */
package pl.lanverex.combatfront.client;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

final class TeamMarkerRenderer {
    private static final double HEAD_CLEARANCE = 0.95D;
    // Drone markers sit lower above the bounding box than player markers.
    private static final double DRONE_CLEARANCE = 0.35D;
    // Occlusion results are kept per entity UUID and dropped once the entity
    // has not been seen for this long.
    private static final long FORGET_AFTER_MS = 5000L;
    /**
     * Accessed only from the render callback and its helpers; entries hold the last occlusion
     * result, when it was sampled, and when the entity was last drawn.
     */
    private static final Map<UUID, Occlusion> occlusionCache = new HashMap<>();
    private static long lastPrune;

    private static final class Occlusion {
        boolean occluded;
        long sampledAt;
        long seenAt;
    }

    private TeamMarkerRenderer() {
    }

    static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // Without a level or player there is nothing to draw, and cached UUIDs from the old
            // world would only linger, so the cache is emptied.
            occlusionCache.clear();
            return;
        }

        int localTeam = CombatFrontClientState.teamForPlayer(mc, mc.f_91074_.m_6302_());
        // Only players on one of the two teams see markers; any other team value skips rendering
        // and also skips pruning for this frame.
        if (localTeam != CombatFrontClientState.BLUE && localTeam != CombatFrontClientState.RED) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.m_90583_();
        Vec3 lookDirection = Vec3.m_82498_(camera.m_90589_(), camera.m_90590_());
        PoseStack poseStack = event.getPoseStack();
        long nowMs = System.currentTimeMillis();
        // Occlusion rays are capped per frame; markers past the budget reuse
        // their cached result.
        int raysLeft = TeamMarkerLogic.OCCLUSION_RAY_BUDGET;

        for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
            if (player.m_5833_()) {
                continue;
            }

            int playerTeam = CombatFrontClientState.teamForPlayer(mc, player.m_6302_());
            // When the player has a vehicle, the marker goes above the ridden entity's height
            // instead of the player's.
            Entity tracked = player.m_20202_() != null ? player.m_20201_() : player;
            Vec3 trackedPosition = tracked.m_20318_(event.getPartialTick());
            Vec3 markerPosition = new Vec3(
                    trackedPosition.f_82479_,
                    trackedPosition.f_82480_ + tracked.m_20206_() + HEAD_CLEARANCE,
                    trackedPosition.f_82481_);
            double distanceSq = cameraPos.m_82557_(markerPosition);
            boolean localPlayer = player == mc.f_91074_;
            if (!TeamMarkerLogic.shouldDrawMarker(localTeam, playerTeam, localPlayer, distanceSq)) {
                continue;
            }

            // Size uses the true distance, so the square root is taken only for markers that
            // passed the range check.
            float size = (float) TeamMarkerLogic.markerHalfSize(Math.sqrt(distanceSq));
            int color = TeamMarkerLogic.markerColor(ClientReviveState.isDowned(player));
            raysLeft = draw(mc, poseStack, cameraPos, lookDirection, nowMs, raysLeft,
                    player.m_20148_(), markerPosition, distanceSq, size, color);
        }

        // The returned ray count is not read again; drones simply use whatever budget the players
        // left.
        raysLeft = drawDrones(mc, poseStack, cameraPos, lookDirection, event.getPartialTick(), nowMs, raysLeft, localTeam);
        prune(nowMs);
    }

    private static int drawDrones(
            Minecraft mc, PoseStack poseStack, Vec3 cameraPos, Vec3 lookDirection,
            float partialTick, long nowMs, int raysLeft, int localTeam) {
        for (Entity entity : mc.f_91073_.m_104735_()) {
            // Drone handling is separate from the player loop because a drone's team comes from
            // its pilot, not from the drone itself.
            if (!(entity instanceof DroneEntity drone)) {
                continue;
            }
            UUID pilot = pilotOf(drone);
            // A missing or unparsable controller leaves pilot null.
            if (pilot == null || pilot.equals(mc.f_91074_.m_20148_())) {
                continue; // uncontrolled drone, or our own
            }
            // The controller is synced as a UUID string; the pilot's name is
            // resolved through the tab list.
            String pilotName = nameOf(mc, pilot);
            if (pilotName == null) {
                continue;
            }
            Vec3 dronePosition = drone.m_20318_(partialTick);
            Vec3 markerPosition = new Vec3(
                    dronePosition.f_82479_,
                    dronePosition.f_82480_ + drone.m_20206_() + DRONE_CLEARANCE,
                    dronePosition.f_82481_);
            double distanceSq = cameraPos.m_82557_(markerPosition);
            int pilotTeam = CombatFrontClientState.teamForPlayer(mc, pilotName);
            // targetIsLocalPlayer is false here because the local player's own drone was already
            // skipped above.
            if (!TeamMarkerLogic.shouldDrawMarker(localTeam, pilotTeam, false, distanceSq)) {
                continue;
            }
            float size = (float) TeamMarkerLogic.droneMarkerHalfSize(Math.sqrt(distanceSq));
            // Drones always use the friendly colour; the downed colour is only for players.
            raysLeft = draw(mc, poseStack, cameraPos, lookDirection, nowMs, raysLeft,
                    drone.m_20148_(), markerPosition, distanceSq, size, TeamMarkerLogic.FRIENDLY_COLOR);
        }
        return raysLeft;
    }

    /**
     * A blank or malformed controller string yields null instead of throwing, so one bad drone
     * does not abort the frame's rendering.
     */
    private static UUID pilotOf(DroneEntity drone) {
        String name = drone.m_20088_().m_135370_(DroneEntity.CONTROLLER);
        if (name == null || name.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(name);
        } catch (IllegalArgumentException malformed) {
            return null;
        }
    }

    /**
     * Returns null without a connection or tab-list entry, and the caller then skips the drone.
     */
    private static String nameOf(Minecraft mc, UUID playerId) {
        ClientPacketListener connection = mc.m_91403_();
        if (connection == null) {
            return null;
        }
        PlayerInfo info = connection.m_104949_(playerId);
        return info == null ? null : info.m_105312_().getName();
    }

    private static int draw(
            Minecraft mc,
            PoseStack poseStack,
            Vec3 cameraPos,
            Vec3 lookDirection,
            long nowMs,
            int raysLeft,
            UUID id,
            Vec3 markerPosition,
            double distanceSq,
            float size,
            int color) {
        // seenAt is refreshed on every draw, which is what keeps an entry alive through prune.
        Occlusion cached = occlusionCache.computeIfAbsent(id, uuid -> new Occlusion());
        cached.seenAt = nowMs;
        boolean behindCamera = TeamMarkerLogic.isBehindCamera(
                viewCos(lookDirection, cameraPos, markerPosition, distanceSq));
        // Markers behind the camera or past the budget keep their cached flag; one first seen
        // behind the camera stays at the default false and draws at full alpha.
        if (TeamMarkerLogic.shouldResampleOcclusion(nowMs, cached.sampledAt, raysLeft, behindCamera)) {
            cached.occluded = isOccluded(mc, cameraPos, markerPosition, mc.f_91074_);
            cached.sampledAt = nowMs;
            // Decremented only when a ray is actually cast, so cached markers cost nothing from
            // the budget.
            raysLeft--;
        }
        drawDiamond(mc, poseStack, cameraPos, markerPosition, size,
                TeamMarkerLogic.markerAlpha(cached.occluded), color);
        return raysLeft;
    }

    /**
     * Dot product of the look vector with the camera-to-marker offset, divided by distance to
     * normalise the offset; a marker almost on the camera returns 1 so it counts as in front and
     * no division by zero occurs.
     */
    private static double viewCos(Vec3 lookDirection, Vec3 cameraPos, Vec3 markerPosition, double distanceSq) {
        if (distanceSq < 1.0e-6D) {
            return 1.0D;
        }
        return lookDirection.m_82526_(markerPosition.m_82546_(cameraPos)) / Math.sqrt(distanceSq);
    }

    /**
     * Scans at most once per 5000 ms and drops entries unseen for more than 5000 ms, so an unused
     * entry can survive almost 10 s.
     */
    private static void prune(long nowMs) {
        if (nowMs - lastPrune < FORGET_AFTER_MS) {
            return;
        }
        lastPrune = nowMs;
        occlusionCache.values().removeIf(entry -> nowMs - entry.seenAt > FORGET_AFTER_MS);
    }

    /**
     * The ray runs from camera to marker against block collision shapes with fluids ignored; any
     * hit counts as occluded and gives the 0.35 alpha.
     */
    private static boolean isOccluded(Minecraft mc, Vec3 cameraPos, Vec3 markerPosition, Entity viewer) {
        HitResult hit = mc.f_91073_.m_45547_(new ClipContext(
                cameraPos, markerPosition, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, viewer));
        return hit.m_6662_() != HitResult.Type.MISS;
    }

    private static void drawDiamond(
            Minecraft mc, PoseStack poseStack, Vec3 cameraPos, Vec3 markerPosition, float size, float alpha, int color) {
        poseStack.m_85836_();
        // Translation is relative to the camera position because the pose stack here is
        // camera-relative.
        poseStack.m_85837_(
                markerPosition.f_82479_ - cameraPos.f_82479_,
                markerPosition.f_82480_ - cameraPos.f_82480_,
                markerPosition.f_82481_ - cameraPos.f_82481_);
        // Rotating by the camera orientation turns the flat quad to face the viewer.
        poseStack.m_252781_(mc.m_91290_().m_253208_());

        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // Alpha 0.35 becomes 89 and 1.0 becomes 255; for 0x66E36B the shifts give red 102, green
        // 227, blue 107.
        int a = (int) (alpha * 255.0F);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth testing off the diamond draws over terrain, so occlusion is shown only
        // through the lower alpha.
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Vertices go top, right, bottom, left, giving a diamond whose half-diagonal is size.
        buffer.m_252986_(pose, 0.0F, size, 0.0F).m_6122_(r, g, b, a).m_5752_();
        buffer.m_252986_(pose, size, 0.0F, 0.0F).m_6122_(r, g, b, a).m_5752_();
        buffer.m_252986_(pose, 0.0F, -size, 0.0F).m_6122_(r, g, b, a).m_5752_();
        buffer.m_252986_(pose, -size, 0.0F, 0.0F).m_6122_(r, g, b, a).m_5752_();
        tesselator.m_85914_();

        // Restoring these states and popping the pose keeps later rendering unaffected; each push
        // must be matched by this pop.
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        poseStack.m_85849_();
    }
}
