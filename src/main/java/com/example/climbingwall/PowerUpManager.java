/*
 * Turns nether-star items into timed power-ups. createPowerUpItem builds the item, and
 * onPowerUpUse recognises it by display name when a player interacts, enforces a per-player
 * cooldown and calls activatePowerUp. activatePowerUp applies the PowerUpType feedback and
 * schedules an ActivePowerUp task that calls type.deactivate after the duration. activePowerUps
 * holds one timer per player; the task removes its own entry when it fires, while removePowerUp
 * and cleanup cancel timers early. Each instance registers itself as a listener in its
 * constructor.
 */
package com.example.climbingwall;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class PowerUpManager implements Listener {
    private final ClimbingWallPlugin plugin;
    private final Map<UUID, ActivePowerUp> activePowerUps;
    /**
     * Epoch milliseconds of each player's last successful activation, read by the 3000 ms cooldown
     * check.
     */
    private final Map<UUID, Long> lastPickupTime;
    private static final long PICKUP_COOLDOWN = 3000; // 3 seconds

    public PowerUpManager(ClimbingWallPlugin plugin) {
        this.plugin = plugin;
        this.activePowerUps = new HashMap<>();
        this.lastPickupTime = new HashMap<>();
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public ItemStack createPowerUpItem(PowerUpType type) {
        ItemStack item = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            // The gold bold prefix becomes part of the name, which is why onPowerUpUse matches
            // with contains rather than equals.
            meta.setDisplayName("§6§l" + type.getDisplayName());
            List<String> lore = Arrays.asList(
                    type.getDisplayName(),
                    "§7Duration: §e" + type.getDuration() + "s",
                    "§7Click to activate!"
            );
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        
        return item;
    }

    @EventHandler
    public void onPowerUpUse(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        
        if (item.getType() != Material.NETHER_STAR) return;
        if (!item.hasItemMeta()) return;
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasDisplayName()) return;
        
        for (PowerUpType type : PowerUpType.values()) {
            // Any nether star whose name includes a type's display name counts, and the first
            // matching constant in declaration order wins.
            if (meta.getDisplayName().contains(type.getDisplayName())) {
                event.setCancelled(true);
                
                // Check cooldown
                long now = System.currentTimeMillis();
                if (lastPickupTime.containsKey(player.getUniqueId())) {
                    long lastTime = lastPickupTime.get(player.getUniqueId());
                    // Integer division rounds the wait down, e.g. 2500 ms left is shown as 2s and
                    // anything under one second as 0s.
                    if (now - lastTime < PICKUP_COOLDOWN) {
                        player.sendMessage("§cWait " + ((PICKUP_COOLDOWN - (now - lastTime)) / 1000) + "s before using another power-up!");
                        return;
                    }
                }
                
                // Activate power-up
                activatePowerUp(player, type);
                // The item is consumed and the cooldown restarted only after an activation; a
                // refused use leaves both unchanged.
                item.setAmount(item.getAmount() - 1);
                lastPickupTime.put(player.getUniqueId(), now);
                break;
            }
        }
    }

    public void activatePowerUp(Player player, PowerUpType type) {
        UUID playerId = player.getUniqueId();
        
        // Remove existing power-up
        if (activePowerUps.containsKey(playerId)) {
            ActivePowerUp old = activePowerUps.get(playerId);
            // Cancelling the old timer keeps its run from firing, so replacing a power-up plays no
            // expiry for the old type.
            old.cancel();
        }
        
        // Apply effect
        type.activate(player);
        
        // Send activation message
        player.sendMessage("§a§lPower-Up Activated: §e" + type.getDisplayName());
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.5f);
        
        // Create timer
        ActivePowerUp powerUp = new ActivePowerUp(player, type);
        activePowerUps.put(playerId, powerUp);
        // Bukkit runs 20 ticks per second, so the duration in seconds times 20 gives the delay,
        // e.g. Speed Boost's 10 s becomes 200 ticks.
        powerUp.runTaskLater(plugin, type.getDuration() * 20L);
    }

    public boolean hasPowerUp(UUID playerId, PowerUpType type) {
        ActivePowerUp powerUp = activePowerUps.get(playerId);
        // Asking about a type other than the running one returns false even while a power-up is
        // active.
        return powerUp != null && powerUp.type == type && !powerUp.isCancelled();
    }

    public void removePowerUp(UUID playerId) {
        ActivePowerUp powerUp = activePowerUps.remove(playerId);
        if (powerUp != null && !powerUp.isCancelled()) {
            powerUp.cancel();
        }
    }

    private class ActivePowerUp extends BukkitRunnable {
        private final Player player;
        private final PowerUpType type;

        public ActivePowerUp(Player player, PowerUpType type) {
            this.player = player;
            this.type = type;
        }

        @Override
        public void run() {
            type.deactivate(player);
            player.sendMessage("§c§lPower-Up Expired: §7" + type.getDisplayName());
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.5f, 0.5f);
            // Drops this player's entry so a later activation finds no timer to cancel.
            activePowerUps.remove(player.getUniqueId());
        }
    }

    public void cleanup() {
        // Cancels each pending timer without calling deactivate, so no expiry messages are sent.
        for (ActivePowerUp powerUp : activePowerUps.values()) {
            if (!powerUp.isCancelled()) {
                powerUp.cancel();
            }
        }
        activePowerUps.clear();
    }
}
