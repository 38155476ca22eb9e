// Stand-in for Minecraft 1.21.1's MutableComponent: a literal text or a translation key.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

/** Literal text, or a key looked up in the loaded language on each read. */
public final class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    @Override
    public String getString() {
        return translatable ? Language.getInstance().getOrDefault(text) : text;
    }

    @Override public String toString() { return getString(); }
}
