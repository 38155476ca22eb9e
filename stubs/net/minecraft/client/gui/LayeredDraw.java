// Stand-in for Minecraft 1.21.1's LayeredDraw: one layer of the HUD.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

/** HUD layers. */
public final class LayeredDraw {
    private LayeredDraw() {}

    /** Draws one HUD layer. */
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker delta);
    }
}
