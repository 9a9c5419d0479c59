/*
 * Defines four wall difficulties, each pairing a name and chat colour with three tuning numbers
 * and a pre-coloured label. From EASY to EXTREME, climbSpeed falls from 0.45 to 0.15, staminaDrain
 * rises from 0.3 to 1.2 and staminaRegen falls from 1.5 to 0.5.
 */
package com.example.climbingwall;

import org.bukkit.ChatColor;

public enum WallDifficulty {
    EASY("Easy", ChatColor.GREEN, 0.45, 0.3, 1.5, "§a✓ Easy"),
    MEDIUM("Medium", ChatColor.YELLOW, 0.35, 0.5, 1.0, "§e⚡ Medium"),
    HARD("Hard", ChatColor.RED, 0.25, 0.8, 0.7, "§c★ Hard"),
    EXTREME("Extreme", ChatColor.DARK_RED, 0.15, 1.2, 0.5, "§4☠ EXTREME");

    private final String name;
    private final ChatColor color;
    private final double climbSpeed;
    private final double staminaDrain;
    private final double staminaRegen;
    private final String displayName;

    WallDifficulty(String name, ChatColor color, double climbSpeed, double staminaDrain, double staminaRegen, String displayName) {
        this.name = name;
        this.color = color;
        this.climbSpeed = climbSpeed;
        this.staminaDrain = staminaDrain;
        this.staminaRegen = staminaRegen;
        this.displayName = displayName;
    }

    public String getName() { return name; }
    public ChatColor getColor() { return color; }
    public double getClimbSpeed() { return climbSpeed; }
    public double getStaminaDrain() { return staminaDrain; }
    public double getStaminaRegen() { return staminaRegen; }
    public String getDisplayName() { return displayName; }

    public String getColoredName() {
        // ChatColor's string form is its section-sign code, so GREEN with "Easy" gives "§aEasy";
        // displayName carries its own codes and symbol instead.
        return color + name;
    }
}
