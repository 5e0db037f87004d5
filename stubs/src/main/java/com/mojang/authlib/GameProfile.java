package com.mojang.authlib;

import java.util.UUID;

/** Stand-in for a player's profile: id and name. */
public record GameProfile(UUID getId, String getName) {
}
