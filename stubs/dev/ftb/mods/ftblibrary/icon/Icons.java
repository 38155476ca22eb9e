// Stand-in for FTB Library's Icons: the named icons the screens use.
package dev.ftb.mods.ftblibrary.icon;

/** Built-in icons. */
public final class Icons {
    private Icons() {}

    public static final Icon BACK = new Icon("back") { };
    public static final Icon CLOSE = new Icon("close") { };
    public static final Icon INFO = new Icon("info") { };
    public static final Icon REFRESH = new Icon("refresh") { };
    public static final Icon ACCEPT = new Icon("accept") { };
    public static final Icon CANCEL = new Icon("cancel") { };
}
