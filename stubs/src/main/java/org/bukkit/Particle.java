// Stand-in for the Paper 1.21 API: only the members that the plug-in calls.
package org.bukkit;

public enum Particle {
    CLOUD, CRIT, ENCHANT, END_ROD, FIREWORK, FLAME, SOUL_FIRE_FLAME, TOTEM_OF_UNDYING
}
