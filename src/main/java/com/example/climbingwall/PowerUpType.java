/*
 * Lists the five power-ups, each with a plain name, a colour-coded display name, a duration in
 * seconds and a particle, plus the feedback shown when one starts or ends. activate and deactivate
 * only send a message and play a sound, and activate also spawns particles; neither changes any
 * player state.
 */
package com.example.climbingwall;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public enum PowerUpType {
    SPEED_BOOST("Speed Boost", "§b⚡ 2x Climb Speed", 10, Particle.SOUL_FIRE_FLAME),
    INFINITE_STAMINA("Infinite Stamina", "§e∞ Unlimited Energy", 15, Particle.TOTEM_OF_UNDYING),
    DOUBLE_JUMP("Double Jump", "§d↑↑ Jump Twice", 8, Particle.CLOUD),
    SPIDER_GRIP("Spider Grip", "§8🕷 Never Fall", 12, Particle.ENCHANT),
    SUPER_JUMP("Super Jump", "§6⬆ Mega Jump", 5, Particle.FIREWORK);

    private final String name;
    private final String displayName;
    private final int duration; // seconds
    private final Particle particle;

    PowerUpType(String name, String displayName, int duration, Particle particle) {
        this.name = name;
        this.displayName = displayName;
        this.duration = duration;
        this.particle = particle;
    }

    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public int getDuration() { return duration; }
    public Particle getParticle() { return particle; }

    public void activate(Player player) {
        player.sendMessage("§a✓ Power-up activated: " + displayName);
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.5f);
        // Spawns 30 particles centred one block above the player's feet, spread 0.5 on each axis,
        // with 0.1 as the extra (speed) value.
        player.getWorld().spawnParticle(particle, player.getLocation().add(0, 1, 0), 
                30, 0.5, 0.5, 0.5, 0.1);
    }

    public void deactivate(Player player) {
        player.sendMessage("§7Power-up expired: " + displayName);
        player.playSound(player.getLocation(), Sound.BLOCK_BEACON_DEACTIVATE, 0.5f, 1.0f);
    }
}
