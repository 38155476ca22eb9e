// Stand-in for Minecraft 1.21.1's LivingEntity: mobs, villagers and players.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An entity that lives and can die. */
public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }
}
