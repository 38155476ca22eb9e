// Stand-in for Create: Numismatics' BankAccount: a balance in spurs.
package dev.ithundxr.createnumismatics.content.backend;

import java.util.UUID;

/** A bank account; a deduct that the balance cannot cover is refused. */
public final class BankAccount {
    /** Whose account it is. */
    public enum Type { PLAYER, BLAZE_BANKER }

    private final UUID id;
    private final Type type;
    private int balance;

    BankAccount(UUID id, Type type) {
        this.id = id;
        this.type = type;
    }

    public UUID getId() { return id; }
    public Type getType() { return type; }
    public int getBalance() { return balance; }

    public void deposit(int amount) { balance += amount; }

    public boolean deduct(int amount) {
        if (amount > balance) return false;
        balance -= amount;
        return true;
    }
}
