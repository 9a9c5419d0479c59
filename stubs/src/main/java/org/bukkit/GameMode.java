// Stand-in for the Paper 1.21 API: only the members that the plug-in calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, SPECTATOR
}
