/*
 * Builds the chest menus a player opens from /climb and from other menus; each open method fills a
 * fresh 27-slot inventory with named items and shows it. The data comes through the plugin's
 * getters: stats and achievements via the climbing mechanics, and boards and their value text via
 * the leaderboard manager. Every button is made by the two item helpers, which set a coloured
 * display name and grey lore lines. addNavigation puts Back and Close on the bottom row of every
 * menu but the main one. Clicks are handled by GUIListener, not here.
 */
package com.example.climbingwall.gui;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import com.example.climbingwall.Achievement;
import com.example.climbingwall.AchievementManager;
import com.example.climbingwall.ClimbingWallPlugin;
import com.example.climbingwall.LeaderboardManager;
import com.example.climbingwall.PlayerStats;
import com.example.climbingwall.PowerUpType;
import com.example.climbingwall.WallDifficulty;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the chest menus. GUIListener routes the clicks by the words in the titles and the button
 * names, so those words must stay as they are.
 */
public class ClimbingGUI {
    /**
     * Three rows of nine, so valid slots are 0 to 26.
     */
    private static final int SIZE = 27;
    /**
     * The first slot of the bottom row.
     */
    private static final int BACK_SLOT = 18;
    /**
     * The last slot of the bottom row.
     */
    private static final int CLOSE_SLOT = 26;
    /**
     * At most ten entries, so a board fills slots 0 to 9: the whole top row and the first slot of
     * the middle row.
     */
    private static final int BOARD_SIZE = 10;

    private final ClimbingWallPlugin plugin;

    public ClimbingGUI(ClimbingWallPlugin plugin) {
        this.plugin = plugin;
    }

    public void openMainMenu(Player player) {
        // The main menu is the top level, so it gets only a Close button, set directly rather than
        // through addNavigation; the buttons sit on slots 10 to 16 and 20 to 24, and slot 14 opens
        // the stats, as the tests click.
        Inventory menu = createMenu("Climbing Wall Menu", NamedTextColor.DARK_GREEN);
        menu.setItem(10, item(Material.BRICKS, "Create Wall", NamedTextColor.GREEN, "Build a new climbing wall"));
        menu.setItem(11, item(Material.TNT, "Remove Wall", NamedTextColor.RED, "Remove the wall you stand at"));
        menu.setItem(12, item(Material.BOOK, "Wall Info", NamedTextColor.YELLOW, "About the wall you stand at"));
        menu.setItem(13, item(Material.ENDER_PEARL, "Checkpoint", NamedTextColor.AQUA, "Back to your last checkpoint"));
        menu.setItem(14, item(Material.PAPER, "My Statistics", NamedTextColor.AQUA, "Your climbing record"));
        menu.setItem(15, item(Material.GOLD_INGOT, "Leaderboards", NamedTextColor.GOLD, "The best climbers"));
        menu.setItem(16, item(Material.DIAMOND, "Achievements", NamedTextColor.GOLD, "What you have earned"));
        menu.setItem(20, item(Material.NETHER_STAR, "Power-Ups", NamedTextColor.LIGHT_PURPLE, "Timed boosts"));
        menu.setItem(21, item(Material.CLOCK, "Race Mode", NamedTextColor.YELLOW, "Race to the top"));
        menu.setItem(23, item(Material.BOOK, "Guide", NamedTextColor.GREEN, "How climbing works"));
        menu.setItem(24, item(Material.COMPASS, "Advanced Features", NamedTextColor.GREEN,
                "Momentum, combos and corner turns"));
        menu.setItem(CLOSE_SLOT, item(Material.BARRIER, "Close", NamedTextColor.RED));
        player.openInventory(menu);
    }

    /** Each preset's lore gives the size and difficulty that GUIListener sends for it. */
    public void openWallCreationMenu(Player player) {
        // Each preset on its own slot matches one difficulty, from 5x10 EASY up to 20x40 EXTREME.
        Inventory menu = createMenu("Create Climbing Wall", NamedTextColor.DARK_GREEN);
        menu.setItem(10, wallPreset("Small Wall", 5, 10, WallDifficulty.EASY));
        menu.setItem(12, wallPreset("Medium Wall", 10, 20, WallDifficulty.MEDIUM));
        menu.setItem(14, wallPreset("Large Wall", 15, 30, WallDifficulty.HARD));
        menu.setItem(16, wallPreset("Massive Wall", 20, 40, WallDifficulty.EXTREME));
        addNavigation(menu);
        player.openInventory(menu);
    }

    public void openStatsMenu(Player player) {
        UUID playerId = player.getUniqueId();
        PlayerStats playerStats = plugin.getClimbingMechanics().getPlayerStats();
        PlayerStats.StatData stats = playerStats.getStats(playerId);
        LeaderboardManager leaderboards = plugin.getLeaderboardManager();
        // Long.MAX_VALUE marks that no timed climb exists yet, so "none yet" is shown instead of a
        // huge number of seconds.
        String fastest = stats.fastestTime == Long.MAX_VALUE ? "none yet" : seconds(stats.fastestTime);

        Inventory menu = createMenu("Your Statistics", NamedTextColor.DARK_AQUA);
        menu.setItem(10, item(Material.LADDER, "Climbs: " + stats.totalClimbs, NamedTextColor.YELLOW));
        // formatValue gives one decimal and "blocks" here; a highest climb of 11.0 shows as "11.0
        // blocks", as the plugin test reads.
        menu.setItem(11, item(Material.FEATHER, "Total Distance: " + leaderboards.formatValue("distance", stats), NamedTextColor.YELLOW));
        menu.setItem(12, item(Material.SCAFFOLDING, "Highest Climb: " + leaderboards.formatValue("height", stats), NamedTextColor.YELLOW));
        menu.setItem(13, item(Material.SUGAR, "Fastest Time: " + fastest, NamedTextColor.YELLOW,
                "Climbs of 20 blocks or more"));
        menu.setItem(14, item(Material.RABBIT_FOOT, "Wall Jumps: " + stats.wallJumps, NamedTextColor.YELLOW));
        // The stored time is in milliseconds and is turned into seconds by seconds().
        menu.setItem(15, item(Material.CLOCK, "Climb Time: " + seconds(stats.totalClimbTime), NamedTextColor.YELLOW));
        menu.setItem(16, item(Material.GOLD_INGOT, "Rank: #" + playerStats.getRank(playerId), NamedTextColor.GOLD,
                "By total distance"));
        menu.setItem(21, item(Material.DIAMOND, "View Achievements", NamedTextColor.AQUA));
        menu.setItem(23, item(Material.GOLD_INGOT, "View Leaderboards", NamedTextColor.AQUA));
        addNavigation(menu);
        player.openInventory(menu);
    }

    public void openAchievementsMenu(Player player) {
        UUID playerId = player.getUniqueId();
        AchievementManager achievements = plugin.getClimbingMechanics().getAchievementManager();

        Inventory menu = createMenu("Achievements", NamedTextColor.GOLD);
        int slot = 0;
        // Achievements fill slots from 0 in the order of Achievement.values(); the summary and
        // navigation items are set after this loop, so slots 22, 18 and 26 hold those whatever the
        // loop put there.
        for (Achievement achievement : Achievement.values()) {
            boolean unlocked = achievements.hasAchievement(playerId, achievement);
            menu.setItem(slot++, item(achievement.getIcon(),
                    (unlocked ? "✔ " : "✖ ") + achievement.getName(),
                    unlocked ? NamedTextColor.GREEN : NamedTextColor.GRAY,
                    achievement.getDescription(), unlocked ? "Unlocked" : "Locked"));
        }
        // %.0f%% prints the completion rounded to a whole number with a literal percent sign;
        // Locale.ROOT keeps the number format independent of the server's locale.
        menu.setItem(22, item(Material.DIAMOND, String.format(Locale.ROOT, "Completed: %d/%d (%.0f%%)",
                achievements.getAchievementCount(playerId), Achievement.values().length,
                achievements.getCompletionPercentage(playerId)), NamedTextColor.GOLD));
        addNavigation(menu);
        player.openInventory(menu);
    }

    public void openLeaderboardMenu(Player player) {
        Inventory menu = createMenu("Leaderboards", NamedTextColor.GOLD);
        menu.setItem(11, item(Material.FEATHER, "Distance Leaders", NamedTextColor.YELLOW, "Most blocks climbed"));
        menu.setItem(13, item(Material.SCAFFOLDING, "Height Champions", NamedTextColor.YELLOW, "Highest single climb"));
        menu.setItem(15, item(Material.LADDER, "Most Climbs", NamedTextColor.YELLOW, "Most climbs finished"));
        addNavigation(menu);
        player.openInventory(menu);
    }

    /** type is "distance", "height" or "climbs"; the title holds its word, as GUIListener needs. */
    public void openSpecificLeaderboard(Player player, String type) {
        LeaderboardManager leaderboards = plugin.getLeaderboardManager();
        // Any type other than "height" or "climbs" gets the distance title, the same fallback
        // getTop and formatValue use, so title, order and values always agree.
        String title = switch (type) {
            case "height" -> "Height Champions";
            case "climbs" -> "Climbs Leaders";
            default -> "Distance Leaders";
        };

        Inventory menu = createMenu(title, NamedTextColor.GOLD);
        int rank = 1;
        // getTop returns the best first and at most BOARD_SIZE entries; rank - 1 maps #1 to slot
        // 0, so the third entry goes to slot 2 as "#3 name: value".
        for (Map.Entry<UUID, PlayerStats.StatData> entry : leaderboards.getTop(type, BOARD_SIZE)) {
            // getPlayerName falls back to the UUID text when the server knows no name for the
            // player.
            menu.setItem(rank - 1, item(Material.PAPER, "#" + rank + " " + leaderboards.getPlayerName(entry.getKey())
                    + ": " + leaderboards.formatValue(type, entry.getValue()), NamedTextColor.YELLOW));
            rank++;
        }
        addNavigation(menu);
        player.openInventory(menu);
    }

    public void openPowerUpsMenu(Player player) {
        Inventory menu = createMenu("Power-Ups", NamedTextColor.LIGHT_PURPLE);
        int slot = 10;
        for (PowerUpType type : PowerUpType.values()) {
            // The display name holds legacy § colour codes, so it is parsed into a Component that
            // keeps those colours instead of getting one fixed colour; the last lore line shows
            // the command with the enum name, which /climb powerup matches ignoring case.
            menu.setItem(slot++, item(Material.NETHER_STAR,
                    LegacyComponentSerializer.legacySection().deserialize(type.getDisplayName()),
                    type.getName(), "Duration: " + type.getDuration() + "s", "/climb powerup " + type.name()));
        }
        addNavigation(menu);
        player.openInventory(menu);
    }

    public void openGuideMenu(Player player) {
        Inventory menu = createMenu("Climbing Guide", NamedTextColor.DARK_GREEN);
        // These numbers are plain text, not read from the climbing rules, so they must be edited
        // by hand whenever those rules change.
        menu.setItem(10, item(Material.LADDER, "Climbing", NamedTextColor.AQUA,
                "Walk into a wall to grab it, move up to climb,", "step away to let go"));
        menu.setItem(11, item(Material.RABBIT_FOOT, "Wall Jumps", NamedTextColor.AQUA,
                "Sneak while climbing to jump off the wall", "Costs 20 stamina"));
        menu.setItem(12, item(Material.SUGAR, "Stamina", NamedTextColor.AQUA,
                "Drains while you climb and comes back off the wall", "At zero you let go"));
        menu.setItem(13, item(Material.FEATHER, "Momentum", NamedTextColor.AQUA,
                "Keep climbing to climb faster", "Turn a corner onto the next wall for a push"));
        menu.setItem(14, item(Material.END_ROD, "Combos", NamedTextColor.AQUA,
                "Wall jumps within 2 seconds of each other", "jump further and higher"));
        menu.setItem(15, item(Material.ENDER_PEARL, "Checkpoints", NamedTextColor.AQUA,
                "Saved every 5 blocks you climb", "/climb checkpoint takes you back"));
        menu.setItem(16, item(Material.CLOCK, "Races", NamedTextColor.AQUA,
                "/climb race <wall> starts one, /climb join joins it", "First to the top wins"));
        addNavigation(menu);
        player.openInventory(menu);
    }

    private Inventory createMenu(String title, NamedTextColor color) {
        // The inventory has no holder, so only its title identifies the menu; GUIListener routes
        // clicks by that text.
        return Bukkit.createInventory(null, SIZE, Component.text(title).color(color));
    }

    private void addNavigation(Inventory menu) {
        menu.setItem(BACK_SLOT, item(Material.ARROW, "Back", NamedTextColor.YELLOW));
        menu.setItem(CLOSE_SLOT, item(Material.BARRIER, "Close", NamedTextColor.RED));
    }

    private ItemStack wallPreset(String name, int width, int height, WallDifficulty difficulty) {
        // The first lore line carries the size and the second the difficulty's display name.
        return item(Material.STONE_BRICKS, name, NamedTextColor.GREEN,
                width + " wide, " + height + " high", difficulty.getDisplayName());
    }

    /**
     * Every lore line is turned into grey text by the other overload, whatever colour the name
     * has.
     */
    private ItemStack item(Material material, String name, NamedTextColor color, String... lore) {
        return item(material, Component.text(name).color(color), lore);
    }

    private ItemStack item(Material material, Component name, String... lore) {
        ItemStack item = new ItemStack(material);
        // getItemMeta hands back a copy, so the changes only reach the item once setItemMeta
        // stores it back.
        ItemMeta meta = item.getItemMeta();
        meta.displayName(name);
        meta.lore(Arrays.stream(lore)
                .map(line -> Component.text(line).color(NamedTextColor.GRAY))
                .collect(Collectors.toList()));
        item.setItemMeta(meta);
        return item;
    }

    private static String seconds(long millis) {
        // Dividing by 1000.0 keeps the fraction, so 1500 ms shows as "1.5s" rather than "1s".
        return String.format(Locale.ROOT, "%.1fs", millis / 1000.0);
    }
}
