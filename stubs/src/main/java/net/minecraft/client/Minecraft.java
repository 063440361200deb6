package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's client (the game is not served here): the state that the host sets up
 * and the mod reads, and the screen that is shown.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LivingEntity player;
    public ClientLevel level;
    public HitResult hitResult;
    public Screen screen;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();

    public static Minecraft getInstance() { return INSTANCE; }

    /** The host runs a single thread, the client thread, so the task runs at once. */
    public void execute(Runnable task) { task.run(); }

    public void setScreenAndShow(Screen screen) { this.screen = screen; }

    public static final class Options {
        public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, KeyMapping.Category.GAMEPLAY);
        public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, KeyMapping.Category.GAMEPLAY);
    }

    public static final class GameRenderer {
        private final Camera camera = new Camera();
        private final RenderTarget target = new RenderTarget();

        public Camera mainCamera() { return camera; }
        public RenderTarget mainRenderTarget() { return target; }
    }
}
