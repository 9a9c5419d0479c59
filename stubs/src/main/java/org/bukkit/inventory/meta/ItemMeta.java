// Stand-in for the Paper 1.21 API: only the members that the plug-in calls.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();

    Component displayName();

    void displayName(Component displayName);

    /** The name in legacy § codes. */
    String getDisplayName();

    void setDisplayName(String name);

    void lore(List<? extends Component> lore);

    void setLore(List<String> lore);

    ItemMeta clone();
}
