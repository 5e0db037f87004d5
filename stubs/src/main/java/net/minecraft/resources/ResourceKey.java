package net.minecraft.resources;

/** Stand-in for Minecraft's registry key: a registry name plus a location. */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
