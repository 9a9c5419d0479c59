/*
 * Keeps per-player climbing totals in a UUID-keyed map. The map is loaded from player_stats.yml in
 * the plugin data folder when the object is built, and written back only when saveStats is called.
 * Each player is a YAML section named by the UUID string, with six numeric keys that mirror the
 * StatData fields. addClimb and addWallJump change records in memory, and getStats creates a
 * zeroed record the first time it sees any UUID, so reads through the getters also add entries
 * that the next save persists.
 */
package com.example.climbingwall;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerStats {
    private final ClimbingWallPlugin plugin;
    /**
     * Holds the live records; the StatData objects handed out by getStats are the same ones the
     * add methods change, so callers see later updates.
     */
    private final Map<UUID, StatData> playerStats;
    private File statsFile;
    private FileConfiguration statsConfig;

    public PlayerStats(ClimbingWallPlugin plugin) {
        this.plugin = plugin;
        this.playerStats = new HashMap<>();
        // setupStatsFile must run first because loadStats reads statsConfig, which only
        // setupStatsFile assigns.
        setupStatsFile();
        loadStats();
    }

    private void setupStatsFile() {
        statsFile = new File(plugin.getDataFolder(), "player_stats.yml");
        if (!statsFile.exists()) {
            try {
                statsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create stats file!");
            }
        }
        statsConfig = YamlConfiguration.loadConfiguration(statsFile);
    }

    private void loadStats() {
        for (String key : statsConfig.getKeys(false)) {
            try {
                // A top-level key that is not a UUID string makes fromString throw; the catch logs
                // it and skips the key, while its section stays in statsConfig and is written back
                // as loaded on the next save.
                UUID playerId = UUID.fromString(key);
                int totalClimbs = statsConfig.getInt(key + ".totalClimbs", 0);
                double totalDistance = statsConfig.getDouble(key + ".totalDistance", 0);
                double highestClimb = statsConfig.getDouble(key + ".highestClimb", 0);
                // A missing fastestTime defaults to Long.MAX_VALUE, the same "no qualifying climb
                // yet" value a new StatData starts with.
                long fastestTime = statsConfig.getLong(key + ".fastestTime", Long.MAX_VALUE);
                int wallJumps = statsConfig.getInt(key + ".wallJumps", 0);
                long totalClimbTime = statsConfig.getLong(key + ".totalClimbTime", 0);

                StatData data = new StatData();
                data.totalClimbs = totalClimbs;
                data.totalDistance = totalDistance;
                data.highestClimb = highestClimb;
                data.fastestTime = fastestTime;
                data.wallJumps = wallJumps;
                data.totalClimbTime = totalClimbTime;

                playerStats.put(playerId, data);
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load stats for: " + key);
            }
        }
    }

    public void saveStats() {
        // Overwrites only the six keys of players held in memory; any other sections already in
        // statsConfig are kept and saved again.
        for (Map.Entry<UUID, StatData> entry : playerStats.entrySet()) {
            String key = entry.getKey().toString();
            StatData data = entry.getValue();
            
            statsConfig.set(key + ".totalClimbs", data.totalClimbs);
            statsConfig.set(key + ".totalDistance", data.totalDistance);
            statsConfig.set(key + ".highestClimb", data.highestClimb);
            statsConfig.set(key + ".fastestTime", data.fastestTime);
            statsConfig.set(key + ".wallJumps", data.wallJumps);
            statsConfig.set(key + ".totalClimbTime", data.totalClimbTime);
        }

        try {
            statsConfig.save(statsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save stats file!");
        }
    }

    public StatData getStats(UUID playerId) {
        // Never returns null: an unknown UUID gets a fresh record stored in the map, so it also
        // appears in the rankings and the saved file.
        return playerStats.computeIfAbsent(playerId, k -> new StatData());
    }

    public void addClimb(UUID playerId, double distance, long time) {
        StatData data = getStats(playerId);
        data.totalClimbs++;
        data.totalDistance += distance;
        data.totalClimbTime += time;
        
        if (distance > data.highestClimb) {
            data.highestClimb = distance;
        }
        
        // Only climbs with a distance of at least 20 can set the fastest time. For example,
        // distance 15 in 4000 ms leaves fastestTime alone, while distance 25 in 4000 ms beats the
        // starting Long.MAX_VALUE; highestClimb takes any distance.
        if (time < data.fastestTime && distance >= 20) {
            data.fastestTime = time;
        }
    }

    public void addWallJump(UUID playerId) {
        getStats(playerId).wallJumps++;
    }

    public List<Map.Entry<UUID, StatData>> getTopClimbers(int limit) {
        // Orders by totalDistance from highest to lowest and keeps the first limit entries; equal
        // distances come out in HashMap iteration order, and a negative limit makes Stream.limit
        // throw.
        return playerStats.entrySet().stream()
                .sorted((a, b) -> Double.compare(b.getValue().totalDistance, a.getValue().totalDistance))
                .limit(limit)
                .collect(Collectors.toList());
    }

    public List<Map.Entry<UUID, StatData>> getTopHeight(int limit) {
        return playerStats.entrySet().stream()
                .sorted((a, b) -> Double.compare(b.getValue().highestClimb, a.getValue().highestClimb))
                .limit(limit)
                .collect(Collectors.toList());
    }

    public int getRank(UUID playerId) {
        // Rank is 1-based over every record by total distance, so the player with the most
        // distance gets 1; a UUID with no record gives -1 and, unlike getStats, is not added.
        List<Map.Entry<UUID, StatData>> sorted = getTopClimbers(Integer.MAX_VALUE);
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).getKey().equals(playerId)) {
                return i + 1;
            }
        }
        return -1;
    }

    public int getClimbs(UUID playerId) {
        return getStats(playerId).totalClimbs;
    }

    public double getDistance(UUID playerId) {
        return getStats(playerId).totalDistance;
    }

    public double getHighest(UUID playerId) {
        return getStats(playerId).highestClimb;
    }

    public long getFastest(UUID playerId) {
        return getStats(playerId).fastestTime;
    }

    public int getWallJumps(UUID playerId) {
        return getStats(playerId).wallJumps;
    }

    public long getTotalTime(UUID playerId) {
        return getStats(playerId).totalClimbTime;
    }

    public static class StatData {
        public int totalClimbs = 0;
        public double totalDistance = 0;
        public double highestClimb = 0;
        public long fastestTime = Long.MAX_VALUE;
        public int wallJumps = 0;
        public long totalClimbTime = 0;
    }
}
