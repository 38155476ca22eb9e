// Stand-in for Minecraft 1.21.1's SoundManager: there is no audio, so a played sound is logged.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Plays sounds. */
public class SoundManager {
    private static final Logger LOG = LoggerFactory.getLogger("minecraft");

    public void play(SoundInstance sound) { LOG.info("[sound] {}", sound.getLocation()); }
}
