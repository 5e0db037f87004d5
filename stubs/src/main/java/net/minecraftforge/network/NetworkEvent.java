package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's network events: a payload and its context. */
public class NetworkEvent extends Event {
    private final FriendlyByteBuf payload;
    private final Context context = new Context();

    protected NetworkEvent(FriendlyByteBuf payload) {
        this.payload = payload;
    }

    public FriendlyByteBuf getPayload() {
        return payload;
    }

    public Supplier<Context> getSource() {
        return () -> context;
    }

    /** A custom payload the server sent. */
    public static class ServerCustomPayloadEvent extends NetworkEvent {
        public ServerCustomPayloadEvent(FriendlyByteBuf payload) {
            super(payload);
        }
    }

    public static class Context {
        private boolean handled;

        /** Queues work for the main thread, which runs it at the next tick. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            Minecraft.m_91087_().tasks.add(() -> {
                work.run();
                done.complete(null);
            });
            return done;
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }

        public boolean getPacketHandled() {
            return handled;
        }
    }
}
