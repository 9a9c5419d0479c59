/*
 * Drives the plugin through the console harness it extends. run takes script lines such as join,
 * chat, move, sneak, wait, click and quit, and returns the text the players were sent, which the
 * assertions search. climb takes a player up to a given height. server exposes the world and the
 * players. State such as built walls carries across run calls within one test, so each step builds
 * on the ones before it.
 */
package com.example.climbingwall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class ClimbingTest extends ConsoleTest {

    @Test
    void createInfoAndRemoveAWall() {
        // Both creates fail, one on the number and one on the difficulty, so info and remove find
        // no wall afterwards.
        String out = run("join Alex", "chat Alex /climb create 5 ten easy", "chat Alex /climb create 5 10 steep",
                "chat Alex /climb info", "chat Alex /climb remove");
        assertTrue(out.contains("must be whole numbers") && out.contains("Unknown difficulty: steep"), out);
        assertTrue(out.contains("No climbing wall here.") && !out.contains("Created"), out);

        out = run("chat Alex /climb create 5 10 easy", "chat Alex /climb info");
        // Alex stands on block (0, 64, 0) facing south, so the centre is 2 blocks ahead at z 2;
        // the 5 blocks run east from x -2 to 2, and 10 rows from y 64 to 73, which makes (2, 73,
        // 2) the top east corner.
        assertTrue(out.contains("Created §fwall1§7: 5x10, §aEasy§7, at 0, 64, 2"), out);
        assertTrue(out.contains("Wall §fwall1§7: 5x10"), out);
        assertEquals(Material.STONE_BRICKS, server.getWorld().getBlockAt(2, 73, 2).getType());

        // "jump" is no subcommand, so the list of subcommands is printed.
        out = run("chat Alex /climb remove", "chat Alex /climb info", "chat Alex /climb jump");
        assertTrue(out.contains("Removed wall1.") && out.contains("No climbing wall here."), out);
        assertTrue(out.contains("Subcommands:"), out);
        // The same corner block is air again after removal.
        assertEquals(Material.AIR, server.getWorld().getBlockAt(2, 73, 2).getType());
    }

    @Test
    void aClimbIsRecordedWithItsAchievementsAndCheckpoint() {
        String out = run("join Alex", "chat Alex /climb checkpoint", "chat Alex /climb create 5 12 easy");
        assertTrue(out.contains("No checkpoint found!"), out);

        // A wall 12 high spans y 64 to 75, so climbing to 75 reaches its top row.
        out = climb("Alex", 75);
        assertTrue(out.contains("Climbing Mode!") && out.contains("Stamina: §e█████████§7█ §f95%"), out);
        assertTrue(out.contains("Checkpoint saved!"), out);
        assertTrue(out.contains("You earned an achievement: §fFirst Steps"), out);
        assertTrue(out.contains("title: §6§l✦ ACHIEVEMENT ✦ | §eSmall Heights"), out);

        out = run("chat Alex /climb checkpoint");
        // The saved checkpoint stands in front of the wall at z 1.5, half a block into the block
        // next to it.
        assertTrue(out.contains("teleported to 0.5 74.0 1.5"), out);
    }

    @Test
    void aWallJumpPushesAwayFromTheWallAndCostsStamina() {
        run("join Alex", "chat Alex /climb create 5 12 easy", "move Alex 0.5 64 1.5");
        for (int jump = 1; jump <= 4; jump++) {
            run("move Alex 0.5 64 1.5", "sneak Alex");
            if (jump == 1) {
                Vector push = server.player("Alex").getVelocity();
                // The wall is at z 2, south of the player, so the push has negative Z (north) and
                // positive Y.
                assertTrue(push.getZ() < -1 && push.getY() > 0, "pushed north, off the south wall");
            }
        }
        // 20 stamina is left, and a tick of climbing takes it below a jump's cost.
        String out = run("move Alex 0.5 64 1.5", "wait 1", "sneak Alex");
        assertTrue(out.contains("Not enough stamina!"), out);
        // Run out of stamina, the player lets go and does not grab the wall again at once.
        out = run("wait 40", "move Alex 0.5 64 1.5");
        assertTrue(out.contains("Too tired to climb!"), out);
        // Only the output after "Too tired" is searched, so an earlier grab cannot make this pass.
        assertFalse(out.substring(out.indexOf("Too tired")).contains("Climbing Mode!"), out);
        // Slot 14 of the main menu is My Statistics, which reports the four jumps made above.
        out = run("chat Alex /climb", "click Alex 14");
        assertTrue(out.contains("Wall Jumps: 4"), out);
    }

    @Test
    void rulesOfClimbing() {
        // A block of the wall's material that is no wall is not climbable.
        server.getWorld().getBlockAt(0, 64, 2).setType(Material.STONE_BRICKS);
        String out = run("join Alex", "move Alex 0.5 64 1.0", "move Alex 0.5 64 1.5", "move Alex 0.5 65 1.5");
        assertFalse(out.contains("Climbing Mode!"), out);

        // The wall is grabbed from its north side too, away from the corner of the block.
        run("move Alex 0.5 64 0.5", "chat Alex /climb create 5 12 easy");
        // Moving from z 3.3 to 3.2 reaches the wall from its north side, since block z 2 spans z
        // 2.0 to 3.0.
        out = run("move Alex 0.9 64 3.3", "move Alex 0.9 64 3.2", "move Alex 0.9 64 5", "move Alex 0.9 64 6");
        assertTrue(out.contains("Climbing Mode!"), out);

        // A climb of 1 block is not recorded.
        out = climb("Alex", 65);
        assertTrue(out.contains("Climbing disabled") && !out.contains("achievement"), out);

        // After a corner turn onto the wall's west end, a jump pushes east, away from that side.
        out = run("move Alex 2.5 64 1.5", "move Alex 3.1 64 2.1", "move Alex 3.1 65 2.1", "sneak Alex");
        assertTrue(out.contains("Corner Turn!"), out);
        assertTrue(server.player("Alex").getVelocity().getX() > 1, "pushed east");
    }

    @Test
    void quittingLosesTheSessionAndTheCheckpoint() {
        run("join Alex", "chat Alex /climb create 5 12 easy", "move Alex 0.5 64 1.0", "move Alex 0.5 64 1.5");
        // Six blocks of climbing, one per tick, past the 5-block interval at which checkpoints are
        // saved.
        for (int y = 65; y <= 70; y++) {
            run("move Alex 0.5 " + y + " 1.5", "wait 1");
        }
        String out = run("quit Alex", "join Alex", "chat Alex /climb checkpoint", "wait 2");
        // After rejoining, neither the checkpoint nor a stamina bar remains over the next two
        // ticks.
        assertTrue(out.contains("No checkpoint found!") && !out.contains("Stamina"), out);
    }
}
