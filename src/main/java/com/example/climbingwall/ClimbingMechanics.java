/*
 * Implements wall climbing for players: move events detect a climbing-wall block beside the player
 * and open or close a per-player session, while sneaking launches a wall jump away from the wall
 * and ends the session. The constructor starts three repeating scheduler tasks. One moves climbers
 * each tick, one drains or refills stamina each tick, and one builds momentum every 5 ticks. All
 * state lives in UUID-keyed maps that the handlers and tasks share. Stamina gates starting a climb
 * and jumping, momentum scales climbing speed, and the combo level scales jump power. Finished
 * climbs and wall jumps are reported to the stats and achievement managers.
 */
package com.example.climbingwall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Bukkit event handlers and tasks started with runTaskTimer run on the main server thread, so
 * these plain HashMaps are read and written from that one thread.
 */
public class ClimbingMechanics implements Listener {

    private final ClimbingWallPlugin plugin;
    /**
     * A player is climbing exactly while an entry is here, and every other method tests membership
     * to choose between climbing and non-climbing behaviour.
     */
    private final Map<UUID, ClimbingSession> climbingSessions;
    /**
     * Kept between 0 and MAX_STAMINA by the stamina task. The tasks read a missing entry as full,
     * while performWallJump reads it as 0.
     */
    private final Map<UUID, Double> playerStamina;
    /**
     * The last saved checkpoint is overwritten by each save and outlives the session, so
     * teleportToCheckpoint can use it after the climb ends.
     */
    private final Map<UUID, Location> playerCheckpoints;
    private final PlayerStats playerStats;
    private final AchievementManager achievementManager;
    private final PowerUpManager powerUpManager;
    private final Map<UUID, Integer> playerComboCounter;
    private final Map<UUID, Long> lastWallJumpTime;
    /**
     * Ranges from 0 to MAX_MOMENTUM. The momentum task raises it during a session and
     * handleClimbingMovement lowers it while hanging still. stopClimbing does not reset it, so it
     * carries into the next climb.
     */
    private final Map<UUID, Double> playerMomentum;
    private final Map<UUID, BlockFace> lastWallFace; // Tracks the last wall face for corner turns

    // Configuration
    private final double CLIMBING_SPEED = 0.35; // VERY slow climbing speed
    /**
     * Multiplies horizontal X and Z velocity on each climbing tick. SPIDER_GRIP raises it to 0.9.
     */
    private final double HORIZONTAL_SPEED_MULTIPLIER = 0.6; // Horizontal movement is slower
    /**
     * Horizontal launch speed of a wall jump at combo 1. SUPER_JUMP replaces it with 2.4.
     */
    private final double WALL_JUMP_FORCE = 1.2;
    private final double MAX_STAMINA = 100.0;
    /**
     * Both rates are per tick because the stamina task runs every tick. A full bar drains to zero
     * after 200 ticks on a wall and refills from zero in 100 ticks off it.
     */
    private final double STAMINA_DRAIN_RATE = 0.5; // Stamina drains while climbing
    private final double STAMINA_REGEN_RATE = 1.0; // Stamina regenerates when not climbing
    /**
     * Compared with the session tick count, so crit particles appear on counted ticks 0, 10, 20
     * and so on.
     */
    private final int PARTICLE_INTERVAL = 10; // Ticks between climbing particles

    // Momentum system
    private final double MOMENTUM_GAIN_RATE = 0.02;
    /**
     * Momentum adds to a 1.0 base, so at this cap climbing speed is 1.5 times normal. At 0.02 per
     * run every 5 ticks, reaching it from zero takes 25 runs, or 125 ticks.
     */
    private final double MAX_MOMENTUM = 0.5;

    // Combo system
    private final int COMBO_TIMEOUT = 2000; // 2 seconds between jumps to maintain combo
    /**
     * Added once per combo level beyond the first: combo 1 gives x1.0, combo 2 x2.5, combo 3 x4.0.
     * The factor applies to both the horizontal force and the vertical boost.
     */
    private final double COMBO_MULTIPLIER = 1.5; // Power increase per combo level

    /**
     * Every map is created before the tasks are scheduled, and each task's first run comes one
     * tick later.
     */
    public ClimbingMechanics(ClimbingWallPlugin plugin, PlayerStats playerStats,
                             AchievementManager achievementManager, PowerUpManager powerUpManager) {
        this.plugin = plugin;
        this.playerStats = playerStats;
        this.achievementManager = achievementManager;
        this.powerUpManager = powerUpManager;
        this.climbingSessions = new HashMap<>();
        this.playerStamina = new HashMap<>();
        this.playerCheckpoints = new HashMap<>();
        this.playerComboCounter = new HashMap<>();
        this.lastWallJumpTime = new HashMap<>();
        this.playerMomentum = new HashMap<>();
        this.lastWallFace = new HashMap<>();

        startClimbingTask();
        startStaminaTask();
        startMomentumTask();
    }

    /**
     * Starts, continues and ends climbing. A wall face with no session starts one, a face with a
     * session refreshes it and tracks corner turns, and losing the face ends the session.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        // Don't process if player is flying or in creative/spectator
        if (player.isFlying() || player.getGameMode() == GameMode.CREATIVE ||
                player.getGameMode() == GameMode.SPECTATOR) {
            return;
        }

        UUID playerId = player.getUniqueId();
        ClimbingSession session = climbingSessions.get(playerId);
        BlockFace currentWallFace = getClimbingWallFace(player);

        if (currentWallFace != null) {
            // startClimbing may refuse an exhausted player and create no session. The face is
            // still stored, and each later move event retries until stamina is back to 20.
            if (session == null) {
                // Start climbing
                startClimbing(player, currentWallFace);
                lastWallFace.put(playerId, currentWallFace);
            } else {
                // This is the only place lastActivity is refreshed, so a session expires after 5
                // seconds without move events near a wall.
                session.updateLastActivity();

                // Check for transition to a new wall (corner turn)
                BlockFace lastFace = lastWallFace.getOrDefault(playerId, currentWallFace);
                // A switch between opposite faces, such as NORTH to SOUTH, is not adjacent and
                // only updates the stored face.
                if (currentWallFace != lastFace && isAdjacentFace(lastFace, currentWallFace)) {
                    // Player is transitioning to an adjacent wall - corner turn!
                    handleCornerTransition(player, session, lastFace, currentWallFace);
                }

                lastWallFace.put(playerId, currentWallFace);

                // Continue climbing
                session.setWallFace(currentWallFace);
            }
        } else if (session != null) {
            // Stop climbing
            stopClimbing(player);
            lastWallFace.remove(playerId);
        }
    }

    /**
     * Called only for a perpendicular face change. Besides the feedback, it adds a small push
     * toward the new wall.
     */
    private void handleCornerTransition(Player player, ClimbingSession session,
                                        BlockFace fromFace, BlockFace toFace) {
        // Reward player for smooth corner transition
        player.playSound(player.getLocation(), Sound.BLOCK_BAMBOO_STEP, 0.7f, 1.5f);
        player.getWorld().spawnParticle(Particle.END_ROD,
                player.getLocation().add(0, 1, 0), 15, 0.3, 0.3, 0.3, 0.05);

        player.sendMessage(Component.text("↻ Corner Turn!")
                .color(NamedTextColor.AQUA));

        // Slight speed boost when navigating corners smoothly
        Vector velocity = player.getVelocity();
        // getOppositeDirection points away from the wall, so the negative factor points it back
        // toward the wall. For toFace EAST, (-1,0,0) times -0.15 gives (0.15,0,0), which is added
        // to the current velocity.
        Vector boost = getOppositeDirection(toFace).multiply(-0.15);
        velocity.add(boost);
        player.setVelocity(velocity);
    }

    /**
     * Only pairs of cardinal faces can match. Equal faces, opposite faces, and any pair involving
     * UP, DOWN or a diagonal return false.
     */
    private boolean isAdjacentFace(BlockFace face1, BlockFace face2) {
        // Check if two faces are adjacent (90 degrees apart)
        return (face1 == BlockFace.NORTH && (face2 == BlockFace.EAST || face2 == BlockFace.WEST)) ||
                (face1 == BlockFace.SOUTH && (face2 == BlockFace.EAST || face2 == BlockFace.WEST)) ||
                (face1 == BlockFace.EAST && (face2 == BlockFace.NORTH || face2 == BlockFace.SOUTH)) ||
                (face1 == BlockFace.WEST && (face2 == BlockFace.NORTH || face2 == BlockFace.SOUTH));
    }

    /**
     * The event fires on both press and release. Only a press by a player with an active session
     * triggers a jump.
     */
    @EventHandler
    public void onPlayerSneak(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();
        ClimbingSession session = climbingSessions.get(playerId);

        if (session != null && event.isSneaking()) {
            // Wall jump!
            performWallJump(player, session);
        }
    }

    /**
     * Drops every per-player entry without calling stopClimbing, so a climb in progress at logout
     * adds no stats. Checkpoints are lost as well.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        climbingSessions.remove(playerId);
        playerStamina.remove(playerId);
        playerCheckpoints.remove(playerId);
        playerComboCounter.remove(playerId);
        lastWallJumpTime.remove(playerId);
        playerMomentum.remove(playerId);
        lastWallFace.remove(playerId);
    }

    /**
     * Returns the first of NORTH, SOUTH, EAST, WEST, in that order, whose neighbouring block at
     * foot or head height is a climbing wall within 1.5 blocks. The face names the side of the
     * player the wall is on.
     */
    private BlockFace getClimbingWallFace(Player player) {
        Location playerLoc = player.getLocation();
        ClimbingWallManager wallManager = plugin.getClimbingWallManager();

        // Check each direction for climbing walls
        BlockFace[] faces = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};

        for (BlockFace face : faces) {
            // Check block at player level and one above
            for (int yOffset = 0; yOffset <= 1; yOffset++) {
                // yOffset 0 checks the block beside the block holding the player's feet, and
                // yOffset 1 checks the block above it.
                Block checkBlock = playerLoc.getBlock()
                        .getRelative(face)
                        .getRelative(BlockFace.UP, yOffset);

                if (wallManager.isClimbingWall(checkBlock)) {
                    // Check if player is actually touching the wall
                    // A block's location is its minimum corner, so the distance is taken to the
                    // centre of the block's base, the same for every side.
                    Vector wallDirection = checkBlock.getLocation().add(0.5, 0, 0.5).toVector()
                            .subtract(playerLoc.toVector());
                    // The distance includes height. For a player centred in their block with a
                    // wall to the north, the gap is 1.0 at yOffset 0 and about 1.41 at yOffset 1.
                    if (wallDirection.length() < 1.5) {
                        return face;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Checks stamina, then creates and stores the session. The caller, not this method, updates
     * lastWallFace.
     */
    private void startClimbing(Player player, BlockFace wallFace) {
        UUID playerId = player.getUniqueId();

        // Initialize stamina if needed
        playerStamina.putIfAbsent(playerId, MAX_STAMINA);

        // An exhausted player lets go and can grab a wall again once 20 stamina, the cost of a
        // wall jump, has come back.
        if (playerStamina.get(playerId) < 20
                && !powerUpManager.hasPowerUp(playerId, PowerUpType.INFINITE_STAMINA)) {
            return;
        }

        // Create new climbing session
        ClimbingSession session = new ClimbingSession(player, wallFace);
        // From here the climbing, stamina and momentum tasks all treat the player as climbing.
        climbingSessions.put(playerId, session);

        // Play start sound
        player.playSound(player.getLocation(), Sound.BLOCK_LADDER_STEP, 0.5f, 1.2f);

        // Show the climbing controls
        player.sendActionBar(Component.text("§a🧗 Climbing Mode! SPACE=Up | SHIFT=Jump Off"));
    }

    /**
     * Called when the player leaves the wall, wall jumps, runs out of stamina, expires in the
     * climbing task, or during cleanup.
     */
    private void stopClimbing(Player player) {
        UUID playerId = player.getUniqueId();
        ClimbingSession session = climbingSessions.remove(playerId);

        if (session != null) {
            // Calculate climb stats
            double distance = session.getHighestPoint() - session.getStartY();
            long duration = System.currentTimeMillis() - session.getStartTime();

            // Climbs of one block or less are neither recorded nor checked for achievements.
            if (distance > 1) {
                playerStats.addClimb(playerId, distance, duration);
                achievementManager.checkAchievements(player);
            }
        }

        // Sent whether or not a session existed.
        player.sendActionBar(Component.text("§7Climbing disabled"));
    }

    /**
     * Spends 20 stamina, advances or restarts the combo, and launches the player away from the
     * wall scaled by combo and power-ups. It then ends the session, so each session allows one
     * jump.
     */
    private void performWallJump(Player player, ClimbingSession session) {
        UUID playerId = player.getUniqueId();

        // Check if has infinite stamina power-up
        boolean infiniteStamina = powerUpManager.hasPowerUp(playerId, PowerUpType.INFINITE_STAMINA);
        boolean hasSuperJump = powerUpManager.hasPowerUp(playerId, PowerUpType.SUPER_JUMP);

        // Check stamina
        double stamina = playerStamina.getOrDefault(playerId, 0.0);

        // Without INFINITE_STAMINA the jump is refused below 20, and the session stays active.
        if (stamina < 20 && !infiniteStamina) {
            player.sendActionBar(Component.text("§c⚡ Not enough stamina!"));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        // Only consume stamina if doesn't have infinite stamina
        if (!infiniteStamina) {
            // For example, 35 stamina becomes 15. The stamina task then refills it from that value
            // because the session ends below.
            playerStamina.put(playerId, stamina - 20);
        }

        // Combo system
        long currentTime = System.currentTimeMillis();
        // Defaulting to 0 makes the elapsed time huge, so a player's first jump always starts a
        // combo at 1.
        long lastJump = lastWallJumpTime.getOrDefault(playerId, 0L);
        int combo = playerComboCounter.getOrDefault(playerId, 0);

        // The window is measured from the previous jump, not the first of the chain. Jumps 1.5 s
        // apart keep raising the combo for as long as stamina allows a new grab and jump.
        if (currentTime - lastJump <= COMBO_TIMEOUT) {
            // Continue combo
            combo++;
            playerComboCounter.put(playerId, combo);

            // Visual feedback for combo
            player.sendMessage(Component.text("⚡ COMBO x" + combo + " ⚡").color(NamedTextColor.YELLOW));
            // Pitch rises 0.1 per level, for example 1.3 at combo 3.
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1.0f, 1.0f + (combo * 0.1f));

            // Particles based on combo
            player.getWorld().spawnParticle(Particle.FLAME, player.getLocation(),
                    10 + combo * 5, 0.3, 0.3, 0.3, 0.1);
        } else {
            // Start new combo
            combo = 1;
            playerComboCounter.put(playerId, combo);
        }

        // Stored after the combo check, so the next jump is compared against this one.
        lastWallJumpTime.put(playerId, currentTime);

        // Update stats
        playerStats.addWallJump(playerId);
        achievementManager.checkAchievements(player);

        // Calculate jump direction
        Vector jumpDirection = getOppositeDirection(session.getWallFace());

        // Apply combo multiplier to jump power
        double comboMultiplier = 1.0 + ((combo - 1) * COMBO_MULTIPLIER);

        // Base jump force, doubled with super jump
        double jumpForce = hasSuperJump ? 2.4 : WALL_JUMP_FORCE;
        // Example: at combo 2 the horizontal force is 1.2 x 2.5 = 3.0 without power-ups, or 2.4 x
        // 2.5 = 6.0 with SUPER_JUMP.
        jumpForce *= comboMultiplier; // Apply combo

        // The direction is a unit vector with Y 0, so this sets only the horizontal launch.
        jumpDirection.multiply(jumpForce);

        // Add vertical boost
        double verticalBoost = hasSuperJump ? 1.0 : 0.5;
        // Y is replaced, not added to, so the vertical launch is 0.5 (1.0 with SUPER_JUMP) times
        // the combo factor whatever the current vertical speed. Combo 2 gives 1.25.
        jumpDirection.setY(verticalBoost * comboMultiplier);

        // Overwrites the whole velocity, so any existing motion along the wall is discarded.
        player.setVelocity(jumpDirection);

        // Play different sounds based on combo
        float pitch = Math.min(2.0f, 1.5f + (combo * 0.1f));
        player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 0.5f, pitch);

        // Particles based on combo
        player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation(),
                20 + (combo * 10), 0.3, 0.3, 0.3, 0.1);

        // Stop climbing session
        stopClimbing(player);
    }

    /**
     * Returns a unit vector pointing away from a wall on the given side. NORTH is negative Z in
     * world axes, so it maps to +Z. Any non-cardinal face gives the zero vector, which makes a
     * jump purely vertical and a corner boost nothing.
     */
    private Vector getOppositeDirection(BlockFace face) {
        switch (face) {
            case NORTH: return new Vector(0, 0, 1);
            case SOUTH: return new Vector(0, 0, -1);
            case EAST: return new Vector(-1, 0, 0);
            case WEST: return new Vector(1, 0, 0);
            default: return new Vector(0, 0, 0);
        }
    }

    /**
     * Every tick, moves each online player who still has a wall face, then sweeps out sessions
     * that are expired or whose player is gone. Sessions removed by that sweep skip stopClimbing,
     * so they add no stats and show no message.
     */
    private void startClimbingTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Handle each climbing session (copy, since stopClimbing removes sessions)
                for (ClimbingSession session : new ArrayList<>(climbingSessions.values())) {
                    Player player = session.getPlayer();

                    if (player != null && player.isOnline()) {
                        // Verify player is still on a climbing wall
                        BlockFace currentFace = getClimbingWallFace(player);
                        // Without a face the session is left alone here. onPlayerMove ends it on
                        // the next move, or the sweep removes it once it expires.
                        if (currentFace != null) {
                            handleClimbingMovement(player, session);

                            // Add some particles while climbing
                            if (session.getTickCount() % PARTICLE_INTERVAL == 0) {
                                player.getWorld().spawnParticle(
                                        Particle.CRIT,
                                        player.getLocation().add(0, 1, 0),
                                        3, 0.2, 0.2, 0.2, 0.01
                                );
                            }

                            // Auto-disable after 5 seconds of no movement
                            if (session.isExpired()) {
                                // stopClimbing removes the session from the map, so the
                                // incrementTick below only updates the detached object.
                                stopClimbing(player);
                            }

                            // Counted only on ticks spent at a wall, which is what the particle
                            // and sound intervals are based on.
                            session.incrementTick();
                        }
                    }
                }

                // Clean up expired sessions
                climbingSessions.entrySet().removeIf(entry ->
                        entry.getValue().isExpired() ||
                                entry.getValue().getPlayer() == null ||
                                !entry.getValue().getPlayer().isOnline()
                );
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /**
     * Runs every tick for all online players, not just climbers. During a session it drains 0.5,
     * or pins stamina at full with INFINITE_STAMINA; otherwise it refills 1.0. It shows the bar
     * while climbing or below full.
     */
    private void startStaminaTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    UUID playerId = player.getUniqueId();
                    // A player seen for the first time starts full, and the put below creates the
                    // entry.
                    double stamina = playerStamina.getOrDefault(playerId, MAX_STAMINA);

                    boolean infiniteStamina = powerUpManager.hasPowerUp(playerId, PowerUpType.INFINITE_STAMINA);

                    if (climbingSessions.containsKey(playerId)) {
                        // Drain stamina while climbing (unless has infinite stamina)
                        if (!infiniteStamina) {
                            stamina = Math.max(0, stamina - STAMINA_DRAIN_RATE);

                            // If stamina is depleted, stop climbing
                            if (stamina <= 0) {
                                player.sendActionBar(Component.text("§c💪 Too tired to climb!"));
                                // With the session gone, the bar check below no longer sees
                                // climbing, but 0 is below full, so the bar is still drawn.
                                stopClimbing(player);
                            }
                        } else {
                            stamina = MAX_STAMINA;
                        }
                    } else {
                        // Regenerate stamina when not climbing
                        stamina = Math.min(MAX_STAMINA, stamina + STAMINA_REGEN_RATE);
                    }

                    playerStamina.put(playerId, stamina);

                    // Show stamina bar when active
                    if (climbingSessions.containsKey(playerId) || stamina < MAX_STAMINA) {
                        // Each segment stands for 10 stamina, truncated. 55 shows 5 yellow and 5
                        // grey segments and 55%, while 9.5 shows 10 grey and 9%.
                        int bars = (int)(stamina / 10);
                        String staminaStr = "§e" + "█".repeat(Math.max(0, bars)) +
                                "§7" + "█".repeat(Math.max(0, 10 - bars));

                        String prefix = infiniteStamina ? "§6⚡ ∞ " : "§6⚡ Stamina: ";
                        player.sendActionBar(Component.text(prefix + staminaStr + " §f" + (int)stamina + "%"));
                    }
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /**
     * Every 5 ticks, raises each climbing player's momentum by 0.02 up to the cap and announces
     * two thresholds. It only reads climbingSessions while iterating its key set.
     */
    private void startMomentumTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (UUID playerId : climbingSessions.keySet()) {
                    ClimbingSession session = climbingSessions.get(playerId);
                    if (session == null) continue;

                    Player player = session.getPlayer();
                    if (player == null || !player.isOnline()) continue;

                    double currentMomentum = playerMomentum.getOrDefault(playerId, 0.0);

                    if (currentMomentum < MAX_MOMENTUM) {
                        currentMomentum = Math.min(MAX_MOMENTUM, currentMomentum + MOMENTUM_GAIN_RATE);
                        playerMomentum.put(playerId, currentMomentum);

                        // Visual feedback for momentum
                        if (currentMomentum >= MAX_MOMENTUM * 0.5 && currentMomentum < MAX_MOMENTUM * 0.54) {
                            player.sendMessage("§6⚡ Momentum building! §e50%");
                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.5f, 1.5f);
                        } else if (currentMomentum >= MAX_MOMENTUM) {
                            player.sendMessage("§6§l⚡ MAX MOMENTUM! §e§lSpeed boost active!");
                            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1f, 2f);
                            player.getWorld().spawnParticle(Particle.FLAME,
                                    player.getLocation(), 20, 0.3, 0.3, 0.3, 0.05);
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 1L, 5L);
    }

    /**
     * Runs each tick from the climbing task. It cancels falling, decides whether the player is
     * moving up, sets vertical speed, scales horizontal speed, and saves checkpoints.
     */
    private void handleClimbingMovement(Player player, ClimbingSession session) {
        Vector velocity = player.getVelocity();
        UUID playerId = player.getUniqueId();
        // Upward climbing needs stamina above 0. At 0 the player can only hang in place.
        double stamina = playerStamina.getOrDefault(playerId, MAX_STAMINA);
        double currentY = player.getLocation().getY();

        boolean hasSpeedBoost = powerUpManager.hasPowerUp(playerId, PowerUpType.SPEED_BOOST);
        boolean hasSpiderGrip = powerUpManager.hasPowerUp(playerId, PowerUpType.SPIDER_GRIP);

        // CRITICAL: Always prevent falling down (negative Y velocity)
        if (velocity.getY() < 0) {
            velocity.setY(0);
            player.setVelocity(velocity);
        }

        // Check if player is trying to move up (velocity or position change)
        boolean shouldClimb = false;

        // Climbing up detected by velocity
        if (velocity.getY() > 0.05 && stamina > 0) {
            shouldClimb = true;
        }

        // Climbing up detected by Y position change (more responsive)
        if (currentY > session.getLastY() + 0.01 && stamina > 0) {
            shouldClimb = true;
        }

        // Handle vertical movement with momentum
        if (shouldClimb) {
            // Example: momentum 0.3 gives a boost of 1.3, so speed becomes 0.35 x 1.3 = 0.455, or
            // 0.7 x 1.3 = 0.91 with SPEED_BOOST.
            double momentum = playerMomentum.getOrDefault(playerId, 0.0);
            double momentumBoost = 1.0 + momentum;

            // Apply VERY slow climbing speed with power-up modifiers
            double climbSpeed = hasSpeedBoost ? 0.7 : CLIMBING_SPEED;
            climbSpeed *= momentumBoost; // Apply momentum

            velocity.setY(climbSpeed);
            player.setVelocity(velocity);

            // Update Y position tracking
            session.updateLastY(currentY);

            // Visual feedback for momentum
            if (momentum > MAX_MOMENTUM * 0.2) {
                int momentumPercent = (int)((momentum / MAX_MOMENTUM) * 100);
                player.sendActionBar(
                        Component.text("⚡ Momentum: " + momentumPercent + "%")
                                .color(NamedTextColor.GOLD)
                );

                if (momentum >= MAX_MOMENTUM * 0.5) {
                    player.getWorld().spawnParticle(Particle.CRIT,
                            player.getLocation().add(0, 0.5, 0),
                            5, 0.2, 0.2, 0.2, 0.05);
                }
            }

            // Very soft climbing sound
            if (session.getTickCount() % 20 == 0) {
                player.playSound(player.getLocation(), Sound.BLOCK_LADDER_STEP, 0.3f, 1.0f);
            }

        } else {
            // Not moving up - prevent any downward movement

            // Force player to stay in place when not climbing up
            velocity.setY(0);
            player.setVelocity(velocity);

            // Update Y position tracking
            session.updateLastY(currentY);

            // Decay momentum when not climbing
            double currentMomentum = playerMomentum.getOrDefault(player.getUniqueId(), 0.0);
            if (currentMomentum > 0) {
                // 0.5 / 0.04 is 12.5, so full momentum empties in about 13 ticks of hanging still.
                // It takes a little longer because the momentum task adds 0.02 every 5 ticks.
                currentMomentum = Math.max(0, currentMomentum - 0.04);
                playerMomentum.put(player.getUniqueId(), currentMomentum);
            }
        }

        // Horizontal movement - keep ability to move left/right
        double horizontalSpeed = hasSpiderGrip ? HORIZONTAL_SPEED_MULTIPLIER * 1.5 : HORIZONTAL_SPEED_MULTIPLIER;

        // Velocities of 0.05 or less on both axes are left alone. Otherwise, X 0.2 becomes 0.12
        // without power-ups.
        if (Math.abs(velocity.getX()) > 0.05 || Math.abs(velocity.getZ()) > 0.05) {
            velocity.setX(velocity.getX() * horizontalSpeed);
            velocity.setZ(velocity.getZ() * horizontalSpeed);
            player.setVelocity(velocity);
        }

        // Check for checkpoint
        double climbedHeight = currentY - session.getStartY();
        // The modulo band is true while the climbed height is within half a block above a multiple
        // of 5, and a checkpoint is saved there only on ticks that climb up. For example, at 10.3
        // blocks, 10.3 % 5 = 0.3; hanging still there saves nothing more.
        if (shouldClimb && climbedHeight > 0 && climbedHeight % 5 < 0.5) { // Every 5 blocks
            // Each upward tick inside the band saves again, so the stored point is the last one in
            // the band. The band also covers the first half block of a climb, such as 0.3 above
            // the start.
            setCheckpoint(player);
        }
    }

    /**
     * Stores a cloned Location, replacing any earlier checkpoint, so the map holds its own copy.
     */
    private void setCheckpoint(Player player) {
        UUID playerId = player.getUniqueId();
        Location checkpoint = player.getLocation().clone();
        playerCheckpoints.put(playerId, checkpoint);

        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.5f);
        player.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING,
                checkpoint, 10, 0.3, 0.3, 0.3, 0.05);

        player.sendActionBar(Component.text("§a✓ Checkpoint saved!"));
    }

    /**
     * Returns null if the player never saved a checkpoint, or after onPlayerQuit or cleanup
     * removed it.
     */
    public Location getCheckpoint(Player player) {
        return playerCheckpoints.get(player.getUniqueId());
    }

    /**
     * Leaves any climbing session, stamina and momentum unchanged.
     */
    public void teleportToCheckpoint(Player player) {
        Location checkpoint = getCheckpoint(player);
        if (checkpoint != null) {
            player.teleport(checkpoint);
            // The location is read after the teleport, so the sound plays at the checkpoint.
            player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
            player.sendMessage("§aTeleported to last checkpoint!");
        } else {
            player.sendMessage("§cNo checkpoint found!");
        }
    }

    /**
     * Ends each online player's session through stopClimbing, so those climbs are recorded. It
     * then empties the session, stamina and checkpoint maps; the combo, jump-time, momentum and
     * wall-face maps keep their entries.
     */
    public void cleanup() {
        for (ClimbingSession session : new ArrayList<>(climbingSessions.values())) {
            Player player = session.getPlayer();
            if (player != null && player.isOnline()) {
                stopClimbing(player);
            }
        }
        climbingSessions.clear();
        playerStamina.clear();
        playerCheckpoints.clear();
    }

    // Inner class to track climbing sessions
    private static class ClimbingSession {
        private final Player player;
        private BlockFace wallFace;
        /**
         * Time in milliseconds of the last move event near a wall. isExpired measures TIMEOUT from
         * here, not from startTime.
         */
        private long lastActivity;
        /**
         * Y from the previous climbing tick, used to detect upward movement by position.
         */
        private double lastY;
        private final double startY;
        /**
         * Never below startY, and only updateLastY raises it.
         */
        private double highestPoint;
        private final long startTime;
        private int tickCount;
        private static final long TIMEOUT = 5000;

        /**
         * Start Y, last Y and highest point all begin at the player's current Y.
         */
        public ClimbingSession(Player player, BlockFace wallFace) {
            this.player = player;
            this.wallFace = wallFace;
            this.lastActivity = System.currentTimeMillis();
            this.lastY = player.getLocation().getY();
            this.startY = player.getLocation().getY();
            this.highestPoint = startY;
            this.startTime = System.currentTimeMillis();
            this.tickCount = 0;
        }

        public Player getPlayer() {
            return player;
        }

        public BlockFace getWallFace() {
            return wallFace;
        }

        public void updateLastActivity() {
            this.lastActivity = System.currentTimeMillis();
        }

        public void updateLastY(double y) {
            this.lastY = y;
            if (y > highestPoint) {
                highestPoint = y;
            }
        }

        public double getStartY() {
            return startY;
        }

        public void setWallFace(BlockFace newFace) {
            this.wallFace = newFace;
        }

        public double getHighestPoint() {
            return highestPoint;
        }

        public long getStartTime() {
            return startTime;
        }

        public double getLastY() {
            return lastY;
        }

        public int getTickCount() {
            return tickCount;
        }

        public void incrementTick() {
            tickCount++;
        }

        /**
         * True once more than 5000 ms have passed; exactly 5000 is not yet expired.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() - lastActivity > TIMEOUT;
        }
    }

    // Getters for other systems to access
    public PlayerStats getPlayerStats() {
        return playerStats;
    }

    public AchievementManager getAchievementManager() {
        return achievementManager;
    }

    public PowerUpManager getPowerUpManager() {
        return powerUpManager;
    }

    /**
     * Looked up through the plugin on each call rather than stored in a field.
     */
    public LeaderboardManager getLeaderboardManager() {
        return plugin.getLeaderboardManager();
    }
}
