/*
 * Wires the plugin together. onEnable builds each part, handing the shared PlayerStats to
 * achievements, leaderboards and mechanics, then registers the listeners and the /climb executor.
 * onDisable stops the mechanics and power-ups and then writes the stats. The class is itself a
 * listener that passes each player move to the race manager. Its getters are how the command and
 * the GUI reach the shared parts.
 */
package com.example.climbingwall;

import com.example.climbingwall.gui.ClimbingGUI;
import com.example.climbingwall.gui.GUIListener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class that plugin.yml names. It creates every part, joins them, and saves the stats at
 * stop. It also hands each move to the race, which checks the finish.
 */
public class ClimbingWallPlugin extends JavaPlugin implements Listener {
    private PlayerStats playerStats;
    private PowerUpManager powerUpManager;
    private ClimbingWallManager climbingWallManager;
    private LeaderboardManager leaderboardManager;
    private RaceManager raceManager;
    private ClimbingMechanics climbingMechanics;
    private ClimbingGUI climbingGUI;

    @Override
    public void onEnable() {
        // The data folder must exist before PlayerStats is made; the tests find the saved stats as
        // player_stats.yml inside it.
        getDataFolder().mkdirs();
        // Created before every part that takes it in its constructor.
        playerStats = new PlayerStats(this);
        AchievementManager achievementManager = new AchievementManager(this, playerStats);
        // Registers itself as a listener.
        powerUpManager = new PowerUpManager(this);
        climbingWallManager = new ClimbingWallManager();
        leaderboardManager = new LeaderboardManager(playerStats);
        raceManager = new RaceManager(this);
        // Achievements have no getter of their own here, so other code reaches them through
        // getClimbingMechanics().getAchievementManager(), as the GUI does.
        climbingMechanics = new ClimbingMechanics(this, playerStats, achievementManager, powerUpManager);
        climbingGUI = new ClimbingGUI(this);

        getServer().getPluginManager().registerEvents(climbingMechanics, this);
        // The listener gets the same ClimbingGUI instance that getClimbingGUI returns, so menus
        // opened by commands and by clicks come from one builder.
        getServer().getPluginManager().registerEvents(new GUIListener(this, climbingGUI), this);
        getServer().getPluginManager().registerEvents(this, this);
        // getCommand looks the name up in plugin.yml, so "climb" must be declared there.
        getCommand("climb").setExecutor(new ClimbCommand(this));
    }

    @Override
    public void onDisable() {
        climbingMechanics.cleanup();
        powerUpManager.cleanup();
        // Stats are written last, after the climbing and power-up state is cleaned up; the next
        // start loads them again, as the plugin test checks.
        playerStats.saveStats();
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // getTo is the position being moved to, so the finish is checked against where the player
        // ends up.
        raceManager.checkFinish(event.getPlayer(), event.getTo());
    }

    public ClimbingWallManager getClimbingWallManager() {
        return climbingWallManager;
    }

    public LeaderboardManager getLeaderboardManager() {
        return leaderboardManager;
    }

    public ClimbingMechanics getClimbingMechanics() {
        return climbingMechanics;
    }

    public RaceManager getRaceManager() {
        return raceManager;
    }

    public ClimbingGUI getClimbingGUI() {
        return climbingGUI;
    }
}
