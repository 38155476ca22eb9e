// Stand-in for Minecraft 1.21.1's Player: a named entity with an inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player, on either side. */
public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory;

    protected Player(Level level, GameProfile profile, Inventory inventory) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
        this.inventory = inventory == null ? new Inventory(this) : inventory;
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }

    @Override public Component getName() { return Component.literal(profile.getName()); }

    /** Drops a stack at the player's feet; the stand-in world keeps no items on the ground. */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        net.minecraft.client.main.Main.out("[world] " + stack + " dropped at " + getName().getString() + "'s feet");
    }
}
