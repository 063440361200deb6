package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Stand-in for Minecraft's camera. Unrotated it looks along -Z with +Y up; the host may rotate it. */
public class Camera {
    public final Quaternionf rotation = new Quaternionf();

    public Vector3fc leftVector() { return new Vector3f(-1.0F, 0.0F, 0.0F).rotate(rotation); }
    public Vector3fc upVector() { return new Vector3f(0.0F, 1.0F, 0.0F).rotate(rotation); }
}
