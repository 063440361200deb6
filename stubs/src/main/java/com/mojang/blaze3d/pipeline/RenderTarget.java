package com.mojang.blaze3d.pipeline;

/** Stand-in for Minecraft's render target: a colour and a depth texture, which nothing draws into. */
public class RenderTarget {
    private final TextureView color = new TextureView("color"), depth = new TextureView("depth");

    public TextureView getColorTextureView() { return color; }
    public TextureView getDepthTextureView() { return depth; }

    public record TextureView(String label) {
    }
}
