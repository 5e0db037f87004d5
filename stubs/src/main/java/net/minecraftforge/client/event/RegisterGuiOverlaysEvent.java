package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

import standin.client.Report;

/** Stand-in for Forge's overlay registration: overlays go on top, in registration order. */
public class RegisterGuiOverlaysEvent extends Event {
    private final String modId;
    private final List<NamedGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(String modId, List<NamedGuiOverlay> overlays) {
        this.modId = modId;
        this.overlays = overlays;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        // The namespace is the mod id given to the constructor, and a repeated id is added again,
        // where Forge throws.
        NamedGuiOverlay named = new NamedGuiOverlay(new ResourceLocation(modId, id), overlay);
        overlays.add(named);
        Report.line("overlay " + named.id() + " registered");
    }
}
