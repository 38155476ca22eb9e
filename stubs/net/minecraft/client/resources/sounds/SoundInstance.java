// Stand-in for Minecraft 1.21.1's SoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound to play. */
public interface SoundInstance {
    ResourceLocation getLocation();
}
