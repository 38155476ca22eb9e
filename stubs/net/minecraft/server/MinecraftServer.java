// Stand-in for Minecraft 1.21.1's integrated MinecraftServer, with KubeJS's server data
// (KubeJS adds kjs$getPersistentData() to the server class).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.VillagerTradingManager;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The server of a single-player world; work handed to it runs on its next tick. */
public class MinecraftServer {
    private final Path worldPath;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final CompoundTag kubeJsData = new CompoundTag();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Commands commands;

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        this.overworld = new ServerLevel(this, Level.OVERWORLD);
    }

    /** Starts as the game does: commands registered, trades built, then ServerStartedEvent. */
    public void start() {
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        VillagerTradingManager.loadTrades();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public Path getWorldPath(LevelResource resource) { return worldPath.resolve(resource.id()).normalize(); }
    public Commands getCommands() { return commands; }
    public PlayerList getPlayerList() { return playerList; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public ServerLevel overworld() { return overworld; }

    /** KubeJS's server-wide persistent data. */
    public CompoundTag kjs$getPersistentData() { return kubeJsData; }

    /** The console's command source. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    public void execute(Runnable task) { tasks.add(task); }

    /** One tick: queued work, then each player's tick. */
    public void tickServer() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        for (ServerPlayer player : playerList.getPlayers()) {
            player.tickCount++;
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }
}
