// Stand-in for Minecraft 1.21.1's ChatFormatting: the colour codes, each with its § character.
package net.minecraft;

/** Chat colours; {@link #getChar()} is the character that follows § in formatted text. */
public enum ChatFormatting {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), RESET('r');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    public char getChar() { return code; }

    /** Text without its § codes, as a reader sees it. */
    public static String stripFormatting(String text) {
        return text == null ? null : text.replaceAll("§.", "");
    }
}
