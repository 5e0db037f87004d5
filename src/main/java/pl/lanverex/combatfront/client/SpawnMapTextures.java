package pl.lanverex.combatfront.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-side store of the top-down map pictures. PNG bytes become
 * textures the spawn map blits behind its markers.
 */
final class SpawnMapTextures {

    /** A registered world picture and its pixel size. */
    record Texture(ResourceLocation location, int width, int height) {
    }

    private static final Map<String, Texture> TEXTURES = new HashMap<>();

    private SpawnMapTextures() {
    }

    /** The textured picture for {@code key}, or null while it has not arrived. */
    static Texture get(String key) {
        // Null or empty keys never reach the map, so they always read as not loaded.
        return key == null || key.isEmpty() ? null : TEXTURES.get(key);
    }

    static boolean has(String key) {
        return get(key) != null;
    }

    /**
     * Registers one picture. Idempotent - a key that is already
     * registered keeps its first texture.
     */
    static void put(String key, byte[] png) {
        // The first registration for a key wins; later bytes for it are ignored.
        if (key == null || key.isEmpty() || png == null || TEXTURES.containsKey(key)) {
            return;
        }
        try {
            NativeImage image = NativeImage.m_85058_(new ByteArrayInputStream(png));
            DynamicTexture texture = new DynamicTexture(image);
            ResourceLocation location = Minecraft.m_91087_().m_91097_()
                    .m_118490_("combatfront_spawnmap_"
                            + key.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_"),
                            texture);
            // Stored only after decoding succeeds, so a failed picture leaves the key free for
            // another try.
            TEXTURES.put(key, new Texture(location, image.m_84982_(), image.m_85084_()));
        } catch (IOException | RuntimeException e) {
            // A bad picture is logged and skipped, and the map keeps showing its loading note.
            CombatFrontClientMod.LOGGER.warn("Could not decode the spawn map picture {}", key, e);
        }
    }
}
