/*
 * Drives the plug-in's menus only through console clicks and checks them by the "menu TITLE:"
 * lines that StandInPlayer prints when a menu opens. One test walks every menu and its back
 * buttons and then the buttons that only answer with messages. Another builds a wall from the
 * create menu. A third fills the leaderboards and achievements with two climbs. Each test starts
 * from a new server in a new temporary folder, set up by ConsoleTest.
 */
package com.example.climbingwall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class MenuTest extends ConsoleTest {

    /**
     * Each title is searched for from one character past where the previous one matched, so the
     * titles must appear in this order and a repeated title needs its own "menu" line; "] menu "
     * is the prefix StandInPlayer prints for an opened menu.
     */
    private static void assertMenus(String out, String... titles) {
        int from = 0;
        for (String title : titles) {
            from = out.indexOf("] menu " + title + ":", from);
            assertTrue(from >= 0, "menu " + title + " in order in:\n" + out);
            from++;
        }
    }

    @Test
    void everyMenuOpensAndGoesBack() {
        String out = run("join Alex", "chat Alex /climb menu",
                "click Alex 10", "click Alex 18",
                "click Alex 14", "click Alex 21", "click Alex 18",
                "click Alex 15", "click Alex 11", "click Alex 18", "click Alex 13", "click Alex 18",
                "click Alex 15", "click Alex 18", "click Alex 18",
                "click Alex 14", "click Alex 23", "click Alex 18", "click Alex 18",
                "click Alex 16", "click Alex 18",
                "click Alex 20", "click Alex 18",
                "click Alex 23", "click Alex 18",
                "click Alex 24", "click Alex 26", "click Alex 18");
        assertMenus(out, "§2Climbing Wall Menu", "§2Create Climbing Wall", "§2Climbing Wall Menu",
                "§3Your Statistics", "§6Achievements", "§2Climbing Wall Menu",
                "§6Leaderboards", "§6Distance Leaders", "§6Leaderboards", "§6Height Champions", "§6Leaderboards",
                "§6Climbs Leaders", "§6Leaderboards", "§2Climbing Wall Menu",
                "§3Your Statistics", "§6Leaderboards", "§2Climbing Wall Menu",
                "§6Achievements", "§2Climbing Wall Menu",
                "§dPower-Ups", "§2Climbing Wall Menu",
                "§2Climbing Guide", "§2Climbing Wall Menu", "§2Climbing Guide");
        // Alex is the only player and has not climbed, so he has no fastest time and is ranked #1.
        assertTrue(out.contains("Fastest Time: none yet") && out.contains("Rank: #1"), out);
        assertTrue(out.contains("§b⚡ 2x Climb Speed") && out.contains("✖ First Steps"), out);
        // After the last guide opens, the clicks on 26 and then 18 open no further menu, so
        // nothing was left open for 18 to go back from.
        assertFalse(out.substring(out.lastIndexOf("menu §2Climbing Guide")).contains("] menu "),
                "Close closed the guide:\n" + out);

        // Outside the menus, a click on an item with meta, here a power-up, goes ahead.
        out = run("chat Alex /climb powerup speed_boost", "click Alex 0", "chat Alex /climb", "click Alex 26");
        assertTrue(!out.contains("slot 0 cancelled") && out.contains("slot 26 cancelled"), out);

        // Each button is pressed from a newly opened /climb menu; with no wall built yet, they
        // answer with messages instead of menus.
        out = run("chat Alex /climb", "click Alex 12", "chat Alex /climb", "click Alex 13",
                "chat Alex /climb", "click Alex 11", "chat Alex /climb", "click Alex 21");
        assertTrue(out.contains("No climbing wall here.") && out.contains("No checkpoint found!"), out);
        assertTrue(out.contains("/climb race <wall>"), out);
    }

    @Test
    void theSmallWallButtonBuildsAWall() {
        // The first click on 10 opens the create menu, and the second presses that menu's slot 10.
        String out = run("join Alex", "chat Alex /climb", "click Alex 10", "click Alex 10");
        assertTrue(out.contains("Created §fwall1§7: 5x10, §aEasy"), out);
        // The spawn is at 0.5 64 0.5, so stone bricks at x -2, z 2 show the wall stands 2 blocks
        // south, where ConsoleTest.climb walks into it.
        assertEquals(Material.STONE_BRICKS, server.getWorld().getBlockAt(-2, 64, 2).getType());
    }

    @Test
    void boardsAndAchievementsShowTheClimbs() {
        run("join Alex", "join Bea", "chat Alex /climb create 5 12 easy");
        climb("Bea", 70);
        climb("Alex", 75);
        run("quit Bea");

        String out = run("chat Alex /climb", "click Alex 15", "click Alex 11");
        // Distance is the height gained from y 64: Alex climbing to 75 gives 11.0 and Bea climbing
        // to 70 gives 6.0; Bea stays on the board after she quits.
        assertTrue(out.contains("0 §e#1 Alex: 11.0 blocks | 1 §e#2 Bea: 6.0 blocks"), out);
        out = run("click Alex 18", "click Alex 15");
        assertTrue(out.contains("0 §e#1 Alex: 1 climbs | 1 §e#2 Bea: 1 climbs"), out);
        out = run("click Alex 18", "click Alex 18", "click Alex 16");
        // 2 of 14 achievements is 14.3%, shown as 14%.
        assertTrue(out.contains("§a✔ First Steps") && out.contains("Completed: 2/14 (14%)"), out);
    }
}
