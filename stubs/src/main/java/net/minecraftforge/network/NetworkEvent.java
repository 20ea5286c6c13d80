// Stand-in for Forge's NetworkEvent: the context a packet handler gets; work runs at once on the receiving side.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean handled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public ServerPlayer getSender() { return sender; }

        /** Runs the work at once; an exception is logged, as the game's task queue does. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            try {
                work.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                System.err.println("Exception while handling a packet: " + e);
                e.printStackTrace();
                return CompletableFuture.failedFuture(e);
            }
        }

        public void setPacketHandled(boolean handled) { this.handled = handled; }
    }
}
