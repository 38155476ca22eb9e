// Stand-in for Minecraft 1.21.1's client (the Minecraft class): player, screen, options, font,
// sounds, HUD layers and the client's own tick. Nothing is rendered; what would be drawn is recorded.
package net.minecraft.client;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/** The game client. */
public class Minecraft {
    /** Size of the scaled GUI (a 1280x720 window at GUI scale 3). */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    /** The HUD layers, drawn in order; the vanilla ones draw nothing here. */
    public final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> hudLayers = new ArrayList<>();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private MinecraftServer singleplayerServer;

    public Minecraft() {
        instance = this;
        for (ResourceLocation id : List.of(VanillaGuiLayers.HOTBAR, VanillaGuiLayers.EXPERIENCE_BAR, VanillaGuiLayers.CHAT)) {
            hudLayers.add(new AbstractMap.SimpleEntry<>(id, (g, d) -> { }));
        }
    }

    public static Minecraft getInstance() { return instance; }

    public SoundManager getSoundManager() { return soundManager; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    /** Joins (or, with nulls, leaves) the integrated server's world. */
    public void joinWorld(MinecraftServer server, LocalPlayer player) {
        this.singleplayerServer = server;
        this.player = player;
        this.screen = null;
        tasks.clear();
    }

    public void setScreen(Screen next) {
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void execute(Runnable task) { tasks.add(task); }

    /** One client tick: queued work, then ClientTickEvent.Post. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A frame: the HUD layers (unless F1 hid the GUI), then the open screen. */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (!options.hideGui) {
            for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : hudLayers) layer.getValue().render(graphics, DeltaTracker.ONE);
        }
        if (screen != null) screen.render(graphics, mouseX, mouseY, 1.0F);
        return graphics;
    }
}
