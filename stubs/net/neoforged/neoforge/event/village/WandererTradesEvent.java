// Stand-in for NeoForge 21.1's WandererTradesEvent: the wandering trader's listings, to edit.
package net.neoforged.neoforge.event.village;

import java.util.List;

import net.minecraft.world.entity.npc.VillagerTrades.ItemListing;
import net.neoforged.bus.api.Event;

/** Lets mods change the wandering trader's trades. */
public class WandererTradesEvent extends Event {
    private final List<ItemListing> generic;
    private final List<ItemListing> rare;

    public WandererTradesEvent(List<ItemListing> generic, List<ItemListing> rare) {
        this.generic = generic;
        this.rare = rare;
    }

    public List<ItemListing> getGenericTrades() { return generic; }
    public List<ItemListing> getRareTrades() { return rare; }
}
