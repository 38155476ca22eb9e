/*
 * Adds the /bns sell and /bns wallet subcommands under the "bns" literal, which Brigadier's
 * dispatcher merges with other "bns" registrations into one tree. A sale checks the catalogue and
 * the inventory, then prices the items from the stored civic tier's shop fee and from a per-player
 * lifetime count kept in persistent data under "bnsSales". It removes the items and credits the
 * bank through NumismaticsBridge, undoing both steps if the credit fails. The wallet commands move
 * spurs between inventory coins (SpurBalance) and the bank, and each success pushes refreshed tier
 * data to the client.
 */
package uk.dalmezo.bnstoolkit.server;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.data.CivicTier;
import uk.dalmezo.bnstoolkit.data.SellCatalogue;
import uk.dalmezo.bnstoolkit.data.SpurBalance;
import uk.dalmezo.bnstoolkit.economy.NumismaticsBridge;
import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/**
 * Commands: /bns sell &lt;item&gt; &lt;count&gt;, /bns wallet, /bns wallet deposit N, /bns wallet withdraw N.
 *
 * Exchange (counting house) is how a settler sells diamonds / netherite /
 * ancient debris for spurs. Payout depends on the player's civic tier's
 * shop fee and on the lifetime sold volume of that item.
 *
 * Wallet commands:
 *   /bns wallet                    — show cash on hand, bank balance and total
 *   /bns wallet deposit <N>        — move N spurs from inventory coins to bank
 *   /bns wallet withdraw <N>       — pull N spurs from bank back to inventory coins
 */
@EventBusSubscriber(modid = "bnstoolkit")
public final class CountingHouseCommands {
    private CountingHouseCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The sell count is bounded to 1..2304 (64 times 36), so one command can ask for at most
        // that many items. Wallet amounts only need to be at least 1.
        LiteralArgumentBuilder<CommandSourceStack> bns = Commands.literal("bns")
            .then(Commands.literal("sell")
                .then(Commands.argument("item", ResourceLocationArgument.id())
                    .then(Commands.argument("count", IntegerArgumentType.integer(1, 64 * 36))
                        .executes(ctx -> doSell(
                            ctx.getSource(),
                            ResourceLocationArgument.getId(ctx, "item").toString(),
                            IntegerArgumentType.getInteger(ctx, "count")
                        )))))
            .then(Commands.literal("wallet")
                .executes(ctx -> walletStatus(ctx.getSource()))
                .then(Commands.literal("deposit")
                    .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> walletDeposit(
                            ctx.getSource(),
                            IntegerArgumentType.getInteger(ctx, "amount")))))
                .then(Commands.literal("withdraw")
                    .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> walletWithdraw(
                            ctx.getSource(),
                            IntegerArgumentType.getInteger(ctx, "amount"))))));
        event.getDispatcher().register(bns);
        BnsToolkit.LOG.info("[bnstoolkit] registered Exchange + wallet commands");
    }

    // ---- Sell ----

    private static int doSell(CommandSourceStack src, String itemId, int count) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) { src.sendFailure(Component.literal("/bns sell must be run as a player")); return 0; }

        ResourceLocation item;
        try { item = ResourceLocation.parse(itemId); }
        catch (Exception e) {
            sp.sendSystemMessage(Component.literal("§cInvalid item id: " + itemId));
            return 0;
        }

        // Only items with a catalogue price are accepted, keyed by full namespaced id such as
        // minecraft:diamond.
        if (!SellCatalogue.PRICES.containsKey(item)) {
            sp.sendSystemMessage(Component.literal("§cThe Exchange doesn't accept '" + itemId
                    + "'. Bring diamonds, netherite, or ancient debris."));
            return 0;
        }

        int have = SpurBalance.countItem(sp, item);
        if (have < count) {
            sp.sendSystemMessage(Component.literal("§cYou only have " + have + "x " + itemId
                    + " (need " + count + ")."));
            return 0;
        }

        // Civic tier's shop fee
        CompoundTag pd = sp.getPersistentData();
        // A missing "bnsTier" key, or a value outside 1..CivicTier.MAX, falls back to tier 1. For
        // example, a stored 0 becomes 1, so byId always receives an in-range id.
        int tier = pd.contains("bnsTier") ? pd.getInt("bnsTier") : 1;
        if (tier < 1 || tier > CivicTier.MAX) tier = 1;
        int feePct = CivicTier.byId(tier).effectiveShopFeePct();

        // Lifetime sales for this item (per-player persistent counter)
        long lifetimeSold = readSold(pd, item);

        // The payout is computed before anything is removed, so a result of zero or less refuses
        // the sale and leaves the inventory and the sales count untouched.
        long payout = SellCatalogue.effectivePayout(item, lifetimeSold, count, feePct);
        if (payout <= 0L) {
            sp.sendSystemMessage(Component.literal("§cPayout would be 0 spurs — sell more later or upgrade tier."));
            return 0;
        }

        // Remove items
        int taken = takeFromInventory(sp.getInventory(), item, count);
        // From here the order is: remove the items, raise the lifetime count, then credit the
        // bank. If the credit fails, the items are added back and the count is restored to
        // lifetimeSold.
        if (taken != count) {
            // Shouldn't happen given `have` check, but be defensive.
            sp.sendSystemMessage(Component.literal("§cFailed to remove items — try again."));
            return 0;
        }

        // Update sales counter before crediting — so the NEXT sell reflects.
        writeSold(pd, item, lifetimeSold + count);

        // Credit Spurs
        if (!NumismaticsBridge.deposit(sp, payout)) {
            // Roll back the item take if we couldn't deposit.
            sp.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(item), count));
            // The sale never happened, so the sales counter is put back as it was.
            writeSold(pd, item, lifetimeSold);
            sp.sendSystemMessage(Component.literal("§cBank unavailable — items refunded."));
            return 0;
        }

        sp.sendSystemMessage(Component.literal(
            "§6Sold " + count + "x " + itemId + " for §a" + payout + " spurs§r§6 → bank."));
        BnsToolkit.LOG.info("[bns/exchange] {} sold {}x {} for {} spurs (lifetime now {})",
            sp.getName().getString(), count, itemId, payout, lifetimeSold + count);
        // Push fresh tier and sell snapshots to the client.
        ServerEconomyBridge.pushTierUpdate(sp);
        // Only the sale path pushes a sell snapshot. The wallet commands push just the tier
        // update.
        ServerEconomyBridge.pushSellSnapshot(sp);
        return 1;
    }

    // ---- Wallet ----

    private static int walletStatus(CommandSourceStack src) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) { src.sendFailure(Component.literal("/bns wallet must be run as a player")); return 0; }
        // Cash is the coin value held in the inventory and bank is the NumismaticsBridge balance.
        // The total is their plain sum as longs.
        long cash = SpurBalance.inventoryCoins(sp);
        long bank = NumismaticsBridge.balanceOf(sp);
        sp.sendSystemMessage(Component.literal("§6═══ Wallet ═══"));
        sp.sendSystemMessage(Component.literal("§eCash on hand: §f" + cash + " spurs"));
        sp.sendSystemMessage(Component.literal("§eBank balance: §f" + bank + " spurs"));
        sp.sendSystemMessage(Component.literal("§eTotal wealth: §a" + (cash + bank) + " spurs"));
        return 1;
    }

    /**
     * The order is: check cash, remove coins, then credit the bank. A short take or a refused
     * credit runs a compensating step and returns 0.
     */
    private static int walletDeposit(CommandSourceStack src, int amount) {
        ServerPlayer sp = src.getPlayer();
        // Unlike walletStatus, a non-player source gets no failure message here, only 0.
        if (sp == null) return 0;
        long cash = SpurBalance.inventoryCoins(sp);
        if (cash < amount) {
            sp.sendSystemMessage(Component.literal("§cNot enough cash on hand (have " + cash + ", need " + amount + ")"));
            return 0;
        }
        long taken = SpurBalance.takeCoins(sp, amount);
        // If fewer coins came out than asked (for example 30 of 50), the 30 removed are credited
        // to the bank before the command reports failure.
        if (taken < amount) {
            // unlikely race, refund partial
            if (taken > 0) NumismaticsBridge.deposit(sp, taken);
            sp.sendSystemMessage(Component.literal("§cCoin transfer failed."));
            return 0;
        }
        if (!NumismaticsBridge.deposit(sp, amount)) {
            // should not happen after take, credits back defensively
            SpurBalance.giveCoins(sp, amount);
            sp.sendSystemMessage(Component.literal("§cBank unavailable."));
            return 0;
        }
        sp.sendSystemMessage(Component.literal("§aDeposited " + amount + " spurs to bank."));
        ServerEconomyBridge.pushTierUpdate(sp);
        return 1;
    }

    /**
     * This runs in the reverse order to deposit. The bank is checked and debited first, and coins
     * are given only after deduct reports success.
     */
    private static int walletWithdraw(CommandSourceStack src, int amount) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) return 0;
        long bank = NumismaticsBridge.balanceOf(sp);
        if (bank < amount) {
            sp.sendSystemMessage(Component.literal("§cNot enough in bank (have " + bank + ", need " + amount + ")"));
            return 0;
        }
        if (!NumismaticsBridge.deduct(sp, amount)) {
            sp.sendSystemMessage(Component.literal("§cBank deduction failed."));
            return 0;
        }
        SpurBalance.giveCoins(sp, amount);
        sp.sendSystemMessage(Component.literal("§aWithdrew " + amount + " spurs as coins to inventory."));
        ServerEconomyBridge.pushTierUpdate(sp);
        return 1;
    }

    // ---- NBT helpers ----

    private static long readSold(CompoundTag pd, ResourceLocation item) {
        // A missing map or a missing key both read as 0, so an item never sold starts at a
        // lifetime count of zero.
        if (!pd.contains("bnsSales")) return 0L;
        CompoundTag map = pd.getCompound("bnsSales");
        String key = item.toString();
        return map.contains(key) ? map.getInt(key) : 0L;
    }

    private static void writeSold(CompoundTag pd, ResourceLocation item, long value) {
        CompoundTag map = pd.contains("bnsSales") ? pd.getCompound("bnsSales") : new CompoundTag();
        // Values above Integer.MAX_VALUE are clamped before the int cast so they cannot wrap
        // negative. For example, 3000000000 is stored as 2147483647.
        map.putInt(item.toString(), (int) Math.min(Integer.MAX_VALUE, value));
        // Putting the map back attaches it when it was newly created for a player's first sale.
        pd.put("bnsSales", map);
    }

    // ---- Inventory helpers ----

    private static int takeFromInventory(Inventory inv, ResourceLocation itemId, int count) {
        // Scans slots in index order, shrinking matching stacks until the request is met. For
        // example, asking for 10 with 3 in slot 0 and 20 in slot 5 takes 3, then 7, leaving 13.
        int remaining = count;
        for (int i = 0; i < inv.getContainerSize() && remaining > 0; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (itemId.equals(id)) {
                int take = Math.min(stack.getCount(), remaining);
                stack.shrink(take);
                remaining -= take;
            }
        }
        // Returns the number actually removed, which is below count only if the inventory held too
        // few.
        return count - remaining;
    }
}
