/*
 * Runs each player's daily bounty loop and keeps all of its state in the player's persistent NBT.
 * The login handler rolls a board of up to ten ids once per calendar day. The accept command
 * copies a bounty's count and reward into an active entry, kill events raise that entry's
 * progress, and turn-in pays the bank and stamps a cooldown end time. An accept needs the id on
 * today's board, not already active, off cooldown, and a free slot for the player's tier. Every
 * command that succeeds, and every kill that moves progress, ends with a bounty snapshot push so
 * the client board matches.
 */
package uk.dalmezo.bnstoolkit.server;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.data.Bounty;
import uk.dalmezo.bnstoolkit.data.CivicTier;
import uk.dalmezo.bnstoolkit.economy.NumismaticsBridge;
import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/**
 * Daily bounties: /bns bounty accept|cancel|turnin &lt;id&gt;, the daily rotation rolled at login,
 * and kill progress.
 *
 * Player data, as ServerEconomyBridge.pushBountySnapshot reads it:
 *   bnsBountyPool       — today's rotation, one key per bounty id (bnsBountyDay is its day)
 *   bnsBountyActive/id  — {progress, target, reward} of an accepted bounty
 *   bnsBountyCompleted/id — the time (ms) its cooldown ends
 */
@EventBusSubscriber(modid = "bnstoolkit")
public final class BountyCommands {
    private BountyCommands() {}

    private static final String POOL_KEY = "bnsBountyPool";
    /**
     * Holds an epoch day from LocalDate.now(), which uses the server's default time zone, so the
     * board turns over at the server's local midnight.
     */
    private static final String DAY_KEY = "bnsBountyDay";
    private static final String ACTIVE_KEY = "bnsBountyActive";
    private static final String COMPLETED_KEY = "bnsBountyCompleted";

    /** Bounties on a day's board. */
    private static final int ROTATION_SIZE = 10;
    /** A turned-in bounty can be taken again 24 hours later. */
    private static final long COOLDOWN_MS = 24L * 60 * 60 * 1000;

    /**
     * Another class can also register a "bns" literal; brigadier merges same-named nodes, so both
     * subtrees hang under one root.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Each id is one unquoted brigadier word and reaches the handlers unchecked; the handlers
        // look it up themselves.
        event.getDispatcher().register(Commands.literal("bns")
            .then(Commands.literal("bounty")
                .then(Commands.literal("accept")
                    .then(Commands.argument("id", StringArgumentType.word())
                        .executes(ctx -> doAccept(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
                .then(Commands.literal("cancel")
                    .then(Commands.argument("id", StringArgumentType.word())
                        .executes(ctx -> doCancel(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
                .then(Commands.literal("turnin")
                    .then(Commands.argument("id", StringArgumentType.word())
                        .executes(ctx -> doTurnIn(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))));
        BnsToolkit.LOG.info("[bns/bounty] registered /bns bounty accept|cancel|turnin");
    }

    /**
     * Rolls today's rotation for a player whose last one is from an earlier day, or who never had
     * one. HIGH priority runs it before BnsToolkit.onPlayerLogin pushes the first snapshot.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // getLong reads 0 when the day key is missing, so a pool with no day is rolled again as
        // well.
        CompoundTag pd = sp.getPersistentData();
        long today = LocalDate.now().toEpochDay();
        // Rolling only when the day changes keeps the board the same across relogs on one day.
        if (pd.contains(POOL_KEY) && pd.getLong(DAY_KEY) == today) return;

        // Shuffling every id and taking the first min(10, size) gives distinct picks: a pool of 25
        // yields 10 random ids, and a pool of 6 yields all 6.
        List<String> ids = new ArrayList<>();
        for (Bounty b : Bounty.POOL) ids.add(b.id());
        Collections.shuffle(ids);
        CompoundTag pool = new CompoundTag();
        // The stored 1 is only a presence marker, since accept tests the key with contains.
        for (String id : ids.subList(0, Math.min(ROTATION_SIZE, ids.size()))) pool.putInt(id, 1);
        // Only the pool is replaced; active entries and cooldown times are left alone, so an
        // accepted bounty that drops off the new board can still progress and be turned in,
        // because doTurnIn does not check the pool.
        pd.put(POOL_KEY, pool);
        pd.putLong(DAY_KEY, today);
        BnsToolkit.LOG.info("[bns/bounty] rolled {} bounties for {}", pool.getAllKeys().size(), sp.getName().getString());
    }

    /** A kill of an active bounty's target mob advances it by one, up to its target. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // The death source's entity is the causing entity, so a projectile a player shot still
        // counts as that player's kill, and kills by anything else are ignored.
        if (!(event.getSource().getEntity() instanceof ServerPlayer sp)) return;
        // getCompound returns an empty tag when the key is missing, so a player with no bounties
        // skips the loop.
        CompoundTag active = sp.getPersistentData().getCompound(ACTIVE_KEY);
        // Builds the mob's "namespace:path" id, the same form targetEntity() is compared in.
        String killed = BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType()).toString();
        boolean changed = false;
        for (String id : active.getAllKeys()) {
            Bounty b = Bounty.byId(id);
            CompoundTag e = active.getCompound(id);
            int progress = e.getInt("progress");
            // Skips unknown ids, other mobs and entries already at target, so progress never
            // passes target; one kill advances every active bounty that hunts the same mob.
            if (b == null || !b.targetEntity().equals(killed) || progress >= e.getInt("target")) continue;
            // The nested tag is edited in place inside persistent data, so nothing has to be put
            // back.
            e.putInt("progress", progress + 1);
            changed = true;
            // Fires only on the kill that first reaches the target, because later kills are
            // skipped above.
            if (progress + 1 >= e.getInt("target")) {
                sp.sendSystemMessage(Component.literal("§aBounty '" + b.name() + "' is ready to turn in."));
            }
        }
        // At most one push per death, however many bounties advanced, and none when nothing
        // changed.
        if (changed) ServerEconomyBridge.pushBountySnapshot(sp);
    }

    /**
     * Checks run in a fixed order (player, known id, on the board, not active, off cooldown, free
     * slot), so the player sees the first rule that fails; 1 means success to brigadier and 0
     * means failure.
     */
    private static int doAccept(CommandSourceStack src, String id) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) { src.sendFailure(Component.literal("/bns bounty accept must be run as a player")); return 0; }
        Bounty b = Bounty.byId(id);
        if (b == null) { sp.sendSystemMessage(Component.literal("§cUnknown bounty: " + id)); return 0; }
        CompoundTag pd = sp.getPersistentData();
        // The board only rolls at login, so a player who stays online past midnight can still
        // accept from yesterday's pool.
        if (!pd.getCompound(POOL_KEY).contains(id)) {
            sp.sendSystemMessage(Component.literal("§cThat bounty isn't on today's board.")); return 0;
        }
        CompoundTag active = pd.getCompound(ACTIVE_KEY);
        if (active.contains(id)) { sp.sendSystemMessage(Component.literal("§eYou already have that bounty.")); return 0; }
        // Compared with now as pushBountySnapshot does, so the board and this check agree.
        if (pd.getCompound(COMPLETED_KEY).getLong(id) > System.currentTimeMillis()) {
            sp.sendSystemMessage(Component.literal("§cThat bounty is on cooldown.")); return 0;
        }
        // A missing tier, or one outside 1..MAX such as a stored 0, is read as tier 1, the same
        // way TierCommands reads it.
        int tier = pd.contains("bnsTier") ? pd.getInt("bnsTier") : 1;
        if (tier < 1 || tier > CivicTier.MAX) tier = 1;
        int cap = CivicTier.byId(tier).dailyBountySlots();
        // Finished but unreturned bounties still count, so a ready bounty holds its slot until it
        // is turned in or cancelled.
        if (active.getAllKeys().size() >= cap) {
            sp.sendSystemMessage(Component.literal("§cAll " + cap + " bounty slots are in use. Upgrade your tier or cancel one first."));
            return 0;
        }

        // Target and reward are fixed at accept time; turn-in pays the stored reward and kill
        // progress reads the stored target, not the current Bounty values.
        CompoundTag entry = new CompoundTag();
        entry.putInt("progress", 0);
        entry.putInt("target", b.count());
        entry.putInt("reward", (int) b.reward());
        active.put(id, entry);
        // Writing the map back is required when it was newly created.
        pd.put(ACTIVE_KEY, active);

        sp.sendSystemMessage(Component.literal("§aAccepted '" + b.name() + "': " + b.count() + "x " + b.targetEntity()
            + " for " + b.reward() + " spurs."));
        BnsToolkit.LOG.info("[bns/bounty] {} accepted {}", sp.getName().getString(), id);
        ServerEconomyBridge.pushBountySnapshot(sp);
        return 1;
    }

    /**
     * Only the active entry is needed, so any active id can be dropped, even one Bounty.byId no
     * longer knows; no refund is made and no cooldown starts. When the active map is missing,
     * contains fails first, so no write-back is ever needed.
     */
    private static int doCancel(CommandSourceStack src, String id) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) { src.sendFailure(Component.literal("/bns bounty cancel must be run as a player")); return 0; }
        CompoundTag active = sp.getPersistentData().getCompound(ACTIVE_KEY);
        if (!active.contains(id)) { sp.sendSystemMessage(Component.literal("§cYou don't have that bounty.")); return 0; }
        active.remove(id);
        sp.sendSystemMessage(Component.literal("§eCancelled bounty " + id + "."));
        BnsToolkit.LOG.info("[bns/bounty] {} cancelled {}", sp.getName().getString(), id);
        ServerEconomyBridge.pushBountySnapshot(sp);
        return 1;
    }

    private static int doTurnIn(CommandSourceStack src, String id) {
        ServerPlayer sp = src.getPlayer();
        if (sp == null) { src.sendFailure(Component.literal("/bns bounty turnin must be run as a player")); return 0; }
        CompoundTag pd = sp.getPersistentData();
        CompoundTag active = pd.getCompound(ACTIVE_KEY);
        if (!active.contains(id)) { sp.sendSystemMessage(Component.literal("§cYou don't have that bounty.")); return 0; }
        CompoundTag e = active.getCompound(id);
        // For example, progress 4 with target 5 refuses with "Not finished yet (4 / 5)".
        if (e.getInt("progress") < e.getInt("target")) {
            sp.sendSystemMessage(Component.literal("§cNot finished yet (" + e.getInt("progress") + " / " + e.getInt("target") + ")."));
            return 0;
        }
        // The entry stays when the bank refuses, so the turn-in can be tried again.
        int reward = e.getInt("reward");
        if (!NumismaticsBridge.deposit(sp, reward)) {
            sp.sendSystemMessage(Component.literal("§cBank unavailable — try again later."));
            return 0;
        }
        // The entry is removed only after a successful deposit, so a refused deposit keeps the
        // bounty ready.
        active.remove(id);
        CompoundTag completed = pd.getCompound(COMPLETED_KEY);
        // Stores the end time rather than the start: now plus 86,400,000 ms, which doAccept and
        // the snapshot compare with the current time.
        completed.putLong(id, System.currentTimeMillis() + COOLDOWN_MS);
        // Put back for the same reason as the active map: the completed map may have just been
        // created.
        pd.put(COMPLETED_KEY, completed);

        sp.sendSystemMessage(Component.literal("§6Turned in bounty " + id + " for §a" + reward + " spurs§6 → bank."));
        BnsToolkit.LOG.info("[bns/bounty] {} turned in {} for {}", sp.getName().getString(), id, reward);
        ServerEconomyBridge.pushBountySnapshot(sp);
        return 1;
    }
}
