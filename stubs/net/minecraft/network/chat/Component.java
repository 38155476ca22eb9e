// Stand-in for Minecraft 1.21.1's chat Component: literal and translatable text.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** Chat text; {@link #getString()} gives it as read, translations resolved. */
public interface Component extends Message {
    @Override
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, false); }

    static MutableComponent translatable(String key) { return new MutableComponent(key, true); }

    static MutableComponent empty() { return literal(""); }
}
