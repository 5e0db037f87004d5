/*
 * Wires the client features into the event buses and logs that it is ready. Registration hooks for
 * the HUD, minimap overlay and minimap keys go on the mod bus. Per-tick key handling, scoreboard
 * hiding, nametag rendering and team markers go on the Forge bus. On logout the static state of
 * LiveState, MapView, Minimap and CombatFrontClientState is reset, so the next server starts from
 * empty caches.
 */
package pl.lanverex.combatfront.client;

import com.mojang.logging.LogUtils;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(CombatFrontClientMod.MOD_ID)
public final class CombatFrontClientMod {
    public static final String MOD_ID = "combatfront_client";
    public static final Logger LOGGER = LogUtils.getLogger();

    public CombatFrontClientMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(CombatFrontHud::register);
        modBus.addListener(Minimap::registerOverlay);
        modBus.addListener(MinimapKeys::register);
        MinecraftForge.EVENT_BUS.addListener(MinimapKeys::onClientTick);

        MinecraftForge.EVENT_BUS.addListener(CombatFrontHud::hideVanillaScoreboard);
        MinecraftForge.EVENT_BUS.addListener(NameTagVisibility::onRenderNameTag);
        MinecraftForge.EVENT_BUS.addListener(TeamMarkerRenderer::onRenderLevelStage);
        // Without this, CombatFrontClientState could hand back a snapshot cached from the previous
        // server for up to its TTL.
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> {
            LiveState.clear();
            MapView.clear();
            Minimap.close();
            CombatFrontClientState.clear();
        });

        // Runs after all listeners are registered, inside the same constructor.
        SpawnMapChannel.init();
        LOGGER.info("CombatFront HUD & Map loaded; waiting for server state");
    }
}
