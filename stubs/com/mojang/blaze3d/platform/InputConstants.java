// Stand-in for Minecraft 1.21.1's InputConstants: keys by GLFW key code.
package com.mojang.blaze3d.platform;

/** Input keys. */
public final class InputConstants {
    private InputConstants() {}

    /** A key of a kind of input. */
    public record Key(Type type, int getValue) {
    }

    /** Kinds of input. */
    public enum Type {
        KEYSYM;

        public Key getOrCreate(int keyCode) { return new Key(this, keyCode); }
    }

    /** No key: an unbound mapping. */
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);
}
