// Stand-in for Create: Numismatics' GlobalBankManager: the world's bank accounts by owner id.
package dev.ithundxr.createnumismatics.content.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/** All accounts of the world. */
public final class GlobalBankManager {
    private final Map<UUID, BankAccount> accounts = new HashMap<>();

    public BankAccount getAccount(Player player) { return getAccount(player.getUUID()); }

    public BankAccount getAccount(UUID id) { return accounts.get(id); }

    public BankAccount getOrCreateAccount(UUID id, BankAccount.Type type) {
        return accounts.computeIfAbsent(id, k -> new BankAccount(k, type));
    }

    /** A new world starts with no accounts. */
    public void clear() { accounts.clear(); }
}
