/*
 * Tracks which achievements each player has unlocked, in a map held in memory and keyed by player
 * UUID. `checkAchievements` reads the player's stats and tests every achievement not yet owned
 * against fixed thresholds. Any that pass go through `unlockAchievement`, which records the
 * achievement and plays its effects once. The query methods read the same map to report ownership,
 * counts and completion percentage.
 */
package com.example.climbingwall;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AchievementManager {
    
    private final ClimbingWallPlugin plugin;
    private final PlayerStats playerStats;
    /**
     * Sets are created on first unlock, so a player with no unlocks has no entry here.
     */
    private final Map<UUID, Set<Achievement>> unlockedAchievements;
    
    public AchievementManager(ClimbingWallPlugin plugin, PlayerStats playerStats) {
        this.plugin = plugin;
        this.playerStats = playerStats;
        this.unlockedAchievements = new HashMap<>();
    }
    
    public void checkAchievements(Player player) {
        UUID playerId = player.getUniqueId();
        PlayerStats.StatData stats = playerStats.getStats(playerId);
        
        for (Achievement achievement : Achievement.values()) {
            if (hasAchievement(playerId, achievement)) {
                continue;
            }
            
            boolean unlocked = false;
            
            // FALL_SURVIVE, NO_CHECKPOINT and EXTREME_MASTER have no case, so they stay locked
            // here and can only be granted by a direct `unlockAchievement` call.
            switch (achievement) {
                case FIRST_CLIMB:
                    unlocked = stats.totalClimbs >= 1;
                    break;
                case CLIMB_10:
                    unlocked = stats.totalClimbs >= 10;
                    break;
                case CLIMB_50:
                    unlocked = stats.totalClimbs >= 50;
                    break;
                case CLIMB_100:
                    unlocked = stats.totalClimbs >= 100;
                    break;
                case HEIGHT_10:
                    unlocked = stats.highestClimb >= 10;
                    break;
                case HEIGHT_50:
                    unlocked = stats.highestClimb >= 50;
                    break;
                case HEIGHT_100:
                    unlocked = stats.highestClimb >= 100;
                    break;
                case HEIGHT_200:
                    unlocked = stats.highestClimb >= 200;
                    break;
                case SPEED_DEMON:
                    // Example: a fastestTime of 29000 passes, while 30000 does not.
                    unlocked = stats.fastestTime < 30000 && stats.fastestTime != Long.MAX_VALUE;
                    break;
                case ENDURANCE:
                    // The test is cumulative, so 200000 plus 100000 across separate climbs reaches
                    // 300000.
                    unlocked = stats.totalClimbTime >= 300000;
                    break;
                case WALL_JUMP_10:
                    unlocked = stats.wallJumps >= 10;
                    break;
            }
            
            if (unlocked) {
                unlockAchievement(player, achievement);
            }
        }
    }
    
    public void unlockAchievement(Player player, Achievement achievement) {
        UUID playerId = player.getUniqueId();
        Set<Achievement> achievements = unlockedAchievements.computeIfAbsent(
            playerId, k -> new HashSet<>());
        
        // `Set.add` returns false for an achievement already held, so the award and the broadcast
        // run at most once per player.
        if (achievements.add(achievement)) {
            achievement.award(player);
            
            // Global announcement for rare achievements
            if (achievement == Achievement.CLIMB_100 || 
                achievement == Achievement.HEIGHT_200 || 
                achievement == Achievement.EXTREME_MASTER) {
                Bukkit.broadcastMessage("§6§l[!] §e" + player.getName() + 
                    " §7unlocked: §6" + achievement.getName());
            }
        }
    }
    
    public boolean hasAchievement(UUID playerId, Achievement achievement) {
        Set<Achievement> achievements = unlockedAchievements.get(playerId);
        return achievements != null && achievements.contains(achievement);
    }
    
    public Set<Achievement> getAchievements(UUID playerId) {
        // For a player with no entry, this returns a new empty set that is not stored in the map,
        // so changes to it are lost. For a known player it returns the stored set itself.
        return unlockedAchievements.getOrDefault(playerId, new HashSet<>());
    }
    
    public int getAchievementCount(UUID playerId) {
        return getAchievements(playerId).size();
    }
    
    public double getCompletionPercentage(UUID playerId) {
        // The cast comes before the division so the result is not cut down by integer division;
        // for example, 7 of the 14 constants gives 50.0.
        return (double) getAchievementCount(playerId) / Achievement.values().length * 100;
    }
}
