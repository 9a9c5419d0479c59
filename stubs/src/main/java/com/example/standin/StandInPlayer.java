// Stand-in for the Paper server: a player driven from the console, who prints what it is shown.
package com.example.standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final StandInInventory inventory = new StandInInventory(36, Component.text("Crafting"), this);
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private InventoryView openView;
    private String actionBar;
    private boolean online;

    public StandInPlayer(StandInServer server, String name, Location location) {
        this(server, name, offlineId(name));
        this.location = location;
        this.online = true;
    }

    /** A player known only by id, as an offline player whose name the server may not know. */
    StandInPlayer(StandInServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    /** The id of an offline-mode server: the same name always has the same id. */
    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    void show(String text) {
        server.print("[" + name + "] " + text);
    }

    void setOnline(boolean online) {
        this.online = online;
    }

    /** Where a move that no listener cancelled takes the player. */
    void moveTo(Location to) {
        location = to.clone();
    }

    /** The client takes the push it was sent; the stand-in has no physics that would keep it. */
    void clearVelocity() {
        velocity = new Vector(0, 0, 0);
    }

    /** The view that a click goes to: the open menu, or with none the player's own inventory. */
    InventoryView getClickedView() {
        return openView != null ? openView : view(inventory);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String message) {
        show(message);
    }

    @Override
    public void sendMessage(Component message) {
        show(StandInServer.text(message));
    }

    @Override
    public void sendActionBar(Component message) {
        String text = StandInServer.text(message);
        if (!text.equals(actionBar)) {
            actionBar = text;
            show("action bar: " + text);
        }
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title: " + title + " | " + subtitle);
    }

    /** Sounds print nothing. */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatch(this, command);
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Vector getVelocity() {
        return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
    }

    @Override
    public boolean teleport(Location to) {
        // No teleport event is fired and the teleport always succeeds, unlike Paper, which calls
        // PlayerTeleportEvent and returns false when a listener cancels it.
        location = to.clone();
        show("teleported to " + location);
        return true;
    }

    /** Yaw 0 looks south, 90 west, 180 north and 270 east. */
    @Override
    public BlockFace getFacing() {
        BlockFace[] faces = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};
        return faces[Math.round(location.getYaw() / 90f) & 3];
    }

    @Override
    public GameMode getGameMode() {
        // Always survival, unlike Paper, which returns the player's actual game mode.
        return GameMode.SURVIVAL;
    }

    @Override
    public boolean isFlying() {
        // Always false, unlike Paper, which reports whether the player is flying.
        return false;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        StandInInventory menu = (StandInInventory) top;
        StringBuilder slots = new StringBuilder();
        for (int slot = 0; slot < menu.getSize(); slot++) {
            if (menu.getItem(slot) != null) {
                slots.append(slots.length() == 0 ? "" : " | ").append(slot).append(' ')
                        .append(StandInServer.itemName(menu.getItem(slot)));
            }
        }
        show("menu " + StandInServer.text(menu.getTitle()) + ": " + slots);
        // No InventoryOpenEvent is fired, unlike Paper, where a listener may cancel the opening.
        openView = view(menu);
        return openView;
    }

    private InventoryView view(StandInInventory top) {
        Player player = this;
        return new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return top;
            }

            @Override
            public HumanEntity getPlayer() {
                return player;
            }

            @Override
            public Component title() {
                return top.getTitle();
            }
        };
    }

    @Override
    public void closeInventory() {
        // No InventoryCloseEvent is fired, unlike Paper, which calls it when the view closes.
        openView = null;
    }
}
