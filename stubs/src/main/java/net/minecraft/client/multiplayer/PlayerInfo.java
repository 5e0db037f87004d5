package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

/** Stand-in for a tab-list entry. */
public record PlayerInfo(GameProfile m_105312_) {
}
