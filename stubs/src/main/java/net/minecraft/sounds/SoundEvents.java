package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's sound list: the UI button click only. */
public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_12490_ =
            new Holder.Reference<>(new SoundEvent(new ResourceLocation("minecraft", "ui.button.click")));

    private SoundEvents() {
    }
}
