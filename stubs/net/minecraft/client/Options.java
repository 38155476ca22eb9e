// Stand-in for Minecraft 1.21.1's Options: the key mappings and whether F1 hid the GUI.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** Client options. */
public class Options {
    public boolean hideGui;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
