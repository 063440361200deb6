package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Fabric API's level render context: the frame's pose stack and the camera's position. */
public record LevelRenderContext(PoseStack poseStack, LevelRenderState levelState) {
    public static final class LevelRenderState {
        public final CameraRenderState cameraRenderState;

        public LevelRenderState(Vec3 cameraPos) { cameraRenderState = new CameraRenderState(cameraPos); }
    }

    public static final class CameraRenderState {
        public final Vec3 pos;

        CameraRenderState(Vec3 pos) { this.pos = pos; }
    }
}
