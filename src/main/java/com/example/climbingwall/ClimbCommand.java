/*
 * Handles /climb for players. onCommand picks a subcommand from the first argument, lower-cased.
 * Some subcommands go straight to the GUI, the climbing mechanics or the race manager. The others
 * go to private helpers here, which check their arguments and reply in red with the usage line on
 * bad input. Otherwise the helpers call the wall manager or race manager that the plugin holds.
 * Every path returns true, so Bukkit never falls back to printing the command's usage from
 * plugin.yml.
 */
package com.example.climbingwall;

import java.util.Arrays;

import com.example.climbingwall.ClimbingWallManager.ClimbingWall;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The /climb command. With no argument, or "menu", it opens the main menu; the menu's buttons run
 * the same subcommands as the player.
 */
public class ClimbCommand implements CommandExecutor {
    /**
     * Sent after each rejection in createWall, so every kind of bad input also shows the full
     * syntax.
     */
    private static final String CREATE_USAGE = "§7Usage: §e/climb create <width> <height> <EASY|MEDIUM|HARD|EXTREME>";
    /**
     * Handed to RaceManager.startRace as the countdown length.
     */
    private static final int RACE_COUNTDOWN = 3; // seconds

    private final ClimbingWallPlugin plugin;

    public ClimbCommand(ClimbingWallPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binds player for the rest of the method; the console and command blocks get
        // the refusal instead.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cThis command is for players only.");
            return true;
        }

        // With no argument, "menu" is used, so a bare /climb opens the main menu, as the plugin
        // test expects; lower-casing makes "CREATE" and "create" the same.
        String sub = args.length == 0 ? "menu" : args[0].toLowerCase();
        switch (sub) {
            case "menu" -> plugin.getClimbingGUI().openMainMenu(player);
            case "create" -> createWall(player, args);
            case "info" -> showInfo(player);
            case "remove" -> removeWall(player);
            case "checkpoint" -> plugin.getClimbingMechanics().teleportToCheckpoint(player);
            case "race" -> startRace(player, args);
            case "join" -> plugin.getRaceManager().joinRace(player);
            case "leave" -> plugin.getRaceManager().leaveRace(player);
            case "powerup" -> givePowerUp(player, args);
            // Any unknown word, such as "jump" in the tests, lists the subcommands instead of
            // failing.
            default -> player.sendMessage(
                    "§eSubcommands: §fmenu, create, info, remove, checkpoint, race, join, leave, powerup");
        }
        return true;
    }

    /**
     * args[0] is "create" and args[1..3] are width, height and difficulty; any arguments after
     * those are ignored.
     */
    private void createWall(Player player, String[] args) {
        if (args.length < 4) {
            player.sendMessage("§cMissing width, height or difficulty.");
            player.sendMessage(CREATE_USAGE);
            return;
        }

        int width;
        int height;
        // Both numbers are parsed before any range check, so "ten" gives the whole-numbers message
        // rather than the size message.
        try {
            width = Integer.parseInt(args[1]);
            height = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            player.sendMessage("§cWidth and height must be whole numbers.");
            player.sendMessage(CREATE_USAGE);
            return;
        }
        // The wall manager builds with width / 2 and height - 1 offsets and does no check of its
        // own, so sizes below 1 are stopped here.
        if (width < 1 || height < 1) {
            player.sendMessage("§cWidth and height must be at least 1.");
            player.sendMessage(CREATE_USAGE);
            return;
        }

        WallDifficulty difficulty;
        try {
            // Enum valueOf is case-sensitive, so "easy" is upper-cased to EASY first; a word
            // matching no constant, like "steep", throws IllegalArgumentException.
            difficulty = WallDifficulty.valueOf(args[3].toUpperCase());
        } catch (IllegalArgumentException e) {
            player.sendMessage("§cUnknown difficulty: " + args[3]);
            player.sendMessage(CREATE_USAGE);
            return;
        }

        ClimbingWall wall = plugin.getClimbingWallManager().createWall(player, width, height, difficulty);
        player.sendMessage("§aCreated " + describe(wall));
    }

    private void showInfo(Player player) {
        // getWallAt accepts blocks within a few blocks of the wall's box, so standing in front of
        // a wall counts as being at it.
        ClimbingWall wall = plugin.getClimbingWallManager().getWallAt(player.getLocation());
        if (wall == null) {
            player.sendMessage("§cNo climbing wall here.");
            return;
        }
        player.sendMessage("§eWall " + describe(wall));
    }

    private void removeWall(Player player) {
        ClimbingWallManager wallManager = plugin.getClimbingWallManager();
        ClimbingWall wall = wallManager.getWallAt(player.getLocation());
        if (wall == null) {
            player.sendMessage("§cNo climbing wall here.");
            return;
        }
        // Removal turns the blocks to air and forgets the wall; its name is still read from the
        // object held here.
        wallManager.removeWall(wall);
        player.sendMessage("§aRemoved " + wall.getName() + ".");
    }

    /**
     * The result reads like "§fwall1§7: 5x10, §aEasy§7, at 0, 64, 2"; the coordinates are those of
     * the middle block of the bottom row.
     */
    private String describe(ClimbingWall wall) {
        Location at = wall.getLocation();
        return "§f" + wall.getName() + "§7: " + wall.getWidth() + "x" + wall.getHeight() + ", "
                + wall.getDifficulty().getColoredName() + "§7, at " + at.getBlockX() + ", "
                + at.getBlockY() + ", " + at.getBlockZ();
    }

    private void startRace(Player player, String[] args) {
        // The manager lower-cases the name, so "/climb race WALL1" finds wall1; null covers both a
        // missing argument and an unknown name, and the message tells them apart.
        ClimbingWall wall = args.length < 2 ? null : plugin.getClimbingWallManager().getWall(args[1]);
        if (wall == null) {
            player.sendMessage(args.length < 2 ? "§cUsage: /climb race <wall>" : "§cNo wall named " + args[1] + ".");
            return;
        }
        // The race runs from the foot of the wall's middle to the point level with its top, and
        // the caller joins it at once.
        plugin.getRaceManager().startRace(wall.getStart(), wall.getFinish(), RACE_COUNTDOWN);
        plugin.getRaceManager().joinRace(player);
    }

    private void givePowerUp(Player player, String[] args) {
        // With no argument the name is empty and matches no constant, so the usage line with all
        // types is shown; the match ignores case.
        PowerUpType type = null;
        String name = args.length > 1 ? args[1] : "";
        for (PowerUpType candidate : PowerUpType.values()) {
            if (candidate.name().equalsIgnoreCase(name)) {
                type = candidate;
            }
        }
        if (type == null) {
            player.sendMessage("§cUsage: /climb powerup <type>. Types: " + Arrays.toString(PowerUpType.values()));
            return;
        }
        player.getInventory().addItem(plugin.getClimbingMechanics().getPowerUpManager().createPowerUpItem(type));
    }
}
