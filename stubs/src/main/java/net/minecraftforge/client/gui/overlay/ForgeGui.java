package net.minecraftforge.client.gui.overlay;

/** Stand-in for Forge's in-game GUI handed to overlays; overlays here draw through GuiGraphics only. */
public class ForgeGui {
}
