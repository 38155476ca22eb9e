package uk.dalmezo.bnstoolkit.economy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import uk.dalmezo.bnstoolkit.BnsToolkit;
import uk.dalmezo.bnstoolkit.data.SpurBalance;

/**
 * Reflection-bound interface to Numismatics' bank API.
 *
 * <p>The bank classes are resolved by name at runtime. Every method here
 * degrades to no-ops if Numismatics' API isn't reachable (logged once as a
 * warning so we know the integration disabled itself).
 *
 * <p>APIs used:
 * <ul>
 *   <li>{@code dev.ithundxr.createnumismatics.Numismatics.BANK ->
 *       dev.ithundxr.createnumismatics.content.backend.GlobalBankManager}
 *       (public static field)</li>
 *   <li>{@code GlobalBankManager.getAccount(Player)},
 *       {@code getAccount(UUID)} and {@code getOrCreateAccount(UUID, Type)}</li>
 *   <li>{@code BankAccount.getBalance()} (spurs)</li>
 *   <li>{@code BankAccount.deposit(int amount)} and
 *       {@code BankAccount.deduct(int amount) : boolean}</li>
 * </ul>
 */
public final class NumismaticsBridge {
    private NumismaticsBridge() {}

    private static final String NUMISMATICS_FQN  = "dev.ithundxr.createnumismatics.Numismatics";
    private static final String BANK_MGR_FQN     = "dev.ithundxr.createnumismatics.content.backend.GlobalBankManager";
    private static final String BANK_ACCOUNT_FQN = "dev.ithundxr.createnumismatics.content.backend.BankAccount";
    private static final String BANK_TYPE_FQN    = "dev.ithundxr.createnumismatics.content.backend.BankAccount$Type";

    /**
     * Once true it stays true, so a failed lookup is never retried and the warning is logged only
     * once.
     */
    private static volatile boolean lookupDone = false;
    // Numismatics refs are resolved lazily by reflection and held untyped.
    private static volatile Object bankManager;
    private static volatile Method getAccountByPlayer;
    private static volatile Method getAccountByUuid;
    private static volatile Method getOrCreateAccount;
    private static volatile Method accountGetBalance;
    private static volatile Method accountDeposit;
    private static volatile Method accountDeductOk;
    private static volatile Object typePlayer;

    /**
     * Synchronized so that concurrent first callers resolve only once. Fields assigned before a
     * failure keep their values.
     */
    private static synchronized void initLookup() {
        if (lookupDone) return;
        try {
            Class<?> num = Class.forName(NUMISMATICS_FQN);
            Field f = num.getField("BANK");
            bankManager = f.get(null);

            Class<?> mgrCls = Class.forName(BANK_MGR_FQN);
            getAccountByPlayer = mgrCls.getMethod("getAccount", Player.class);
            getAccountByUuid   = mgrCls.getMethod("getAccount", UUID.class);
            Class<?> typeCls = Class.forName(BANK_TYPE_FQN);
            getOrCreateAccount = mgrCls.getMethod("getOrCreateAccount", UUID.class, typeCls);

            // Resolve the PLAYER enum constant by name (not by field symbol).
            Object[] enumValues = typeCls.getEnumConstants();
            Object foundPlayer = null;
            for (Object v : enumValues) {
                if (((Enum<?>) v).name().equals("PLAYER")) { foundPlayer = v; break; }
            }
            // Falls back to the first constant if none is named PLAYER. It stays null for an empty
            // enum, which makes ensureAccount return without doing anything.
            typePlayer = (foundPlayer != null) ? foundPlayer : (enumValues.length > 0 ? enumValues[0] : null);

            Class<?> accountCls = Class.forName(BANK_ACCOUNT_FQN);
            accountGetBalance = accountCls.getMethod("getBalance");
            accountDeposit    = accountCls.getMethod("deposit", int.class);
            accountDeductOk   = accountCls.getMethod("deduct", int.class);
            BnsToolkit.LOG.info("[bns/bank] linked Numismatics bank API (BANK={}, PLAYER type={})",
                bankManager != null, typePlayer);
        } catch (Throwable t) {
            BnsToolkit.LOG.warn("[bns/bank] Numismatics bank API not found ({}) — bank features will no-op", t.toString());
        } finally {
            // Set even on failure, so the integration counts as disabled rather than still
            // pending.
            lookupDone = true;
        }
    }

    private static boolean ready() {
        // The fast path reads the volatile flag without locking, and initLookup rechecks it under
        // its lock.
        if (!lookupDone) initLookup();
        // Only the manager and getBalance are checked here. A null handle in the other calls
        // throws inside their own catch blocks and is reported as failure.
        return bankManager != null && accountGetBalance != null;
    }

    /** Returns the player's BankAccount or null if none exists / API missing. */
    private static Object lookupAccount(Player player) {
        if (!ready()) return null;
        try {
            return getAccountByPlayer.invoke(bankManager, player);
        } catch (Throwable t) {
            BnsToolkit.LOG.debug("[bns/bank] getAccount(Player) failed: {}", t.toString());
            return null;
        }
    }

    /**
     * Idempotently ensure {@code sp} owns a Numismatics bank account.
     *
     * <p>Path:
     * <ol>
     *   <li>{@code GlobalBankManager.getAccount(UUID)} by UUID. If hit → done.</li>
     *   <li>Miss → {@code getOrCreateAccount(uuid, Type.PLAYER)}.</li>
     * </ol>
     */
    public static void ensureAccount(ServerPlayer sp) {
        if (!ready() || typePlayer == null || getOrCreateAccount == null) return;
        try {
            // The UUID lookup comes first so an existing account is never re-created. Any
            // reflection error is only logged.
            Object acc = getAccountByUuid.invoke(bankManager, sp.getUUID());
            if (acc == null) {
                getOrCreateAccount.invoke(bankManager, sp.getUUID(), typePlayer);
                BnsToolkit.LOG.info("[bns/bank] created bank account for {}", sp.getName().getString());
            }
        } catch (Throwable t) {
            BnsToolkit.LOG.warn("[bns/bank] ensureAccount failed for {}: {}", sp.getName().getString(), t.toString());
        }
    }

    /** Bank balance in spurs. Returns 0 if API missing or player has no account. */
    public static long balanceOf(Player player) {
        Object acc = lookupAccount(player);
        if (acc == null) return 0;
        // 0 also comes back on any reflection error, so callers cannot tell an empty account from
        // an unreachable one.
        try { return ((Number) accountGetBalance.invoke(acc)).longValue(); }
        catch (Throwable t) { return 0; }
    }

    /** Deposit into {@code player}'s bank. Creates the account if a server player has none.
     *  Returns true on success (or vacuously when {@code spurs <= 0}), false on API failure. */
    public static boolean deposit(Player player, long spurs) {
        // Zero or negative amounts succeed without touching the bank.
        if (spurs <= 0) return true;
        if (!ready()) return false;
        try {
            Object acc = lookupAccount(player);
            // Only server players get an account created. For other players a missing account
            // means false.
            if (acc == null && player instanceof ServerPlayer sp) {
                getOrCreateAccount.invoke(bankManager, sp.getUUID(), typePlayer);
                acc = lookupAccount(player);
            }
            if (acc == null) return false;
            // The bank call takes an int. For example, 3,000,000,000 spurs becomes 2,147,483,647
            // deposited, and the call still returns true.
            int amount = (int) Math.min(Integer.MAX_VALUE, spurs);
            accountDeposit.invoke(acc, amount);
            return true;
        } catch (Throwable t) {
            BnsToolkit.LOG.warn("[bns/bank] deposit failed: {}", t.toString());
            return false;
        }
    }

    /** Withdraw from {@code player}'s bank. Returns true if the deduct
     *  call reports success. */
    public static boolean deduct(Player player, long spurs) {
        if (spurs <= 0) return true;
        Object acc = lookupAccount(player);
        if (acc == null) return false;
        try {
            // Same int clamp as in deposit.
            int amount = (int) Math.min(Integer.MAX_VALUE, spurs);
            Object result = accountDeductOk.invoke(acc, amount);
            // Anything but Boolean TRUE, including null, counts as refused.
            return Boolean.TRUE.equals(result);
        } catch (Throwable t) { return false; }
    }

    /**
     * Spend [spurs] from {@code player}'s combined wallet + bank — cash first,
     * shortfall pulled from bank.
     *
     * <p>We check the combined balance up front, then mutate account +
     * inventory in two steps. If the bank deduct succeeds but the inventory
     * take comes up short, we give both back and report failure.
     */
    public static boolean spend(Player player, long spurs) {
        if (spurs <= 0) return true;
        long cash = SpurBalance.inventoryCoins(player);
        long bank = balanceOf(player);
        // The combined check runs first so that nothing is changed when the total is short.
        if (cash + bank < spurs) return false;
        // Cash is spent first. With cash 30, bank 100 and spurs 50, 30 comes from inventory and 20
        // from the bank.
        long fromCash = Math.min(cash, spurs);
        long fromBank = spurs - fromCash;
        // The bank is charged before coins are taken, so if the deduct fails nothing has changed
        // yet.
        if (fromBank > 0 && !deduct(player, fromBank)) return false;
        if (fromCash > 0) {
            long taken = SpurBalance.takeCoins(player, fromCash);
            if (taken < fromCash) {
                // Inventory short despite the balance check above; the bank
                // charge and the coins taken are both given back.
                long refund = fromCash - taken;
                BnsToolkit.LOG.warn("[bns/bank] inventory short by {} during spend; refunding bank", refund);
                // The result of this deposit is ignored, and spend reports false either way.
                deposit(player, fromBank);
                SpurBalance.giveCoins(player, taken);
                return false;
            }
        }
        return true;
    }

    // ---- Bound card assist -------------------------------------------------

    // Cards are matched by item registry ID; the card-account-id component
    // is read from the ItemStack's component map.
    private static final ResourceLocation DEFAULT_CARD_ID = ResourceLocation.parse("numismatics:white_card");
    private static final ResourceLocation CARD_ACCOUNT_COMPONENT_ID = ResourceLocation.parse("numismatics:card_account_id");

    /**
     * Ensures the player has at least one Numismatics card in their
     * inventory bound to their UUID. Issues a fresh white_card item if none
     * found, dropping it at the player if the inventory is full.
     *
     * <p>Skips item-provision silently if the component or white_card isn't
     * registered.
     */
    public static void ensureBoundCard(ServerPlayer sp) {
        try {
            UUID myUuid = sp.getUUID();
            Inventory inv = sp.getInventory();
            @SuppressWarnings({"rawtypes", "unchecked"})
            DataComponentType cardAccountIdType =
                BuiltInRegistries.DATA_COMPONENT_TYPE.get(CARD_ACCOUNT_COMPONENT_ID);
            if (cardAccountIdType == null) {
                BnsToolkit.LOG.debug("[bns/bank] CARD_ACCOUNT_ID component not registered — skipping card issue");
                return;
            }

            // Walk the player's inventory; only consider Numismatics card
            // items (excluding ID cards) by registry ID.
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack stack = inv.getItem(i);
                if (stack.isEmpty()) continue;
                ResourceLocation id = stack.getItemHolder().unwrapKey()
                    .map(k -> k.location()).orElse(null);
                if (id == null) continue;
                if (!id.getNamespace().equals("numismatics")) continue;
                // Matches ids such as numismatics:white_card. Paths ending in _id_card are
                // skipped.
                if (!id.getPath().endsWith("_card") || id.getPath().endsWith("_id_card")) continue;
                Object boundUuid = stack.get(cardAccountIdType);
                // Any one card bound to this UUID ends the check. Cards bound to someone else, or
                // unbound, don't count.
                if (myUuid.equals(boundUuid)) return;
            }

            Item cardItem = BuiltInRegistries.ITEM.get(DEFAULT_CARD_ID);
            if (cardItem == null) {
                BnsToolkit.LOG.debug("[bns/bank] numismatics:white_card not registered — skipping card issue");
                return;
            }
            // Reached only when no card in the inventory is bound to the player.
            ItemStack newCard = new ItemStack(cardItem, 1);
            // Unchecked cast so the UUID can be set on the new card.
            @SuppressWarnings("unchecked")
            DataComponentType<UUID> typed =
                (DataComponentType<UUID>) cardAccountIdType;
            newCard.set(typed, myUuid);
            // With a full inventory the card is dropped at the player rather than lost.
            if (!inv.add(newCard)) sp.drop(newCard, false);
            BnsToolkit.LOG.info("[bns/bank] issued bound card to {}", sp.getName().getString());
        } catch (Throwable t) {
            // Any failure is only logged, and the player gets no card on this call.
            BnsToolkit.LOG.warn("[bns/bank] ensureBoundCard failed for {}: {}", sp.getName().getString(), t.toString());
        }
    }
}
