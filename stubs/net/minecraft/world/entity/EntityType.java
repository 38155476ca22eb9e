// Stand-in for Minecraft 1.21.1's EntityType: the kinds of entity, registered by id.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;

/** A kind of entity; its id is its key in BuiltInRegistries.ENTITY_TYPE. */
public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = register("player");
    public static final EntityType<Entity> VILLAGER = register("villager");
    public static final EntityType<Entity> WANDERING_TRADER = register("wandering_trader");

    static {
        for (String id : new String[] {
                "pig", "cow", "zombie", "skeleton", "spider", "creeper", "drowned", "husk", "blaze", "piglin",
                "magma_cube", "ghast", "witch", "enderman", "wither_skeleton", "shulker", "warden", "breeze",
                "bogged", "evoker", "vindicator", "piglin_brute", "ravager" }) {
            register(id);
        }
    }

    private static EntityType<Entity> register(String id) {
        return BuiltInRegistries.ENTITY_TYPE.register("minecraft:" + id, new EntityType<>());
    }

    /** Makes sure the types above are registered. */
    public static void bootstrap() {
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
}
