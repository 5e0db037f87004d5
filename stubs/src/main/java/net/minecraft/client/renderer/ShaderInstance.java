package net.minecraft.client.renderer;

/** Stand-in for a shader program; nothing compiles shaders here. */
public class ShaderInstance {
}
