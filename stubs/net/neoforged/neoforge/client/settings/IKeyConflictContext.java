// Stand-in for NeoForge 21.1's IKeyConflictContext.
package net.neoforged.neoforge.client.settings;

/** When a key mapping may fire. */
public interface IKeyConflictContext {
    boolean isActive();
}
