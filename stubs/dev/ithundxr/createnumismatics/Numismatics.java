// Stand-in for Create: Numismatics' main class: its coins, its cards, the card's account
// component, and the bank (BANK) that the mod reaches by reflection.
package dev.ithundxr.createnumismatics;

import dev.ithundxr.createnumismatics.content.backend.GlobalBankManager;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/** The Numismatics mod. */
public final class Numismatics {
    private Numismatics() {}

    public static final GlobalBankManager BANK = new GlobalBankManager();

    /** Registers the six coins, the white card and the card's account component. */
    public static void init() {
        if (BuiltInRegistries.ITEM.containsKey(net.minecraft.resources.ResourceLocation.parse("numismatics:spur"))) return;
        for (String coin : new String[] { "spur", "bevel", "sprocket", "cog", "crown", "sun" }) {
            BuiltInRegistries.ITEM.register("numismatics:" + coin, new Item(64));
        }
        BuiltInRegistries.ITEM.register("numismatics:white_card", new Item(1));
        BuiltInRegistries.DATA_COMPONENT_TYPE.register("numismatics:card_account_id", new DataComponentType<>());
    }
}
