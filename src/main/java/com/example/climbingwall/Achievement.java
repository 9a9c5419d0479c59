/*
 * Defines the fixed set of climbing achievements, each with a display name, a colour-coded
 * description, climb-count and height thresholds, and an icon material. The `award` method is the
 * only behaviour: it gives the player a title, chat text, a sound and a particle burst. It keeps
 * no record of who earned what, so calling it repeatedly repeats the effects.
 */
package com.example.climbingwall;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public enum Achievement {
    FIRST_CLIMB("First Steps", "§aClimb your first wall", 1, 0, Material.LADDER),
    CLIMB_10("Amateur Climber", "§eClimb 10 walls", 10, 0, Material.IRON_BARS),
    CLIMB_50("Expert Climber", "§6Climb 50 walls", 50, 0, Material.CHAIN),
    CLIMB_100("Master Climber", "§bClimb 100 walls", 100, 0, Material.END_ROD),
    HEIGHT_10("Small Heights", "§aReach 10 blocks high", 0, 10, Material.SCAFFOLDING),
    HEIGHT_50("Medium Heights", "§eReach 50 blocks high", 0, 50, Material.BAMBOO),
    HEIGHT_100("Great Heights", "§6Reach 100 blocks high", 0, 100, Material.LIGHTNING_ROD),
    HEIGHT_200("Sky Scraper", "§bReach 200 blocks high", 0, 200, Material.BEACON),
    /**
     * Constants from here on have both thresholds at zero, so their conditions are decided
     * entirely outside this enum.
     */
    FALL_SURVIVE("Survivor", "§aSurvive a fall from 20+ blocks", 0, 0, Material.FEATHER),
    WALL_JUMP_10("Acrobat", "§ePerform 10 wall jumps", 0, 0, Material.RABBIT_FOOT),
    SPEED_DEMON("Speed Demon", "§6Climb 50 blocks in under 30 seconds", 0, 0, Material.SUGAR),
    ENDURANCE("Iron Will", "§bClimb for 5 minutes straight", 0, 0, Material.IRON_INGOT),
    NO_CHECKPOINT("Risk Taker", "§cComplete a 30 block climb without checkpoints", 0, 0, Material.TNT),
    EXTREME_MASTER("Extreme Master", "§4Complete an EXTREME wall", 0, 0, Material.NETHERITE_INGOT);
    
    private final String name;
    private final String description;
    /**
     * Zero means the achievement has no climb-count threshold; for example, HEIGHT_10 stores 0
     * here and 10 in `height`.
     */
    private final int climbs;
    private final int height;
    private final Material icon;
    
    Achievement(String name, String description, int climbs, int height, Material icon) {
        this.name = name;
        this.description = description;
        this.climbs = climbs;
        this.height = height;
        this.icon = icon;
    }
    
    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    public int getRequiredClimbs() {
        return climbs;
    }
    
    public int getRequiredHeight() {
        return height;
    }
    
    public Material getIcon() {
        return icon;
    }
    
    /**
     * Shows the title for 10 ticks of fade-in, 70 ticks on screen and 20 ticks of fade-out, then
     * sends two chat lines, plays the toast sound at full volume and pitch, and spawns 50 totem
     * particles two blocks above the player's feet.
     */
    public void award(Player player) {
        // Title notification
        player.sendTitle(
            "§6§l✦ ACHIEVEMENT ✦",
            "§e" + name,
            10, 70, 20
        );
        
        // Chat message
        player.sendMessage("§6§l[!] §eYou earned an achievement: §f" + name);
        // The description already carries its own colour code, so the grey prefix here is
        // overridden by it.
        player.sendMessage("§7" + description);
        
        // Sound
        player.playSound(player.getLocation(), 
            Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
        
        // Particles
        player.getWorld().spawnParticle(
            Particle.TOTEM_OF_UNDYING,
            player.getLocation().add(0, 2, 0),
            50, 0.5, 0.5, 0.5, 0.2
        );
    }
}
