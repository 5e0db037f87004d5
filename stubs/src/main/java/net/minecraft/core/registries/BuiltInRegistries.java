package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Stand-in for Minecraft's built-in registries: only the item registry, filled by the host. */
public final class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new Registry<>();

    private BuiltInRegistries() {
    }

    public static final class Registry<T> {
        private final Map<ResourceLocation, T> entries = new HashMap<>();

        public void register(ResourceLocation id, T value) {
            entries.put(id, value);
        }

        /** containsKey */
        public boolean m_7804_(ResourceLocation id) {
            return entries.containsKey(id);
        }

        /** get; null when absent */
        public T m_7745_(ResourceLocation id) {
            return entries.get(id);
        }
    }
}
