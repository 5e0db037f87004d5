package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.event.EventNetworkChannel;

import standin.client.Report;

/** Stand-in for Forge's channel registry. */
public final class NetworkRegistry {
    public static final String ABSENT = "ABSENT \uD83E\uDD14";
    public static final Map<ResourceLocation, EventNetworkChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    /** Accepts a peer without the channel, or one with exactly this version. */
    public static Predicate<String> acceptMissingOr(String version) {
        return remote -> ABSENT.equals(remote) || version.equals(remote);
    }

    public static final class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepts;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepts) {
            this.clientAccepts = accepts;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepts) {
            // The predicate is dropped here, while Forge keeps it to vet the version a connecting
            // client reports.
            return this;
        }

        /** The server here speaks the channel's own version, which the client must accept. */
        public EventNetworkChannel eventNetworkChannel() {
            String spoken = version.get();
            // Forge checks this when a peer connects and refuses the connection; here it runs once
            // and throws.
            if (!clientAccepts.test(spoken)) {
                throw new IllegalStateException("Channel " + name + " refuses its own version " + spoken);
            }
            EventNetworkChannel channel = new EventNetworkChannel();
            CHANNELS.put(name, channel);
            Report.line("channel " + name + " open, version " + spoken);
            return channel;
        }
    }
}
