package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's living entity: holds a main-hand item. */
public class LivingEntity extends Entity {
    public ItemStack mainHand = ItemStack.f_41583_;

    public LivingEntity(String name) {
        super(name);
    }

    public ItemStack m_21205_() {
        return mainHand;
    }
}
