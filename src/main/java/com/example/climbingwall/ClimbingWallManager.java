package com.example.climbingwall;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

/**
 * Builds the climbing walls and keeps them by name, in memory only. Only blocks of a kept wall are
 * climbable; the same material placed anywhere else is not.
 */
public class ClimbingWallManager {
    private static final Material WALL_MATERIAL = Material.STONE_BRICKS;
    private static final int DISTANCE = 2; // Blocks between the player and the wall's centre
    private static final int REACH = 3; // How far from a wall a player still stands "at" it

    private final Map<String, ClimbingWall> walls = new LinkedHashMap<>();
    private int nextId = 1;

    /**
     * Builds width × height blocks across the player's view, with the bottom row at the player's
     * feet, and keeps them as wall1, wall2, ...
     */
    public ClimbingWall createWall(Player player, int width, int height, WallDifficulty difficulty) {
        BlockFace facing = player.getFacing();
        BlockFace side = facing == BlockFace.NORTH || facing == BlockFace.SOUTH ? BlockFace.EAST : BlockFace.SOUTH;
        Block centre = player.getLocation().getBlock().getRelative(facing, DISTANCE);
        Block first = centre.getRelative(side.getOppositeFace(), width / 2);
        Block last = first.getRelative(side, width - 1).getRelative(BlockFace.UP, height - 1);

        for (int across = 0; across < width; across++) {
            for (int up = 0; up < height; up++) {
                first.getRelative(side, across).getRelative(BlockFace.UP, up).setType(WALL_MATERIAL);
            }
        }

        ClimbingWall wall = new ClimbingWall("wall" + nextId++, difficulty, width, height, facing, centre, first, last);
        walls.put(wall.getName(), wall);
        return wall;
    }

    public boolean isClimbingWall(Block block) {
        for (ClimbingWall wall : walls.values()) {
            if (wall.contains(block, 0)) {
                return true;
            }
        }
        return false;
    }

    /** The wall that the location is beside or on, within a few blocks, or null. */
    public ClimbingWall getWallAt(Location location) {
        for (ClimbingWall wall : walls.values()) {
            if (wall.contains(location.getBlock(), REACH)) {
                return wall;
            }
        }
        return null;
    }

    public ClimbingWall getWall(String name) {
        return walls.get(name.toLowerCase());
    }

    /** Its blocks go back to AIR and it is no longer kept. */
    public void removeWall(ClimbingWall wall) {
        walls.remove(wall.getName());
        for (int x = wall.minX; x <= wall.maxX; x++) {
            for (int y = wall.minY; y <= wall.maxY; y++) {
                for (int z = wall.minZ; z <= wall.maxZ; z++) {
                    wall.centre.getWorld().getBlockAt(x, y, z).setType(Material.AIR);
                }
            }
        }
    }

    public static class ClimbingWall {
        private final String name;
        private final WallDifficulty difficulty;
        private final int width;
        private final int height;
        private final BlockFace facing; // The way its builder looked; the climbing side faces back
        private final Block centre; // The bottom block in the middle
        private final int minX, minY, minZ, maxX, maxY, maxZ;

        ClimbingWall(String name, WallDifficulty difficulty, int width, int height, BlockFace facing,
                     Block centre, Block first, Block last) {
            this.name = name;
            this.difficulty = difficulty;
            this.width = width;
            this.height = height;
            this.facing = facing;
            this.centre = centre;
            this.minX = Math.min(first.getX(), last.getX());
            this.minY = Math.min(first.getY(), last.getY());
            this.minZ = Math.min(first.getZ(), last.getZ());
            this.maxX = Math.max(first.getX(), last.getX());
            this.maxY = Math.max(first.getY(), last.getY());
            this.maxZ = Math.max(first.getZ(), last.getZ());
        }

        boolean contains(Block block, int margin) {
            return block.getWorld() == centre.getWorld()
                    && block.getX() >= minX - margin && block.getX() <= maxX + margin
                    && block.getY() >= minY - margin && block.getY() <= maxY + margin
                    && block.getZ() >= minZ - margin && block.getZ() <= maxZ + margin;
        }

        public String getName() {
            return name;
        }

        public WallDifficulty getDifficulty() {
            return difficulty;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** The block where the wall stands: the middle of its bottom row. */
        public Location getLocation() {
            return centre.getLocation();
        }

        /** At the foot of the wall, in front of its middle. */
        public Location getStart() {
            return centre.getRelative(facing.getOppositeFace()).getLocation().add(0.5, 0, 0.5);
        }

        /** In front of the middle of the wall, level with its top. */
        public Location getFinish() {
            return getStart().add(0, height, 0);
        }
    }
}
