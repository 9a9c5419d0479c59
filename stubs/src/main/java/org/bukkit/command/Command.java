// Stand-in for the Paper 1.21 API: only the members that the plug-in calls.
package org.bukkit.command;

public abstract class Command {
    private String usage = "";

    public String getUsage() {
        return usage;
    }

    public Command setUsage(String usage) {
        this.usage = usage == null ? "" : usage;
        return this;
    }
}
