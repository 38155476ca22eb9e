// Stand-in for Minecraft 1.21.1's ServerPlayer: the logged-in player as the server sees it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.ChatFormatting;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** A player on the server; what it is told is printed as "[chat] ...". */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile, null);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public void sendSystemMessage(Component message) {
        Main.out("[chat] " + ChatFormatting.stripFormatting(message.getString()));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }
}
