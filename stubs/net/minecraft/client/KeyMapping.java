// Stand-in for Minecraft 1.21.1's KeyMapping, with NeoForge's conflict-context constructor.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;

/** A named action bound to a key; each press while its context is active is one click. */
public class KeyMapping {
    private final String name;
    private final IKeyConflictContext context;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Key key, String category) {
        this.name = name;
        this.context = context;
        this.key = key;
    }

    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }
    public void setKey(InputConstants.Key key) { this.key = key; }

    /** True once for each click since the last call. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** A key press: clicks every registered mapping bound to it whose context is active. */
    public static void click(InputConstants.Key pressed) {
        for (KeyMapping m : Minecraft.getInstance().options.keyMappings) {
            if (m.key.equals(pressed) && m.context.isActive()) m.clickCount++;
        }
    }
}
