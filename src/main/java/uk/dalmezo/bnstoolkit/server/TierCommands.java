/*
 * Lets a player buy the next civic tier with /bns tier upgrade. It reads the stored bnsTier,
 * clamps a missing or out-of-range value to 1, refuses at the top tier, and charges the next
 * tier's cost through NumismaticsBridge.spend before it writes the new tier. A tier update is
 * pushed to the client only after a successful upgrade.
 */
package uk.dalmezo.bnstoolkit.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.data.CivicTier;
import uk.dalmezo.bnstoolkit.economy.NumismaticsBridge;
import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/**
 * Command: /bns tier upgrade — buys the next civic tier with spurs, cash first, then bank.
 */
@EventBusSubscriber(modid = "bnstoolkit")
public final class TierCommands {
    private TierCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Merges into the same "bns" root that the bounty commands register.
        event.getDispatcher().register(Commands.literal("bns")
            .then(Commands.literal("tier")
                .then(Commands.literal("upgrade").executes(ctx -> doUpgrade(ctx.getSource())))));
        BnsToolkit.LOG.info("[bns/tier] registered /bns tier upgrade");
    }

    private static int doUpgrade(CommandSourceStack src) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) { src.sendFailure(Component.literal("/bns tier upgrade must be run as a player")); return 0; }
        CompoundTag pd = sp.getPersistentData();
        // A missing tier, or one outside 1..13, is tier 1, as the other commands read it.
        int tier = pd.contains("bnsTier") ? pd.getInt("bnsTier") : 1;
        if (tier < 1 || tier > CivicTier.MAX) tier = 1;
        // After the clamp, only a tier equal to MAX reaches this refusal.
        if (tier >= CivicTier.MAX) {
            sp.sendSystemMessage(Component.literal("§eYou are already " + CivicTier.byId(tier).name() + ", the top tier."));
            return 0;
        }

        // The next tier's cost is spent whole or not at all.
        CivicTier next = CivicTier.byId(tier + 1);
        // When spend refuses, nothing is written, so the stored tier stays as it was.
        if (!NumismaticsBridge.spend(sp, next.cost())) {
            sp.sendSystemMessage(Component.literal("§cNot enough spurs. " + next.name() + " costs " + next.cost() + " spurs."));
            return 0;
        }
        // The tier advances by exactly one per command, for example from 3 to 4 for tier 4's cost.
        pd.putInt("bnsTier", next.id());

        // The tier colour's format character follows a § so the new tier's name shows in that
        // colour.
        sp.sendSystemMessage(Component.literal("§aYou are now §" + next.colour().getChar() + next.name()
            + "§a (tier " + next.id() + "/13)."));
        BnsToolkit.LOG.info("[bns/tier] {} rose to tier {} for {} spurs", sp.getName().getString(), next.id(), next.cost());
        ServerEconomyBridge.pushTierUpdate(sp);
        return 1;
    }
}
