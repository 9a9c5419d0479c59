// Stand-in for the Paper server: one flat world whose blocks are AIR until set.
package com.example.standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class StandInWorld implements World {
    private final Map<StandInBlock, Material> blocks = new HashMap<>();

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    /** Particles show nothing on the console. */
    @Override
    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
    }

    /** A block is a place in the world; its type is read from and written to the world. */
    record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {
        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }

        @Override
        public Material getType() {
            return world.blocks.getOrDefault(this, Material.AIR);
        }

        @Override
        public void setType(Material type) {
            // No block physics runs here, unlike Paper, where setType(Material) applies physics so
            // that nearby blocks such as sand or torches react.
            if (type == Material.AIR) {
                world.blocks.remove(this);
            } else {
                world.blocks.put(this, type);
            }
        }

        @Override
        public Block getRelative(BlockFace face) {
            return getRelative(face, 1);
        }

        @Override
        public Block getRelative(BlockFace face, int distance) {
            return new StandInBlock(world, x + face.getModX() * distance,
                    y + face.getModY() * distance, z + face.getModZ() * distance);
        }
    }
}
