// Stand-in for the Paper server: the online players, the plugin manager and the main scoreboard.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

    private static final Map<UUID, Player> players = new LinkedHashMap<>();
    private static PluginManager pluginManager = new PluginManager();
    private static ScoreboardManager scoreboardManager = new ScoreboardManager();

    private Bukkit() {
    }

    // The console server starts each run with no players, listeners or teams
    public static void reset() {
        players.clear();
        pluginManager = new PluginManager();
        scoreboardManager = new ScoreboardManager();
    }

    public static void addPlayer(Player player) {
        players.put(player.getUniqueId(), player);
    }

    public static void removePlayer(Player player) {
        players.remove(player.getUniqueId());
    }

    public static Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    public static Player getPlayer(String name) {
        // Only a case-insensitive exact name matches in this stub, unlike Bukkit, whose getPlayer
        // also matches a name prefix.
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Player getPlayer(UUID id) {
        return players.get(id);
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }
}
