// Stand-in for the Paper 1.21 API: only the members that the plug-in calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    /** The live stack in the hand, or AIR when the hand is empty. */
    ItemStack getItemInMainHand();
}
