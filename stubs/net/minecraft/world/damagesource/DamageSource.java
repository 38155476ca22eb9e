// Stand-in for Minecraft 1.21.1's DamageSource: what dealt a blow, and who.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** A source of damage; {@link #getEntity()} is the attacker, or null. */
public record DamageSource(Entity attacker) {
    public Entity getEntity() { return attacker; }
}
