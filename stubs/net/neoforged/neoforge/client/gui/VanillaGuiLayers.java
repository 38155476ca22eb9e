// Stand-in for NeoForge 21.1's VanillaGuiLayers: ids of vanilla HUD layers.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

/** Vanilla HUD layer ids. */
public final class VanillaGuiLayers {
    private VanillaGuiLayers() {}

    public static final ResourceLocation HOTBAR = ResourceLocation.parse("minecraft:hotbar");
    public static final ResourceLocation EXPERIENCE_BAR = ResourceLocation.parse("minecraft:experience_bar");
    public static final ResourceLocation CHAT = ResourceLocation.parse("minecraft:chat");
}
