// Stand-in for Minecraft 1.21.1's LocalPlayer: the client's view of the logged-in player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's player; in single player its inventory is the server player's. */
public class LocalPlayer extends Player {
    public LocalPlayer(Level level, GameProfile profile, Inventory inventory) { super(level, profile, inventory); }
}
