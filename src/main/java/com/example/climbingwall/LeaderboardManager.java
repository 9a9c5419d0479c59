package com.example.climbingwall;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;

/**
 * The top players for the boards: "distance", "height" and "climbs".
 */
public class LeaderboardManager {
    private final PlayerStats playerStats;

    public LeaderboardManager(PlayerStats playerStats) {
        this.playerStats = playerStats;
    }

    /** Best first; an unknown type gives the distance board. */
    public List<Map.Entry<UUID, PlayerStats.StatData>> getTop(String type, int limit) {
        switch (type) {
            case "height":
                return playerStats.getTopHeight(limit);
            case "climbs":
                return playerStats.getTopClimbers(Integer.MAX_VALUE).stream()
                        .sorted((a, b) -> Integer.compare(b.getValue().totalClimbs, a.getValue().totalClimbs))
                        .limit(limit)
                        .collect(Collectors.toList());
            default:
                return playerStats.getTopClimbers(limit);
        }
    }

    /** The board's value for one player, as shown. */
    public String formatValue(String type, PlayerStats.StatData stats) {
        switch (type) {
            case "height":
                return String.format(Locale.ROOT, "%.1f blocks", stats.highestClimb);
            case "climbs":
                return stats.totalClimbs + " climbs";
            default:
                return String.format(Locale.ROOT, "%.1f blocks", stats.totalDistance);
        }
    }

    /** Known to the server even while the player is offline. */
    public String getPlayerName(UUID playerId) {
        String name = Bukkit.getOfflinePlayer(playerId).getName();
        return name != null ? name : playerId.toString();
    }
}
