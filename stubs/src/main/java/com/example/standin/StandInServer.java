// Stand-in for the Paper server: loads one plug-in from its plugin.yml, runs its listeners,
// commands and tasks, and takes players' actions from a console, one per line.
package com.example.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private static final Logger LOG = Logger.getLogger("Server");

    private final File root;
    private final PrintStream out;
    private final StandInWorld world = new StandInWorld();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> known = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private JavaPlugin plugin;
    private long currentTick;

    /** The server runs in root, where plug-ins keep their data under plugins/NAME/. */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar paper-stand-in-server.jar PLUGIN_JAR_OR_CLASSES_FOLDER");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."), System.out);
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.perform(line)) {
            // one action a line
        }
        server.stop();
    }

    /** Reads plugin.yml from the jar or classes folder, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File path) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {path.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IllegalArgumentException("No plugin.yml in " + path);
        }
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = Class.forName((String) description.get("main"), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(new File(root, "plugins"), name));
        Map<String, Map<String, Object>> declared =
                (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((command, settings) -> commands.put(command.toLowerCase(),
                (PluginCommand) new PluginCommand(plugin)
                        .setUsage(settings == null ? null : (String) settings.get("usage"))));
        LOG.info("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        if (plugin != null) {
            LOG.info("Disabling " + plugin.getName());
            plugin.onDisable();
            // Disabling neither cancels the plug-in's tasks nor removes its listeners, unlike
            // Bukkit, which does both when a plug-in is disabled; they stay in tasks and handlers.
            plugin = null;
        }
    }

    /** Carries out one console line; returns false at stop. */
    public boolean perform(String line) {
        String[] words = line.trim().split("\\s+", 3);
        String verb = words[0].toLowerCase();
        if (verb.isEmpty() || verb.startsWith("#")) {
            return true;
        }
        if (verb.equals("stop")) {
            return false;
        }
        try {
            if (verb.equals("wait")) {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    tick();
                    Thread.sleep(50);
                }
            } else if (verb.equals("join")) {
                join(words[1]);
            } else {
                act(verb, player(words[1]), words.length > 2 ? words[2] : "");
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            print("cannot do '" + line.trim() + "': " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private void join(String name) {
        if (online.containsKey(name)) {
            throw new IllegalArgumentException(name + " is online already");
        }
        StandInPlayer player = new StandInPlayer(this, name, new Location(world, 0.5, 64, 0.5));
        online.put(name, player);
        known.put(player.getUniqueId(), player);
        print(name + " joined the game");
    }

    private void act(String verb, StandInPlayer player, String rest) {
        switch (verb) {
            case "quit" -> {
                callEvent(new PlayerQuitEvent(player));
                online.remove(player.getName());
                player.setOnline(false);
                print(player.getName() + " left the game");
            }
            case "chat" -> {
                if (rest.startsWith("/")) {
                    player.performCommand(rest.substring(1));
                } else {
                    broadcastMessage("<" + player.getName() + "> " + rest);
                }
            }
            case "move" -> {
                String[] xyz = rest.split("\\s+");
                Location from = player.getLocation();
                PlayerMoveEvent event = new PlayerMoveEvent(player, from, new Location(world,
                        Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]),
                        from.getYaw(), 0));
                callEvent(event);
                if (!event.isCancelled()) {
                    player.moveTo(event.getTo());
                }
            }
            case "sneak" -> callEvent(new PlayerToggleSneakEvent(player, true));
            case "use" -> callEvent(new PlayerInteractEvent(player));
            case "click" -> {
                InventoryClickEvent event = new InventoryClickEvent(player.getClickedView(), Integer.parseInt(rest.trim()));
                callEvent(event);
                if (event.isCancelled()) {
                    player.show("click on slot " + rest.trim() + " cancelled");
                }
            }
            default -> throw new IllegalArgumentException("unknown action");
        }
    }

    /** One server tick: every task that is due runs, in the order it was scheduled. */
    public void tick() {
        currentTick++;
        online.values().forEach(StandInPlayer::clearVelocity);
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "Task threw an exception", e);
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    public StandInPlayer player(String name) {
        StandInPlayer player = online.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    public StandInWorld getWorld() {
        return world;
    }

    boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    synchronized void print(String line) {
        out.println(line);
    }

    static String text(Component component) {
        return LegacyComponentSerializer.legacySection().serialize(component);
    }

    static String itemName(ItemStack item) {
        return item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                ? item.getItemMeta().getDisplayName() : item.getType().name();
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    @Override
    public Player getPlayer(UUID id) {
        StandInPlayer player = known.get(id);
        return player != null && player.isOnline() ? player : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer player = known.get(id);
        return player != null ? player : new StandInPlayer(this, null, id);
    }

    @Override
    public int broadcastMessage(String message) {
        // The message is printed once to the console rather than to each player, unlike Paper,
        // which sends it to every online player.
        print("[broadcast] " + message);
        return online.size();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // The holder is dropped, unlike Paper, where getHolder on the new inventory returns the
        // owner passed here.
        return new StandInInventory(size, title, null);
    }

    /** Each public @EventHandler method that takes one event is called for the events of its type. */
    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are found, unlike Bukkit, which also registers non-public
        // @EventHandler methods declared on the listener's own class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            // Handlers run in the order they were registered, and each one gets the event even
            // after an earlier one cancelled it, unlike Bukkit, which orders them by EventPriority
            // and skips cancelled events for handlers marked ignoreCancelled.
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    LOG.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                            + " to " + handler.listener.getClass().getName(), e);
                }
            }
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        // A period of 0 makes the task run once here, unlike Bukkit's scheduler, which treats a
        // period of 0 in runTaskTimer as 1 and repeats the task every tick.
        Task scheduled = new Task(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        return runTaskTimer(owner, task, delay, 0);
    }

    private record Handler(Listener listener, Method method) {
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
