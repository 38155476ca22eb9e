// Stand-in for NeoForge 21.1's PlayerTickEvent.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** A player's tick. */
public abstract class PlayerTickEvent extends PlayerEvent {
    protected PlayerTickEvent(Player player) { super(player); }

    /** After the player ticked. */
    public static class Post extends PlayerTickEvent {
        public Post(Player player) { super(player); }
    }
}
