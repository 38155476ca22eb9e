/*
 * Loads and saves the plot topology as JSON under the world folder. load resolves the file path
 * and writes a seed file on first run. It then reads the file and parses it into a PlotRegistry;
 * if anything throws, it falls back to an empty registry. Parsing applies per-field defaults to
 * the two team blocks. Plot entries are parsed one by one, so a malformed entry is logged and
 * dropped without losing the others. save writes a registry back to the same path with a
 * hand-built writer that borrows Gson only for string escaping.
 */
package uk.dalmezo.bnstoolkit.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import uk.dalmezo.bnstoolkit.BnsToolkit;

/**
 * Plot topology loader: reads the spawn team, plots team and plot list from
 * disk into a {@link PlotRegistry}.
 *
 * File path: {@code <world>/serverconfig/bnstoolkit/plots.json}
 *
 * Schema:
 * <pre>{@code
 * {
 *   "$schema": "bnstoolkit/plots-v1",
 *   "spawnTeam": { "name": "Spawn", "displayName": "Spawn", "color": "#00BFFF",
 *                  "id": "00000001-0000-0000-0000-000000000000" },
 *   "plotsTeam": { "name": "Plots", "displayName": "Plots", "color": "#FFD700",
 *                  "id": "00000002-0000-0000-0000-000000000000" },
 *   "plots": [
 *     {
 *       "id": "p001",
 *       "name": "Market Stall 1",
 *       "size": "small",
 *       "price": 100,
 *       "dimension": "minecraft:overworld",
 *       "chunks": [[10, 10]]   // [chunkX, chunkZ] tuples — 1+ entries
 *     }
 *   ]
 * }
 * }</pre>
 */
public final class PlotConfig {

    /**
     * Only static members, so no instances are needed.
     */
    private PlotConfig() {}

    public static final int SCHEMA_VERSION = 1;

    /**
     * colorHex and fixedUuid are kept as the raw strings from the file and are not validated or
     * parsed here.
     */
    public record TeamConfig(String name, String displayName, String colorHex, String fixedUuid) {}

    /** Default colours used when the json omits a team. */
    public static final String DEFAULT_SPAWN_COLOR = "#00BFFF";
    public static final String DEFAULT_PLOTS_COLOR = "#FFD700";

    /**
     * Resolves to <world root>/serverconfig/bnstoolkit/plots.json. load and save both call this,
     * so they always use the same file.
     */
    public static Path configPath(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("serverconfig").resolve("bnstoolkit").resolve("plots.json");
    }

    /**
     * Load the on-disk config. Creates a default file when absent.
     * Returns the parsed registry; never null.
     */
    public static PlotRegistry load(MinecraftServer server) {
        Path path = configPath(server);
        try {
            // On first run the parent directories are created before the seed is written. The read
            // below therefore always finds a file unless the write itself failed.
            if (!Files.exists(path)) {
                Files.createDirectories(path.getParent());
                Files.writeString(path, defaultJson());
                BnsToolkit.LOG.info("[bns/plots] wrote default plot config to {}", path);
            }
            // Files.readString decodes UTF-8. Undecodable bytes throw here and end in the catch
            // below, like any IO or parse error.
            String content = Files.readString(path);
            // Invalid JSON, or a root that is not an object, throws out of parse and lands in the
            // catch. In that case no plots from the file survive.
            return parse(content);
        } catch (Exception e) {
            // Bad config never crashes startup; an empty registry is returned instead.
            BnsToolkit.LOG.error("[bns/plots] failed to load plot config from {}: {}", path, e.toString());
            // Returns the same default teams that parse would use, with an empty plot list.
            return PlotRegistry.empty();
        }
    }

    /** Persist the in-memory registry back to disk after a runtime mutation. */
    public static void save(MinecraftServer server, PlotRegistry registry) {
        Path path = configPath(server);
        try {
            // createDirectories does nothing when the folders already exist, so it is safe to call
            // on every save.
            Files.createDirectories(path.getParent());
            Files.writeString(path, serialize(registry));
            BnsToolkit.LOG.info("[bns/plots] saved {} plots to {}", registry.plots().size(), path);
        } catch (IOException e) {
            // Failure is only logged and the caller gets no signal. The registry in memory can
            // then differ from the file on disk until a later save succeeds.
            BnsToolkit.LOG.error("[bns/plots] save failed: {}", e.toString());
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Parser / serialiser
    // ─────────────────────────────────────────────────────────────────────────

    private static PlotRegistry parse(String json) {
        // JsonParser throws on malformed text. getAsJsonObject throws when the root is, for
        // example, an array.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();

        // These fallback names, colours and ids match PlotRegistry.empty, so a missing team block
        // behaves the same as a failed load.
        TeamConfig spawnTeam = parseTeam(root, "spawnTeam", "Spawn", DEFAULT_SPAWN_COLOR, "00000001-0000-0000-0000-000000000000");
        TeamConfig plotsTeam = parseTeam(root, "plotsTeam", "Plots", DEFAULT_PLOTS_COLOR, "00000002-0000-0000-0000-000000000000");

        List<Plot> plots = new ArrayList<>();
        // A missing "plots" key gives a registry with no plots rather than an error.
        if (root.has("plots")) {
            for (JsonElement e : root.getAsJsonArray("plots")) {
                // The try block wraps each entry, so one bad plot costs only that plot. An example
                // is a missing "price", where p.get returns null and getAsLong throws.
                try {
                    JsonObject p = e.getAsJsonObject();
                    // id, name, price and chunks are required. size defaults to "medium" and
                    // dimension defaults to "minecraft:overworld".
                    String id = p.get("id").getAsString();
                    String name = p.get("name").getAsString();
                    String size = p.has("size") ? p.get("size").getAsString() : "medium";
                    long price = p.get("price").getAsLong();
                    String dim = p.has("dimension") ? p.get("dimension").getAsString() : "minecraft:overworld";
                    List<int[]> chunks = new ArrayList<>();
                    // If "chunks" is absent, getAsJsonArray returns null and the loop throws, so
                    // the entry is skipped. An empty array is accepted and gives a plot with no
                    // chunks, which no chunk lookup can ever match.
                    for (JsonElement c : p.getAsJsonArray("chunks")) {
                        JsonArray arr = c.getAsJsonArray();
                        // Only the first two numbers of each tuple are read, and any extra ones
                        // are ignored. A tuple with fewer than two numbers throws, which drops the
                        // whole plot.
                        chunks.add(new int[]{arr.get(0).getAsInt(), arr.get(1).getAsInt()});
                    }
                    // Duplicate ids are not rejected here. PlotRegistry.byId returns whichever of
                    // them comes first in the list.
                    plots.add(new Plot(id, name, size, price, dim, chunks));
                } catch (Exception ex) {
                    BnsToolkit.LOG.warn("[bns/plots] skipping malformed plot entry: {}", ex.toString());
                }
            }
        }
        // The list is wrapped as unmodifiable, so a registry can only change by building a new
        // one.
        return new PlotRegistry(spawnTeam, plotsTeam, Collections.unmodifiableList(plots));
    }

    /**
     * A missing block gets every default. Inside a block each field falls back on its own, and
     * displayName falls back to the parsed name rather than the default name. For example,
     * {"name":"Hub"} gives name Hub, displayName Hub, and the default colour and id.
     */
    private static TeamConfig parseTeam(JsonObject root, String key, String defaultName, String defaultColor, String defaultUuid) {
        if (!root.has(key)) return new TeamConfig(defaultName, defaultName, defaultColor, defaultUuid);
        JsonObject t = root.getAsJsonObject(key);
        String name = t.has("name") ? t.get("name").getAsString() : defaultName;
        String display = t.has("displayName") ? t.get("displayName").getAsString() : name;
        String color = t.has("color") ? t.get("color").getAsString() : defaultColor;
        String uuid = t.has("id") ? t.get("id").getAsString() : defaultUuid;
        return new TeamConfig(name, display, color, uuid);
    }

    /** Seed plots.json when missing. */
    private static String defaultJson() {
        // The seed holds the same team values as the parse fallbacks, plus three sample plots of
        // one, two and four chunks.
        return """
            {
              "$schema": "bnstoolkit/plots-v1",
              "spawnTeam": {
                "name": "Spawn",
                "displayName": "Spawn",
                "color": "#00BFFF",
                "id": "00000001-0000-0000-0000-000000000000"
              },
              "plotsTeam": {
                "name": "Plots",
                "displayName": "Plots",
                "color": "#FFD700",
                "id": "00000002-0000-0000-0000-000000000000"
              },
              "plots": [
                { "id": "p001", "name": "Market Stall 1", "size": "small",  "price": 100, "dimension": "minecraft:overworld", "chunks": [[10, 10]] },
                { "id": "p002", "name": "Corner Lot",     "size": "medium", "price": 250, "dimension": "minecraft:overworld", "chunks": [[12, 10], [12, 11]] },
                { "id": "p003", "name": "Anchor Plot",    "size": "large",  "price": 600, "dimension": "minecraft:overworld", "chunks": [[14, 10], [14, 11], [15, 10], [15, 11]] }
              ]
            }
            """;
    }

    /** Hand-rolled JSON writer for the on-disk file. */
    private static String serialize(PlotRegistry r) {
        // Writes one plot per line and every string through escape. Numbers are appended as they
        // are, so a round trip through parse keeps ids, prices and chunk coordinates unchanged.
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        sb.append("  \"$schema\": \"bnstoolkit/plots-v1\",\n");
        appendTeam(sb, "spawnTeam", r.spawnTeam(), false);
        appendTeam(sb, "plotsTeam", r.plotsTeam(), false);
        sb.append("  \"plots\": [\n");
        // Plots are written in registry order, which is the order withPlot leaves them in.
        for (int i = 0; i < r.plots().size(); i++) {
            Plot p = r.plots().get(i);
            sb.append("    { \"id\": \"").append(escape(p.id()))
              .append("\", \"name\": \"").append(escape(p.name()))
              .append("\", \"size\": \"").append(escape(p.size()))
              .append("\", \"price\": ").append(p.price())
              .append(", \"dimension\": \"").append(escape(p.dimension()))
              .append("\", \"chunks\": [");
            for (int j = 0; j < p.chunks().size(); j++) {
                int[] c = p.chunks().get(j);
                // Writes chunks as [x, z] pairs separated by ", ". For example, two chunks give
                // [[12, 10], [12, 11]].
                if (j > 0) sb.append(", ");
                sb.append('[').append(c[0]).append(", ").append(c[1]).append(']');
            }
            sb.append("] }");
            // Puts a comma after every plot except the last. With two plots, i=0 gets a comma and
            // i=1 does not, which keeps the array valid JSON.
            if (i + 1 < r.plots().size()) sb.append(',');
            sb.append('\n');
        }
        sb.append("  ]\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Every team line ends in ",\n". This is required because the "plots" key always follows both
     * team blocks.
     */
    private static void appendTeam(StringBuilder sb, String key, TeamConfig t, boolean trailingComma) {
        sb.append("  \"").append(key).append("\": { ")
          .append("\"name\": \"").append(escape(t.name())).append("\", ")
          .append("\"displayName\": \"").append(escape(t.displayName())).append("\", ")
          .append("\"color\": \"").append(escape(t.colorHex())).append("\", ")
          .append("\"id\": \"").append(escape(t.fixedUuid())).append("\" },\n");
    }

    /** A string's JSON escaping (quotes, backslashes, control characters), without the quotes. */
    private static String escape(String s) {
        // Gson renders the string as a quoted JSON literal with quotes, backslashes and control
        // characters escaped. Trimming the first and last characters removes the surrounding
        // quotes. For example, a"b becomes "a\"b" and is returned as a\"b.
        String quoted = new JsonPrimitive(s).toString();
        return quoted.substring(1, quoted.length() - 1);
    }
}
