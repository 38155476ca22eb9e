// Stand-in for Minecraft 1.21.1's SoundEvent.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound, by id. */
public record SoundEvent(ResourceLocation location) {
}
