package uk.dalmezo.bnstoolkit;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import uk.dalmezo.bnstoolkit.data.SpurBalance;
import uk.dalmezo.bnstoolkit.economy.NumismaticsBridge;

/**
 * A fresh single-player world in the start's stand-in host, with the mod loaded as the start loads
 * it, driven by typed lines as a user drives the start.
 */
final class Game {
    final Main main = Main.boot();
    final Path world;
    final ServerPlayer player;

    Game() { this(4, null); }

    /** A world opened with this permission level, and with this plots.json in place (or none). */
    Game(int permission, String plotsJson) {
        try {
            world = Files.createTempDirectory(Files.createDirectories(Path.of("target", "test-worlds")), "world");
            if (plotsJson != null) {
                Path file = world.resolve("serverconfig/bnstoolkit/plots.json");
                Files.createDirectories(file.getParent());
                Files.writeString(file, plotsJson);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        player = main.openWorld(world, permission);
        main.type("");
    }

    /** Types each line (one tick each) and returns all that was printed. */
    String type(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) main.type(line).forEach(l -> out.append(l).append('\n'));
        return out.toString();
    }

    MinecraftServer server() { return player.server; }
    CompoundTag data() { return player.getPersistentData(); }
    long cash() { return SpurBalance.inventoryCoins(player); }
    long bank() { return NumismaticsBridge.balanceOf(player); }
}
