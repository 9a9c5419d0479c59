/*
 * Runs races and power-ups from console lines and checks the titles, messages and teleports
 * printed for each player. Time passes only through wait lines, one server tick each, so the tests
 * wait 61 ticks for a countdown to reach GO or for a race's results. Racers finish by moving close
 * enough below the finish, which is level with the wall's top, and count tallies lines that must
 * appear a given number of times.
 */
package com.example.climbingwall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RaceAndPowerUpTest extends ConsoleTest {

    private static int count(String out, String text) {
        // The limit -1 keeps trailing empty parts, so a match at the very end counts:
        // "xA".split("A", -1) gives 2 parts and a count of 1, where plain split would give 0;
        // Pattern.quote keeps the brackets in "[Alex]" literal.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    void aRaceRunsFromCountdownToResults() {
        run("join Alex", "join Bea", "join Cara", "chat Alex /climb create 5 12 easy");
        String out = run("chat Alex /climb race wall1", "chat Bea /climb join", "chat Cara /climb join",
                "chat Cara /climb leave", "wait 61");
        // Alex, who started the race, gets three titles beginning with §6 before GO, which is
        // shown in §a.
        assertEquals(3, count(out, "[Alex] title: §6"), out);
        assertTrue(out.contains("[Bea] title: §a§lGO!") && out.contains("[Bea] teleported to 0.5 64.0 1.5"), out);
        assertTrue(out.contains("[Cara] §7You left the race.") && !out.contains("[Cara] title"), out);

        // The finish is level with the top, 12 blocks up: 3.1 blocks below it is too far.
        out = run("move Bea 0.5 72.9 1.5", "move Alex 0.5 73 1.5");
        // Alex at 73 is 3 blocks below the top at y 76 and finishes first; Bea has not finished,
        // so no second place is given yet.
        assertTrue(out.contains("[Alex] title: 🥇 §6Place #1") && !out.contains("Place #2"), out);
        out = run("move Alex 0.5 74 1.5", "move Bea 0.5 74 1.5", "wait 61");
        // Alex moving on to y 74 after finishing must not be announced a second time.
        assertFalse(out.contains("§6Alex §7finished"), "each racer finishes once:\n" + out);
        assertTrue(out.contains("[Bea] title: 🥈 §6Place #2"), out);
        assertTrue(out.contains("[Alex] 🥇 §fAlex") && out.contains("[Bea] 🥈 §fBea"), out);

        out = run("chat Alex /climb race wall9", "chat Alex /climb race", "chat Alex /climb powerup wings");
        assertTrue(out.contains("No wall named wall9.") && out.contains("Usage: /climb race <wall>"), out);
        assertTrue(out.contains("Types: [SPEED_BOOST, INFINITE_STAMINA"), out);
    }

    @Test
    void aRaceEndsWhenNoRacerIsLeftRunning() {
        run("join Alex", "join Bea", "join Cara", "chat Alex /climb create 5 12 easy");
        // A second start in the countdown keeps the race; Cara, gone at GO, is not waited for.
        String out = run("chat Alex /climb race wall1", "chat Bea /climb join", "chat Cara /climb join", "wait 20",
                "chat Alex /climb race wall1", "quit Cara", "wait 41", "move Alex 0.5 76 1.5", "move Bea 0.5 76 1.5",
                // The last racer still running leaves.
                "chat Alex /climb race wall1", "chat Bea /climb join", "wait 61", "move Alex 0.5 76 1.5",
                "chat Bea /climb leave",
                // Nobody is left at GO.
                "chat Alex /climb race wall1", "chat Alex /climb leave", "wait 61", "chat Alex /climb race wall1", "wait 1");
        // Alex's start and the joins of Bea and Cara make three racers.
        assertTrue(out.contains("[Alex] §a✓ Joined the race! §7(3 players)"), out);
        // Bea reaches GO only in the first two races; she joins neither the third nor the fourth.
        assertEquals(2, count(out, "[Bea] title: §a§lGO!"), out);
        // The second start on wall1 during the first countdown is not answered as a race that has
        // already started.
        assertFalse(out.contains("Race already started!"), out);
        assertEquals(3, count(out, "[Alex] title: §63"), out);
    }

    @Test
    void powerUpsAreUsedWithACooldownAndExpire() {
        run("join Alex", "chat Alex /climb create 5 12 easy", "move Alex 0.5 64 1.0");
        for (int jump = 1; jump <= 5; jump++) {
            // Five jumps at the wall come before the power-up, so the jump after it is checked for
            // the stamina message.
            run("move Alex 0.5 64 1.5", "sneak Alex");
        }
        String out = run("chat Alex /climb powerup Infinite_Stamina", "use Alex",
                "move Alex 0.5 64 1.5", "sneak Alex");
        // The type name is matched whatever its case, as "Infinite_Stamina" shows.
        assertTrue(out.contains("got item §e∞ Unlimited Energy") && out.contains("Power-Up Activated"), out);
        assertFalse(out.contains("Not enough stamina!"), out);

        out = run("chat Alex /climb powerup super_jump", "use Alex");
        // A second power-up used straight after the first is refused by the cooldown.
        assertTrue(out.contains("before using another power-up!"), out);
        out = run("wait 61", "use Alex", "move Alex 0.5 64 1.5", "sneak Alex");
        assertTrue(out.contains("Power-Up Activated: §e§6⬆ Mega Jump"), out);
        // StandInServer.tick clears each player's velocity, so the jump's 1.0 must be read before
        // any wait.
        assertEquals(1.0, server.player("Alex").getVelocity().getY(), 1e-9, "super jump");
        out = run("wait 101");
        // 101 ticks after it was activated, the super jump has expired.
        assertTrue(out.contains("Power-Up Expired: §7§6⬆ Mega Jump"), out);
    }
}
