package pl.lanverex.combatfront.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;

/** The map key (M by default) toggles the expanded map. */
final class MinimapKeys {
    static final KeyMapping MAP = new KeyMapping(
            "key.combatfront_client.map",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_M,
            "key.categories.combatfront_client");

    private MinimapKeys() {
    }

    static void register(RegisterKeyMappingsEvent event) {
        event.register(MAP);
    }

    /** Drains queued presses at client-tick END, one toggle per press. */
    static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each tick drains the key once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Every queued press toggles, so two presses within one tick leave the map unchanged.
        while (MAP.m_90859_()) {
            Minimap.toggleExpanded();
        }
    }
}
