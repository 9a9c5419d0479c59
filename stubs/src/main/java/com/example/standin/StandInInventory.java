// Stand-in for the Paper server: a menu or a player's inventory, whose slot 0 is the main hand.
package com.example.standin;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {
    private final ItemStack[] items;
    private final Component title;
    private final StandInPlayer owner;

    /** A menu has no owner; a player's inventory has an owner, who is shown what it gets. */
    public StandInInventory(int size, Component title, StandInPlayer owner) {
        this.items = new ItemStack[size];
        this.title = title;
        this.owner = owner;
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    /** A stack whose amount has dropped to 0 is gone. */
    @Override
    public ItemStack getItem(int index) {
        ItemStack item = index >= 0 && index < items.length ? items[index] : null;
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int free = 0;
            while (free < items.length && getItem(free) != null) {
                free++;
            }
            if (free == items.length) {
                left.put(i, stacks[i]);
                continue;
            }
            items[free] = stacks[i];
            if (owner != null) {
                owner.show("got item " + StandInServer.itemName(stacks[i]) + " in slot " + free);
            }
        }
        return left;
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item != null ? item : new ItemStack(Material.AIR);
    }
}
