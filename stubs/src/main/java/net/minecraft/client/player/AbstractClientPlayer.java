package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

/** Stand-in for a player as the client sees it. */
public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(String name) {
        super(name);
    }
}
