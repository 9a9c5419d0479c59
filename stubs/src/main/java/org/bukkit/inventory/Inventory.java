// Stand-in for the Paper 1.21 API: only the members that the plug-in calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Returns the items that found no room, by their index in the arguments. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
