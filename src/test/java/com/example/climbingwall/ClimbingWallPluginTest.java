/*
 * Starts the server through the console harness and checks that the plugin loads, answers /climb,
 * and keeps the stats across a stop and a start.
 */
package com.example.climbingwall;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ClimbingWallPluginTest extends ConsoleTest {

    @Test
    void loadsFromPluginYmlAndAnswersTheClimbCommand() {
        String out = run("join Alex", "chat Alex /climb");
        // The menu is printed as its title, then each slot with its item name.
        assertTrue(out.contains("[Alex] menu §2Climbing Wall Menu: 10 §aCreate Wall"), out);
    }

    @Test
    void statsSavedAtStopAreLoadedAtTheNextStart() throws Exception {
        run("join Alex", "chat Alex /climb create 5 12 easy");
        climb("Alex", 75);
        // Stopping runs onDisable, which writes the stats file.
        server.stop();
        assertTrue(serverFolder.resolve("plugins/ClimbingWall/player_stats.yml").toFile().isFile());

        startServer();
        String out = run("join Alex", "chat Alex /climb", "click Alex 14");
        // A climb from y 64 to 75 records 11.0 blocks.
        assertTrue(out.contains("Climbs: 1 |") && out.contains("Highest Climb: 11.0 blocks"), out);
    }
}
