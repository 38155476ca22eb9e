// The start: plays the host's part, since Minecraft and NeoForge can't be had here. It boots the
// stand-in game, loads the mods as NeoForge does, opens a single-player world (client and
// integrated server in one JVM) with one player logged in, and then reads typed lines until
// `quit` or the end of input, running one game tick after each line. See the README for the input.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.suggestion.Suggestion;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ithundxr.createnumismatics.Numismatics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.VillagerTrades.ItemListing;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.VillagerTradingManager;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.LoggerFactory;

/** The stand-in game session; one per JVM, as the real game loads its mods once. */
public final class Main {
    private static Main game;
    private static List<String> captured;
    private static final Map<String, Integer> KEYS = new HashMap<>();

    private final Minecraft minecraft;
    private final Map<String, List<MerchantOffer>> offers = new HashMap<>();
    private MinecraftServer server;
    private ServerPlayer player;
    private int mouseX = -1;
    private int mouseY = -1;

    /**
     * Ignores its arguments. Minecraft's Main parses launcher options such as the username and
     * game directory and then hands over to the game loop. This one opens one world from the
     * bns.world and bns.permission properties and feeds standard input to type one line at a time.
     */
    public static void main(String[] args) throws IOException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Main game = boot();
        game.openWorld(Path.of(System.getProperty("bns.world", "run/world")), Integer.getInteger("bns.permission", 4));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) game.type(line);
        game.closeWorld();
    }

    /** Prints a line of the game's output (and keeps it for {@link #type}'s caller). */
    public static synchronized void out(String line) {
        System.out.println(line);
        if (captured != null) captured.add(line);
    }

    /** Starts the game once: the other mods' registrations, the client, then the mods loaded. */
    public static synchronized Main boot() {
        if (game == null) game = new Main();
        return game;
    }

    private Main() {
        Numismatics.init();
        minecraft = new Minecraft();
        ModLoader.loadMods(Dist.CLIENT);
    }

    /** Opens a world: a new integrated server starts and the player "Dev" joins it. */
    public ServerPlayer openWorld(Path worldFolder, int permissionLevel) {
        FTBTeamsAPI.api().serverStarting();
        FTBChunksAPI.api().serverStarting();
        Numismatics.BANK.clear();
        offers.clear();
        server = new MinecraftServer(worldFolder);
        server.start();
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Dev");
        player = new ServerPlayer(server, server.overworld(), profile, permissionLevel);
        minecraft.joinWorld(server, new LocalPlayer(new Level(Level.OVERWORLD, null), profile, player.getInventory()));
        FTBTeamsAPI.api().getManager().playerLoggedIn(player);
        server.getPlayerList().placeNewPlayer(player);
        out("[host] Dev joined the world in " + worldFolder);
        return player;
    }

    public void closeWorld() {
        minecraft.joinWorld(null, null);
        server = null;
        out("[host] server stopped");
    }

    /** Handles one typed line, runs one tick, and returns what was printed meanwhile. */
    public synchronized List<String> type(String line) {
        captured = new ArrayList<>();
        try {
            try {
                handle(line.stripLeading());
            } catch (RuntimeException e) {
                LoggerFactory.getLogger("minecraft").error("[host] '{}' failed", line.strip(), e);
                out("[host] could not do '" + line.strip() + "': " + e);
            }
            tick();
            return captured;
        } finally {
            captured = null;
        }
    }

    /**
     * Runs one server tick and then one client tick for each typed line, whereas the game runs
     * both on their own loops at twenty ticks a second.
     */
    private void tick() {
        server.tickServer();
        minecraft.tick();
    }

    /** Handles a line; only `tab` keeps the trailing spaces, as a chat box does. */
    private void handle(String raw) {
        String line = raw.strip();
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (line.startsWith("/") ? "/" : w[0]) {
            case "" -> { }
            case "/" -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            case "console" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), rest);
            case "key" -> pressKey(rest.toUpperCase());
            case "bind" -> bind(rest.split("\\s+"));
            case "look" -> look();
            case "click" -> click(rest);
            case "scroll" -> {
                if (minecraft.screen != null) minecraft.screen.mouseScrolled(mouseX, mouseY, 0, -Integer.parseInt(rest));
            }
            case "tab" -> {
                var parse = server.getCommands().getDispatcher().parse(raw.substring(3).stripLeading().replaceFirst("^/", ""), player.createCommandSourceStack());
                List<Suggestion> list = server.getCommands().getDispatcher().getCompletionSuggestions(parse).join().getList();
                out("[tab] " + (list.isEmpty() ? "(no suggestions)" : list.stream().map(Suggestion::getText).collect(Collectors.joining(", "))));
            }
            case "slay" -> slay(rest.split("\\s+"));
            case "trades" -> listTrades(rest);
            case "trade" -> trade(rest.split("\\s+"));
            case "wait" -> {
                for (int i = Integer.parseInt(rest); i > 1; i--) tick();
            }
            default -> out("[host] unknown input: " + line);
        }
    }

    /** A key by its GLFW name (B, F1, ESCAPE...), read from GLFW's constants without loading its native library. */
    private static InputConstants.Key key(String name) {
        if (KEYS.isEmpty()) {
            try (InputStream in = Main.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public FieldVisitor visitField(int access, String field, String desc, String sig, Object value) {
                        if (field.startsWith("GLFW_KEY_") && value instanceof Integer code) KEYS.put(field.substring(9), code);
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Integer code = KEYS.get(name);
        return code == null ? null : InputConstants.Type.KEYSYM.getOrCreate(code);
    }

    private void pressKey(String name) {
        InputConstants.Key key = key(name);
        if (key == null) {
            out("[host] unknown key " + name);
        } else if (key.getValue() == GLFW.GLFW_KEY_ESCAPE && minecraft.screen != null) {
            // Calls onClose directly. In the game, ESCAPE goes to the screen's keyPressed, which
            // closes the screen only when shouldCloseOnEsc allows it.
            minecraft.screen.onClose();
        } else {
            if (key.getValue() == GLFW.GLFW_KEY_F1) minecraft.options.hideGui = !minecraft.options.hideGui;
            KeyMapping.click(key);
        }
    }

    private void bind(String[] args) {
        InputConstants.Key key = args.length == 2 ? key(args[1].toUpperCase()) : null;
        for (KeyMapping m : minecraft.options.keyMappings) {
            if (key != null && m.getName().equals(args[0])) {
                m.setKey(key);
                out("[host] " + m.getName() + " is bound to " + args[1].toUpperCase());
                return;
            }
        }
        out("[host] usage: bind <mapping> <KEY>, with a registered mapping and a GLFW key name");
    }

    /** The texts of the frame, top to bottom. */
    private List<DrawnText> frame() {
        List<DrawnText> texts = new ArrayList<>(minecraft.renderFrame(mouseX, mouseY).texts());
        texts.sort(Comparator.comparingInt(DrawnText::y).thenComparingInt(DrawnText::x));
        return texts;
    }

    private void look() {
        out("[look] " + (minecraft.screen == null ? "no screen open" : "screen open")
                + (minecraft.options.hideGui ? ", GUI hidden (F1)" : ""));
        for (DrawnText t : frame()) out(String.format("[look] %3d,%3d  %s", t.x(), t.y(), t.text()));
    }

    /** Clicks at the position of the first text that equals (else holds) the given text. */
    private void click(String text) {
        List<DrawnText> texts = minecraft.screen == null ? List.of() : frame();
        Optional<DrawnText> hit = texts.stream().filter(t -> t.text().trim().equals(text)).findFirst()
                .or(() -> texts.stream().filter(t -> t.text().contains(text)).findFirst());
        if (hit.isEmpty()) {
            out("[host] nothing on screen shows '" + text + "'");
            return;
        }
        mouseX = hit.get().x() + 1;
        mouseY = hit.get().y() + 1;
        minecraft.screen.mouseClicked(mouseX, mouseY, 0);
    }

    private void slay(String[] args) {
        ResourceLocation id = ResourceLocation.parse(args[0]);
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            out("[host] unknown entity " + id);
            return;
        }
        int n = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        for (int i = 0; i < n; i++) {
            LivingEntity mob = new LivingEntity(BuiltInRegistries.ENTITY_TYPE.get(id), server.overworld());
            mob.setPos(player.getX(), player.getY(), player.getZ());
            // Only posts NeoForge's death event. In the game a mob dies from damage, and its
            // drops, experience and vanilla death handling follow; none of that happens here.
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(mob, new DamageSource(player)));
        }
        out("[host] Dev killed " + n + " " + id);
    }

    /** Fresh offers of a villager of that profession (or the wandering trader) standing at the player. */
    private List<MerchantOffer> newOffers(String profession) {
        List<ItemListing> listings = new ArrayList<>();
        if (profession.equals("wanderer")) {
            listings.addAll(VillagerTradingManager.WANDERER_GENERIC);
            listings.addAll(VillagerTradingManager.WANDERER_RARE);
        } else {
            // Turns every listing at every level into an offer, and both wanderer pools whole. In
            // the game a villager draws two listings per level as it levels up, and a wandering
            // trader draws five generic and one rare.
            VillagerTradingManager.TRADES.forEach((p, levels) -> {
                if (p.name().equals(profession)) levels.keySet().intStream().sorted().forEach(l -> listings.addAll(levels.get(l)));
            });
        }
        LivingEntity trader = new LivingEntity(profession.equals("wanderer") ? EntityType.WANDERING_TRADER : EntityType.VILLAGER, server.overworld());
        trader.setPos(player.getX(), player.getY(), player.getZ());
        List<MerchantOffer> list = new ArrayList<>();
        RandomSource random = RandomSource.create();
        for (ItemListing listing : listings) {
            MerchantOffer offer = listing.getOffer(trader, random);
            if (offer != null) list.add(offer);
        }
        offers.put(profession, list);
        return list;
    }

    private void listTrades(String profession) {
        List<MerchantOffer> list = newOffers(profession);
        if (list.isEmpty()) out("[trades] no villager of profession '" + profession + "' trades here");
        for (int i = 0; i < list.size(); i++) {
            MerchantOffer o = list.get(i);
            out("[trades] " + i + ": " + o.getItemCostA().itemStack() + o.getItemCostB().map(b -> " + " + b.itemStack()).orElse("")
                    + " -> " + o.getResult() + " (used " + o.getUses() + "/" + o.getMaxUses() + ")" + (o.isOutOfStock() ? " OUT OF STOCK" : ""));
        }
    }

    private void trade(String[] args) {
        List<MerchantOffer> list = offers.containsKey(args[0]) ? offers.get(args[0]) : newOffers(args[0]);
        int n = args.length > 1 ? Integer.parseInt(args[1]) : -1;
        if (n < 0 || n >= list.size()) {
            out("[trade] no offer " + n);
            return;
        }
        MerchantOffer offer = list.get(n);
        List<ItemCost> costs = new ArrayList<>(List.of(offer.getItemCostA()));
        offer.getItemCostB().ifPresent(costs::add);
        Inventory inv = player.getInventory();
        if (offer.isOutOfStock()) {
            out("[trade] refused: out of stock");
            return;
        }
        for (ItemCost cost : costs) {
            if (count(inv, cost) < cost.count()) {
                out("[trade] refused: you need " + cost.itemStack());
                return;
            }
        }
        for (ItemCost cost : costs) {
            int left = cost.count();
            for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
                ItemStack s = inv.getItem(i);
                // Matches a stack to a cost by item alone, here and in count. The game's trading
                // also tests the cost's component predicate, so this accepts stacks whatever
                // components they carry.
                if (s.getItem() != cost.item()) continue;
                int take = Math.min(left, s.getCount());
                s.shrink(take);
                left -= take;
            }
        }
        ItemStack result = offer.getResult().copy();
        String got = result.toString();
        if (!inv.add(result)) player.drop(result, false);
        offer.increaseUses();
        out("[trade] paid " + costs.stream().map(c -> c.itemStack().toString()).collect(Collectors.joining(" + "))
                + ", got " + got + " (used " + offer.getUses() + "/" + offer.getMaxUses() + ")");
    }

    private static int count(Inventory inv, ItemCost cost) {
        int total = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).getItem() == cost.item()) total += inv.getItem(i).getCount();
        }
        return total;
    }
}
