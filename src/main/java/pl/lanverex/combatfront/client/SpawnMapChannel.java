package pl.lanverex.combatfront.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.event.EventNetworkChannel;

/**
 * Client half of the {@code combatfront:spawn_map} channel. Each payload starts with a type byte
 * followed by that type's data.
 */
final class SpawnMapChannel {

    static final ResourceLocation ID = new ResourceLocation("combatfront", "spawn_map");
    private static final String VERSION = "1";

    private static EventNetworkChannel channel;

    private SpawnMapChannel() {
    }

    static void init() {
        channel = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> VERSION)
                .clientAcceptedVersions(NetworkRegistry.acceptMissingOr(VERSION))
                .serverAcceptedVersions(NetworkRegistry.acceptMissingOr(VERSION))
                .eventNetworkChannel();
        channel.addListener(SpawnMapChannel::onPayload);
    }

    /**
     * These byte values are the wire format shared with the server; renumbering them breaks older
     * peers unless VERSION changes too.
     */
    private static final byte TYPE_TEXT = 0;   // map descriptor
    private static final byte TYPE_IMAGE = 1;  // key + PNG bytes
    private static final byte TYPE_STATE = 2;  // live state
    private static final byte TYPE_KIT = 3;    // kit
    private static final byte TYPE_RADIAL = 4; // fob radial

    private static void onPayload(NetworkEvent.ServerCustomPayloadEvent event) {
        FriendlyByteBuf buf = event.getPayload();
        byte type = buf.readByte();
        if (type == TYPE_IMAGE) {
            String key = buf.m_130136_(200);            // image key
            byte[] png = buf.m_130052_();               // PNG bytes
            // All decoding happens here, before enqueueWork, so the queued lambda captures only
            // decoded values and never the buffer.
            event.getSource().get().enqueueWork(() -> SpawnMapTextures.put(key, png));
        } else if (type == TYPE_TEXT) {
            String line = buf.m_130136_(32767);         // map descriptor
            event.getSource().get().enqueueWork(() -> open(SpawnMap.parse(line)));
        } else if (type == TYPE_STATE) {
            String line = buf.m_130136_(32767);         // live state
            event.getSource().get().enqueueWork(() -> LiveState.set(LiveState.parse(line)));
        } else if (type == TYPE_KIT) {
            String line = buf.m_130136_(32767);         // kit
            event.getSource().get().enqueueWork(() -> openKit(Kit.parse(line)));
        } else if (type == TYPE_RADIAL) {
            String line = buf.m_130136_(32767);         // fob radial
            event.getSource().get().enqueueWork(() -> openRadial(FobRadial.parse(line)));
        }
        // Marked handled for every type, including unknown ones, which are dropped silently with
        // the rest of their payload unread.
        event.getSource().get().setPacketHandled(true);
    }

    /** Opens the fob radial screen; a no-op if the wheel is empty or another screen is open. */
    private static void openRadial(FobRadial wheel) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || wheel.empty()) {
            return;
        }
        if (mc.f_91080_ != null) {
            return; // never steal focus from another open screen
        }
        mc.m_91152_(new FobRadialScreen(wheel));
    }

    private static void openKit(Kit kit) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || kit.roles.isEmpty()) {
            return;
        }
        // The kit picker must never steal an open chat line out from under you.
        if (mc.f_91080_ instanceof ChatScreen) {
            return;
        }
        mc.m_91152_(new KitScreen(kit));
    }

    private static void open(SpawnMap map) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        MapView.remember(map); // remembered even when the screen isn't opened
        // If the promised image isn't cached yet, ask the server for it.
        if (!map.imageKey.isEmpty() && !SpawnMapTextures.has(map.imageKey)) {
            mc.f_91074_.f_108617_.m_246623_("cfdeploy img");
        }
        // Never steal an open chat line out from under you.
        if (mc.f_91080_ instanceof ChatScreen) {
            return;
        }
        mc.m_91152_(new SpawnMapScreen(map));
    }
}
