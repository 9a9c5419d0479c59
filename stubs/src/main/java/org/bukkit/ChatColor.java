// Stand-in for the Paper 1.21 API: only the members that the plug-in calls.
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), GREEN('a'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
