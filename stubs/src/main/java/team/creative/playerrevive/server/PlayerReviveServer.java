package team.creative.playerrevive.server;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/** Stand-in for PlayerRevive: which players are downed (bleeding out), as the host says. */
public final class PlayerReviveServer {
    public static final Set<UUID> BLEEDING = new HashSet<>();

    private PlayerReviveServer() {
    }

    public static boolean isBleeding(Player player) {
        return BLEEDING.contains(player.m_20148_());
    }
}
