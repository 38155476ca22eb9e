// Stand-in for NeoForge 21.1's KeyConflictContext.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

/** IN_GAME mappings fire only while no screen is open; GUI ones only while one is. */
public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    @Override
    public boolean isActive() {
        boolean screenOpen = Minecraft.getInstance().screen != null;
        return this == UNIVERSAL || (this == GUI) == screenOpen;
    }
}
