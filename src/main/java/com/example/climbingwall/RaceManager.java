/*
 * Runs one climbing race at a time. startRace creates a Race and starts a once-per-second
 * countdown, and players can join only during that countdown. At GO every online participant is
 * timed and teleported to the start. checkFinish records a finish when a timed racer comes within
 * 3 blocks of the finish point; once no racer is still running, the race is marked finished and
 * results are shown to participants three seconds later. The manager's methods check the Race
 * state (countdown, running, finished) before delegating.
 */
package com.example.climbingwall;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Holds a single current race, which a later startRace may replace once it has finished.
 */
public class RaceManager {
    private final ClimbingWallPlugin plugin;
    /**
     * Kept after the race finishes, so leaveRace and isInRace still see it until startRace
     * replaces it.
     */
    private Race currentRace;

    public RaceManager(ClimbingWallPlugin plugin) {
        this.plugin = plugin;
    }

    public void startRace(Location startLocation, Location finishLocation, int countdownSeconds) {
        // A race that is counting down or running is kept; only a finished one is replaced.
        if (currentRace != null && !currentRace.finished) {
            return;
        }

        currentRace = new Race(startLocation, finishLocation);
        currentRace.startCountdown(countdownSeconds);
    }

    public void joinRace(Player player) {
        if (currentRace == null || currentRace.finished) {
            player.sendMessage("§cNo active race!");
            return;
        }

        // Joining is refused while the race is running.
        if (currentRace.isActive()) {
            player.sendMessage("§cRace already started!");
            return;
        }

        currentRace.addParticipant(player);
        // The count includes the joining player because addParticipant ran first; joining twice
        // does not raise it, since participants is a set.
        player.sendMessage("§a✓ Joined the race! §7(" + currentRace.getParticipants().size() + " players)");
    }

    public void leaveRace(Player player) {
        if (currentRace == null) {
            player.sendMessage("§cNo active race!");
            return;
        }

        // Works in any race state, including a finished race; leaving mid-race also drops the
        // start time and can end the race.
        currentRace.removeParticipant(player);
        player.sendMessage("§7You left the race.");
    }

    public boolean isInRace(Player player) {
        return currentRace != null && currentRace.isParticipating(player);
    }

    public void checkFinish(Player player, Location location) {
        if (currentRace != null && currentRace.isActive() && currentRace.isParticipating(player)) {
            currentRace.checkFinish(player, location);
        }
    }

    /**
     * active is set when the countdown ends and finished once no racer is still running; isActive
     * is true only between these.
     */
    private class Race {
        private final Location startLocation;
        private final Location finishLocation;
        /**
         * Everyone who joined, including players who finished or went offline, so they still get
         * finish broadcasts and results while online.
         */
        private final Set<UUID> participants;
        /**
         * Start time of each racer still running: filled at GO for online participants only and
         * emptied as players finish or leave, and an empty map is what ends the race.
         */
        private final Map<UUID, Long> startTimes;
        private final List<RaceResult> results;
        private boolean active;
        private boolean finished;

        public Race(Location startLocation, Location finishLocation) {
            this.startLocation = startLocation;
            this.finishLocation = finishLocation;
            this.participants = new HashSet<>();
            this.startTimes = new HashMap<>();
            this.results = new ArrayList<>();
            this.active = false;
            this.finished = false;
        }

        public void addParticipant(Player player) {
            participants.add(player.getUniqueId());
        }

        public void removeParticipant(Player player) {
            participants.remove(player.getUniqueId());
            startTimes.remove(player.getUniqueId());
            // The race is over when the last racer still running leaves.
            if (isActive() && startTimes.isEmpty()) {
                endRace();
            }
        }

        public boolean isParticipating(Player player) {
            return participants.contains(player.getUniqueId());
        }

        public Set<UUID> getParticipants() { return participants; }
        public boolean isActive() { return active && !finished; }

        public void startCountdown(int seconds) {
            // Scheduled with no delay and a 20-tick period, so it runs once per second.
            new BukkitRunnable() {
                // Counts down from seconds: with 3, ticks 0, 20 and 40 show 3, 2 and 1, and tick
                // 60 calls start; with 0 or less the first run starts the race at once.
                int countdown = seconds;

                @Override
                public void run() {
                    if (countdown > 0) {
                        for (UUID playerId : participants) {
                            Player player = Bukkit.getPlayer(playerId);
                            if (player != null) {
                                player.sendTitle("§6" + countdown, "§eGet ready!", 5, 15, 5);
                                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1.0f, 1.0f);
                            }
                        }
                        countdown--;
                    } else {
                        start();
                        // Stops the repeating task so start runs exactly once.
                        cancel();
                    }
                }
            }.runTaskTimer(plugin, 0, 20);
        }

        private void start() {
            active = true;
            // Every timed racer shares this one start instant, taken before any teleport, so
            // finish times are comparable.
            long now = System.currentTimeMillis();

            for (UUID playerId : participants) {
                Player player = Bukkit.getPlayer(playerId);
                if (player != null) {
                    // Offline participants get no start time, so they cannot finish and do not
                    // hold the race open.
                    startTimes.put(playerId, now);
                    player.sendTitle("§a§lGO!", "§eRace to the finish!", 5, 30, 5);
                    player.playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1.0f, 1.0f);
                    player.teleport(startLocation);
                }
            }

            // With nobody online at GO, the race is over at once.
            if (startTimes.isEmpty()) {
                endRace();
            }
        }

        public void checkFinish(Player player, Location location) {
            if (finished) return;
            if (!startTimes.containsKey(player.getUniqueId())) return;
            // Location.distance throws if the two locations are in different worlds.
            if (location.getWorld() != finishLocation.getWorld()) return;

            double distance = location.distance(finishLocation);
            // Finish counts within 3 blocks of the finish point.
            if (distance <= 3) {
                long finishTime = System.currentTimeMillis() - 
                        startTimes.get(player.getUniqueId());
                // A player can only finish once
                startTimes.remove(player.getUniqueId());

                results.add(new RaceResult(player.getUniqueId(), 
                        player.getName(), finishTime));

                // Position follows order of arrival: the third finisher gets #3 because
                // results.size() is read after adding.
                int position = results.size();
                player.sendTitle(getRankEmoji(position) + " §6Place #" + position, 
                        "§eTime: " + formatTime(finishTime), 10, 70, 20);
                player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);

                // Broadcast
                for (UUID participantId : participants) {
                    Player participant = Bukkit.getPlayer(participantId);
                    if (participant != null) {
                        // Sent to every online participant, including those already finished and
                        // the finisher.
                        participant.sendMessage("§6" + player.getName() + " §7finished in §e#" + position + 
                                " §7(" + formatTime(finishTime) + ")");
                    }
                }

                // The race is over when no racer is still running.
                if (startTimes.isEmpty()) {
                    endRace();
                }
            }
        }

        private void endRace() {
            // Set at once so checkFinish and isActive stop immediately, while the results wait 60
            // ticks (3 seconds).
            finished = true;
            new BukkitRunnable() {
                @Override
                public void run() {
                    for (UUID participantId : participants) {
                        Player player = Bukkit.getPlayer(participantId);
                        if (player != null) {
                            showResults(player);
                        }
                    }
                }
            }.runTaskLater(plugin, 60);
        }

        private void showResults(Player player) {
            player.sendMessage("§8§m                                           ");
            player.sendMessage("§6§l🏁 RACE RESULTS 🏁");
            player.sendMessage("");

            // Sorts the shared list in place by ascending time on each call; the positions printed
            // here come from this order.
            results.sort(Comparator.comparingLong(RaceResult::getTime));
            
            int pos = 1;
            for (RaceResult result : results) {
                player.sendMessage(getRankEmoji(pos) + " §f" + result.playerName + 
                        " §7- §e" + formatTime(result.time));
                pos++;
            }

            player.sendMessage("§8§m                                           ");
        }

        private String getRankEmoji(int position) {
            return switch (position) {
                case 1 -> "🥇";
                case 2 -> "🥈";
                case 3 -> "🥉";
                // Positions after 3 get a grey text rank, e.g. 4 gives §7#4.
                default -> "§7#" + position;
            };
        }

        private String formatTime(long millis) {
            // Truncates to tenths: 12345 ms gives 12 s and 345 ms, and 345 / 100 = 3, so "12.3s";
            // 5050 ms gives "5.0s".
            long seconds = millis / 1000;
            long ms = millis % 1000;
            return seconds + "." + (ms / 100) + "s";
        }
    }

    /**
     * One finish record, where time is the elapsed milliseconds from GO.
     */
    private static class RaceResult {
        private final UUID playerId;
        private final String playerName;
        private final long time;

        public RaceResult(UUID playerId, String playerName, long time) {
            this.playerId = playerId;
            this.playerName = playerName;
            this.time = time;
        }

        public long getTime() { return time; }
    }
}
