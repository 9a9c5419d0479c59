// Stand-in for the Paper 1.21 API: only the members that the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {
    /** A copy: changing it does not move the entity. */
    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    /** A copy: changing it does not push the entity. */
    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean teleport(Location location);

    BlockFace getFacing();
}
