// Stand-in for NeoForge 21.1's RegisterGuiLayersEvent, posted on the mod bus while mods load.
package net.neoforged.neoforge.client.event;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Adds HUD layers among the vanilla ones. */
public class RegisterGuiLayersEvent extends Event {
    private final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers;

    public RegisterGuiLayersEvent(List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers) { this.layers = layers; }

    /** Puts the layer right after {@code other}, so it is drawn over it. */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getKey().equals(other)) {
                layers.add(i + 1, new AbstractMap.SimpleEntry<>(id, layer));
                return;
            }
        }
        throw new IllegalArgumentException("Unknown GUI layer " + other);
    }
}
