// Stand-in for Minecraft 1.21.1's SoundEvents: the one sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Vanilla sounds. */
public final class SoundEvents {
    private SoundEvents() {}

    private static final ResourceKey<Registry<SoundEvent>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.parse("sound_event"));
    private static final ResourceLocation CLICK = ResourceLocation.parse("ui.button.click");

    /**
     * Not registered anywhere, unlike the game's registry-bound holder.
     */
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK =
            new Holder.Reference<>(ResourceKey.create(REGISTRY, CLICK), new SoundEvent(CLICK));
}
