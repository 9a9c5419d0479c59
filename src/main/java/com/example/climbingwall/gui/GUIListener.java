/*
 * Routes clicks in the plugin's chest menus to navigation or commands. onInventoryClick keeps only
 * players clicking items that have meta inside an inventory whose title matches a known menu. It
 * cancels those clicks so items stay in place, then picks a handler by a word in the title. Each
 * handler matches a word in the item's display name and either reopens a menu through the shared
 * ClimbingGUI or closes the inventory and runs a /climb command as the player. Matching is purely
 * textual, so the menu titles and item names built elsewhere must keep these words.
 */
package com.example.climbingwall.gui;

import com.example.climbingwall.ClimbingWallPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GUIListener implements Listener {
    
    private final ClimbingWallPlugin plugin;
    /**
     * Every menu switch goes through this instance, so the handlers here never build inventories
     * themselves.
     */
    private final ClimbingGUI gui;
    
    public GUIListener(ClimbingWallPlugin plugin, ClimbingGUI gui) {
        this.plugin = plugin;
        this.gui = gui;
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Non-player clickers are ignored; the pattern binding gives the handlers a typed Player.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        
        // The title is compared as the component's string form, and both the regex and the later
        // contains checks look for the words anywhere in it.
        String title = event.getView().title().toString();
        ItemStack clicked = event.getCurrentItem();
        
        // This returns before cancelling, so clicks on empty slots or meta-less items are not
        // cancelled even inside a known menu.
        if (clicked == null || !clicked.hasItemMeta()) return;
        
        // Only clicks in an inventory whose title matches a menu below are cancelled.
        if (!title.matches("(?s).*(Climbing Wall Menu|Create Climbing Wall|Your Statistics|Achievements"
                + "|Leaderboards|Leaders|Champions|Power-Ups|Climbing Guide).*")) return;
        // Cancelling happens before the display-name check, so even unnamed items in these menus
        // cannot be taken or moved.
        event.setCancelled(true);
        
        // Items can carry meta without a custom display name
        if (clicked.getItemMeta().displayName() == null) return;
        
        // Handlers match substrings of this string form, so only the words need to appear in the
        // item's name.
        String itemName = clicked.getItemMeta().displayName().toString();
        
        // Handle different menu types
        if (title.contains("Climbing Wall Menu")) {
            handleMainMenuClick(player, itemName);
        } else if (title.contains("Create Climbing Wall")) {
            handleWallCreationClick(player, itemName);
        } else if (title.contains("Your Statistics")) {
            handleStatsMenuClick(player, itemName);
        } else if (title.contains("Achievements")) {
            handleAchievementsClick(player, itemName);
        } else if (title.contains("Leaderboards") && !title.contains("Distance") && !title.contains("Height") && !title.contains("Climbs")) {
            handleLeaderboardMenuClick(player, itemName);
        } else if (title.contains("Leaders") || title.contains("Champions")) {
            handleSpecificLeaderboardClick(player, itemName);
        } else if (title.contains("Power-Ups")) {
            handlePowerUpsClick(player, itemName);
        } else if (title.contains("Climbing Guide")) {
            handleGuideClick(player, itemName);
        }
    }
    
    private void handleMainMenuClick(Player player, String itemName) {
        // The first matching branch wins. For example, a name containing both "Guide" and
        // "Advanced Features" hits the "Guide" branch, though both branches open the same menu.
        if (itemName.contains("Create Wall")) {
            gui.openWallCreationMenu(player);
        } else if (itemName.contains("Remove Wall")) {
            player.closeInventory();
            // performCommand dispatches the command as the player, so that player's permissions
            // and the command's own checks apply. The menu is closed first so the command runs
            // with no menu open.
            player.performCommand("climb remove");
        } else if (itemName.contains("Wall Info")) {
            player.closeInventory();
            player.performCommand("climb info");
        } else if (itemName.contains("Checkpoint")) {
            player.closeInventory();
            player.performCommand("climb checkpoint");
        } else if (itemName.contains("My Statistics")) {
            gui.openStatsMenu(player);
        } else if (itemName.contains("Leaderboards")) {
            gui.openLeaderboardMenu(player);
        } else if (itemName.contains("Achievements")) {
            gui.openAchievementsMenu(player);
        } else if (itemName.contains("Power-Ups")) {
            gui.openPowerUpsMenu(player);
        } else if (itemName.contains("Race Mode")) {
            player.closeInventory();
            // The § codes set the chat colour and style. This branch only prints instructions and
            // starts no race.
            player.sendMessage("§e§l🏁 Race Mode");
            player.sendMessage("§7Use §e/climb race <wall> §7to start a race!");
            player.sendMessage("§7Compete against other players for the fastest time!");
        } else if (itemName.contains("Guide")) {
            gui.openGuideMenu(player);
        } else if (itemName.contains("Advanced Features")) {
            gui.openGuideMenu(player); // Use guide menu for advanced features
        } else if (itemName.contains("Close")) {
            player.closeInventory();
        }
    }
    
    private void handleWallCreationClick(Player player, String itemName) {
        if (itemName.contains("Small Wall")) {
            player.closeInventory();
            // Each size preset issues the same create subcommand with a fixed argument set, so
            // changing a preset means editing the literal command text.
            player.performCommand("climb create 5 10 EASY");
        } else if (itemName.contains("Medium Wall")) {
            player.closeInventory();
            player.performCommand("climb create 10 20 MEDIUM");
        } else if (itemName.contains("Large Wall")) {
            player.closeInventory();
            player.performCommand("climb create 15 30 HARD");
        } else if (itemName.contains("Massive Wall")) {
            player.closeInventory();
            player.performCommand("climb create 20 40 EXTREME");
        } else if (itemName.contains("Back")) {
            gui.openMainMenu(player);
        } else if (itemName.contains("Close")) {
            player.closeInventory();
        }
    }
    
    private void handleStatsMenuClick(Player player, String itemName) {
        if (itemName.contains("View Achievements")) {
            gui.openAchievementsMenu(player);
        } else if (itemName.contains("View Leaderboards")) {
            gui.openLeaderboardMenu(player);
        } else if (itemName.contains("Back")) {
            gui.openMainMenu(player);
        } else if (itemName.contains("Close")) {
            player.closeInventory();
        }
    }
    
    private void handleAchievementsClick(Player player, String itemName) {
        if (itemName.contains("Back")) {
            gui.openMainMenu(player);
        } else if (itemName.contains("Close")) {
            player.closeInventory();
        }
    }
    
    private void handleLeaderboardMenuClick(Player player, String itemName) {
        if (itemName.contains("Distance Leaders")) {
            gui.openSpecificLeaderboard(player, "distance");
        } else if (itemName.contains("Height Champions")) {
            gui.openSpecificLeaderboard(player, "height");
        } else if (itemName.contains("Most Climbs")) {
            gui.openSpecificLeaderboard(player, "climbs");
        } else if (itemName.contains("Back")) {
            gui.openMainMenu(player);
        } else if (itemName.contains("Close")) {
            player.closeInventory();
        }
    }
    
    private void handleSpecificLeaderboardClick(Player player, String itemName) {
        // Back from a single leaderboard returns to the leaderboard hub, not the main menu.
        if (itemName.contains("Back")) {
            gui.openLeaderboardMenu(player);
        } else if (itemName.contains("Close")) {
            player.closeInventory();
        }
    }
    
    /**
     * These menus only offer navigation, so clicks on any other named item stay cancelled and do
     * nothing.
     */
    private void handlePowerUpsClick(Player player, String itemName) {
        if (itemName.contains("Back")) {
            gui.openMainMenu(player);
        } else if (itemName.contains("Close")) {
            player.closeInventory();
        }
    }
    
    private void handleGuideClick(Player player, String itemName) {
        if (itemName.contains("Back")) {
            gui.openMainMenu(player);
        } else if (itemName.contains("Close")) {
            player.closeInventory();
        }
    }
}
