// Stand-in for Minecraft 1.21.1's VillagerProfession.
package net.minecraft.world.entity.npc;

/** A villager's job. */
public record VillagerProfession(String name) {
    public static final VillagerProfession FARMER = new VillagerProfession("farmer");
    public static final VillagerProfession LIBRARIAN = new VillagerProfession("librarian");
    public static final VillagerProfession ARMORER = new VillagerProfession("armorer");
}
