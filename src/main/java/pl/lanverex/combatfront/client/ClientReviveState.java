/*
 * Reports whether a player is bleeding out, asking the playerrevive mod only when it is loaded.
 */
package pl.lanverex.combatfront.client;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import team.creative.playerrevive.server.PlayerReviveServer;

final class ClientReviveState {
    /**
     * Checked once; the && in isDowned skips the PlayerReviveServer call when the mod is absent.
     */
    private static final boolean PRESENT = ModList.get().isLoaded("playerrevive");

    private ClientReviveState() {
    }

    static boolean isDowned(Player player) {
        return PRESENT && PlayerReviveServer.isBleeding(player);
    }
}
