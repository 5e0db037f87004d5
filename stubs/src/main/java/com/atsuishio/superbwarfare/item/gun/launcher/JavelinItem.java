package com.atsuishio.superbwarfare.item.gun.launcher;

import net.minecraft.world.item.Item;

/** Stand-in for Superb Warfare's Javelin launcher item. */
public class JavelinItem extends Item {
}
