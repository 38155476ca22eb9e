/*
 * Holds the fixed, immutable list of daily bounty definitions. Each entry pairs an entity resource
 * location with a kill count, a gold reward and a source label. byId finds a definition by its key
 * with a linear scan. The State enum names four bounty states, but no transitions are defined in
 * this file, and no per-player progress is stored here.
 */
package uk.dalmezo.bnstoolkit.data;

import java.util.List;

/**
 * Daily bounty definition. {@code id} is a stable key used to identify a
 * bounty; never change an existing id.
 *
 * This record is just the immutable bounty pool; per-player runtime state is
 * not kept here.
 */
public record Bounty(
        String id,
        String name,
        String targetEntity,   // resource location — minecraft:zombie etc.
        int count,
        long reward,
        String source
) {

    /** Hardcoded daily pool. */
    public static final List<Bounty> POOL = List.of(
            // Common mobs that should always exist in a vanilla world.
            new Bounty("b_zombie_10", "Slay 10 Zombies", "minecraft:zombie", 10, 15, "Adventurer's Guild"),
            new Bounty("b_skeleton_10", "Slay 10 Skeletons", "minecraft:skeleton", 10, 15, "Adventurer's Guild"),
            new Bounty("b_spider_8", "Slay 8 Spiders", "minecraft:spider", 8, 12, "Adventurer's Guild"),
            new Bounty("b_creeper_5", "Slay 5 Creepers", "minecraft:creeper", 5, 20, "Adventurer's Guild"),
            new Bounty("b_drowned_8", "Slay 8 Drowned", "minecraft:drowned", 8, 18, "Adventurer's Guild"),
            new Bounty("b_husk_8", "Slay 8 Husks", "minecraft:husk", 8, 18, "Adventurer's Guild"),

            // Nether.
            new Bounty("b_blaze_5", "Slay 5 Blazes", "minecraft:blaze", 5, 50, "Adventurer's Guild"),
            new Bounty("b_piglin_8", "Slay 8 Piglins", "minecraft:piglin", 8, 40, "Adventurer's Guild"),
            new Bounty("b_magma_6", "Slay 6 Magma Cubes", "minecraft:magma_cube", 6, 30, "Adventurer's Guild"),

            // Higher-tier mobs.
            new Bounty("b_ghast_3", "Slay 3 Ghasts", "minecraft:ghast", 3, 60, "Adventurer's Guild"),
            new Bounty("b_plunderer_5", "Hunt 5 Plunderers", "supplementaries:plunderer", 5, 75, "Adventurer's Guild"),
            new Bounty("b_witch_3", "Slay 3 Witches", "minecraft:witch", 3, 80, "Adventurer's Guild"),
            new Bounty("b_enderman_5", "Slay 5 Endermen", "minecraft:enderman", 5, 90, "Adventurer's Guild"),
            new Bounty("b_wither_skel_3", "Slay 3 Wither Skeletons", "minecraft:wither_skeleton", 3, 150, "Adventurer's Guild"),
            new Bounty("b_shulker_3", "Slay 3 Shulkers", "minecraft:shulker", 3, 200, "Adventurer's Guild"),
            new Bounty("b_warden_1", "Slay the Warden", "minecraft:warden", 1, 800, "Adventurer's Guild"),
            new Bounty("b_breeze_3", "Hunt 3 Breezes", "minecraft:breeze", 3, 250, "Adventurer's Guild"),
            new Bounty("b_bogged_5", "Slay 5 Bogged", "minecraft:bogged", 5, 120, "Adventurer's Guild"),
            new Bounty("b_evoker_2", "Slay 2 Evokers", "minecraft:evoker", 2, 350, "Adventurer's Guild"),
            new Bounty("b_vindicator_4", "Slay 4 Vindicators", "minecraft:vindicator", 4, 180, "Adventurer's Guild"),
            new Bounty("b_piglin_brute_2", "Slay 2 Piglin Brutes", "minecraft:piglin_brute", 2, 400, "Adventurer's Guild"),
            new Bounty("b_ravager_1", "Hunt down a Ravager", "minecraft:ravager", 1, 500, "Adventurer's Guild")
    );

    /** Bounty state machine. */
    public enum State { AVAILABLE, ACTIVE, READY, COOLDOWN }

    /**
     * Scans POOL in list order and returns the first bounty whose id matches, or null when none
     * does. Every id in POOL is distinct, so the first match is the only match. A null argument
     * also yields null, because String.equals(null) is false. Callers must handle the null result,
     * for example for an id saved earlier that is no longer in the pool.
     */
    public static Bounty byId(String id) {
        // Reads the record's component field directly, which is allowed inside the record itself.
        for (Bounty b : POOL) if (b.id.equals(id)) return b;
        return null;
    }
}
