/*
 * Main plugin class. On enable it wires eight command executors and two listeners, then seeds the
 * three built-in rank colors. It owns the shared state: player ranks, rank colors, vanished
 * players and mod-chat players. Command classes receive these collections through the getters and
 * change them directly. Chat is intercepted and rebuilt with a colored rank tag, then either
 * broadcast or limited to staff permissions, and the original event is cancelled. Ranks also drive
 * main-scoreboard teams whose prefixes show in the player list; updatePlayerDisplayName must run
 * after playerRanks already holds the new value.
 */
package net;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.calralio.ModChatListener;
import net.oblafen.FlyCommand;
import net.oblafen.LaunchCommand;
import net.oblafen.ModChatCommand;
import net.oblafen.NickCommand;
import net.oblafen.NpcCommand;
import net.oblafen.Ranks;
import net.oblafen.VanishCommand;
import net.oblafen.XrayCommand;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class Proton extends JavaPlugin implements Listener {

    // Read by the chat handlers on the async chat thread, so each call holds the collection's lock
    private final Map<UUID, String> playerRanks = Collections.synchronizedMap(new HashMap<>());
    /**
     * Keys are lowercase rank names; seeded with mod, admin and manager in setupRanks and changed
     * through /rank add, remove and color.
     */
    private final Map<String, TextColor> rankColors = Collections.synchronizedMap(new HashMap<>());
    /**
     * UUIDs of players toggled invisible by /vanish; an entry is dropped when its player quits.
     */
    private final Set<UUID> vanishedPlayers = new HashSet<>();
    /**
     * UUIDs whose chat goes only to staff; onPlayerChat checks it on every message.
     */
    private final Set<UUID> modChatActive = Collections.synchronizedSet(new HashSet<>());
    /**
     * Keys are the upper-cased rank names, which are also the scoreboard team names. An entry is
     * dropped when its team empties, and the team is looked up again on the main scoreboard the
     * next time it is needed.
     */
    private final Map<String, Team> teams = new HashMap<>();  // To hold scoreboard teams for each rank

    /**
     * Held as a field because onBlockBreak asks this same instance which players have xray alerts
     * on.
     */
    private final XrayCommand xrayCommand = new XrayCommand(this);

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder only if none exists there yet.
        saveDefaultConfig();

        // Register commands with their respective executors
        registerCommand("launch", new LaunchCommand(this));
        registerCommand("fly", new FlyCommand(this));
        registerCommand("vanish", new VanishCommand(this));
        registerCommand("rank", new Ranks(this));
        registerCommand("modchat", new ModChatCommand(this));
        registerCommand("nick", new NickCommand(this));
        registerCommand("npc", new NpcCommand(this));
        registerCommand("xray", this.xrayCommand);

        // Registers this class's join, quit, chat and block-break handlers.
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(new ModChatListener(this), this);

        setupRanks();
    }

    /**
     * getCommand returns null when the name is not declared in plugin.yml, so a missing entry only
     * logs a warning and does not stop enabling. The same object serves as both executor and tab
     * completer.
     */
    private void registerCommand(String commandName, TabExecutor executor) {
        PluginCommand command = getCommand(commandName);
        if (command != null) {
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        } else {
            getLogger().warning("Command " + commandName + " is not registered properly.");
        }
    }

    private void setupRanks() {
        rankColors.put("mod", NamedTextColor.GREEN);
        rankColors.put("admin", NamedTextColor.RED);
        rankColors.put("manager", NamedTextColor.DARK_PURPLE);
    }

    /**
     * Returns the map itself, not a copy; command classes read and write it directly, so rank
     * changes made there are seen by the chat and team code here.
     */
    public Map<UUID, String> getPlayerRanks() {
        return playerRanks;
    }

    public Map<String, TextColor> getRankColors() {
        return rankColors;
    }

    /**
     * This plain set is also handed out live; VanishCommand keeps the reference and adds and
     * removes entries.
     */
    public Set<UUID> getVanishedPlayers() {
        return vanishedPlayers;
    }

    public Set<UUID> getModChatActive() {
        return modChatActive;
    }

    // Update the player's display both in chat and the player list
    public void updatePlayerDisplayName(Player player) {
        // With no rank the player list shows the bare name. With a rank, updatePlayerTeam below
        // overwrites the list name with prefix plus name, so the value set here stays only for
        // unranked players.
        String rank = playerRanks.get(player.getUniqueId());
        String displayName = player.getName();

        if (rank != null) {
            TextColor color = rankColors.getOrDefault(rank, NamedTextColor.WHITE);
            displayName = Component.text(player.getName(), color).content();  // Get the content as a string
        }

        // Update player list display name
        player.setPlayerListName(displayName);

        // Update team prefix for the player
        updatePlayerTeam(player, true);
    }

    // Event listeners
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Ranks live only in memory and are removed on quit, so a joining player normally has none
        // and ends with a plain list name.
        updatePlayerDisplayName(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Remove player from their respective team while the rank is still known
        updatePlayerTeam(event.getPlayer(), false);

        // Clean up when a player quits
        UUID playerId = event.getPlayer().getUniqueId();
        // These removals must come after updatePlayerTeam. If playerRanks were cleared first, that
        // call would take its no-rank branch, which strips the name from cached teams but neither
        // resets the list name nor drops empty teams.
        vanishedPlayers.remove(playerId);
        playerRanks.remove(playerId);
    }

    /**
     * Runs on the async chat thread, hence the synchronized collections it reads. The message is
     * rebuilt and sent to each recipient, then the event is cancelled so the server does not also
     * broadcast it in its own format.
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        boolean isModChatActive = modChatActive.contains(player.getUniqueId());
        String rank = playerRanks.get(player.getUniqueId());
        // An unranked player is tagged DEFAULT. That key is absent from rankColors unless added,
        // so the tag is white; e.g. unranked Steve typing hi shows "[DEFAULT] Steve: hi".
        if (rank == null) {
            rank = "default";
        }

        TextColor rankColor = rankColors.getOrDefault(rank, NamedTextColor.WHITE);
        // E.g. rank admin gives "[ADMIN] " in red.
        String rankPrefix = "[" + rank.toUpperCase() + "] ";

        Component prefixComponent;
        if (isModChatActive) {
            prefixComponent = Component.text("[MOD CHAT] ", NamedTextColor.GOLD)
                    .append(Component.text(rankPrefix, rankColor))
                    .append(Component.text(player.getName() + ": ", NamedTextColor.WHITE));
        } else {
            prefixComponent = Component.text(rankPrefix, rankColor)
                    .append(Component.text(player.getName() + ": ", NamedTextColor.WHITE));
        }

        Component finalMessage = prefixComponent.append(Component.text(event.getMessage(), NamedTextColor.WHITE));

        // In mod chat, only holders of proton.modchat, proton.admin or proton.manager receive the
        // message, so the sender sees it only if they hold one of these; otherwise every online
        // player receives it.
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            if (isModChatActive) {
                if (onlinePlayer.hasPermission("proton.modchat") || onlinePlayer.hasPermission("proton.admin") || onlinePlayer.hasPermission("proton.manager")) {
                    onlinePlayer.sendMessage(finalMessage);
                }
            } else {
                onlinePlayer.sendMessage(finalMessage);
            }
        }
        event.setCancelled(true); // Cancel default chat event
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        Material material = block.getType();

        // Only these two block types trigger alerts, once per block broken. Each online player for
        // whom xrayCommand reports alerts on gets e.g. "Alex mined a vein of DIAMOND_ORE at
        // 10.0,12.0,-40.0!".
        if (material == Material.DIAMOND_ORE || material == Material.ANCIENT_DEBRIS) {
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                if (xrayCommand.isXrayEnabled(onlinePlayer)) {
                    Component message = Component.text(String.format("%s mined a vein of %s at %s!", player.getName(), material.toString(), block.getLocation().toVector()), NamedTextColor.YELLOW);
                    onlinePlayer.sendMessage(message);
                }
            }
        }
    }

    /**
     * With addPrefix true, the player is put into the team for their rank, which is created if
     * needed, and their list name becomes prefix plus name. With false, they are taken out of it
     * and the list name is reset. E.g. rank admin maps to team ADMIN.
     */
    private void updatePlayerTeam(final Player player, boolean addPrefix) {
        String rank = playerRanks.get(player.getUniqueId());
        if (rank == null) {  // No rank: take the player out of any rank team they are left in
            // Reached after /rank leave or a rank removal, when the map entry is already gone;
            // only teams in the cache are visited.
            teams.values().forEach(team -> team.removeEntry(player.getName()));
            return;
        }

        // Ranks other than the three built-ins get an empty prefix, so a custom rank vip still
        // gets a team VIP but no visible tag.
        String prefix = getPrefixForRank(rank);

        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        String teamName = rank.toUpperCase();

        if (addPrefix) {
            // Handle team prefix
            Team team = teams.get(teamName);
            // Lookup order is the cache, then an existing team on the main scoreboard (such as one
            // dropped from the cache when it emptied), then a new registration. registerNewTeam
            // throws if the name is taken, which this order avoids.
            if (team == null) {
                team = scoreboard.getTeam(teamName);
                if (team == null) {
                    team = scoreboard.registerNewTeam(teamName);
                }
                teams.put(teamName, team);
            }

            // The prefix is reapplied on every call. A scoreboard entry belongs to one team at a
            // time, so addEntry moves the player out of any other team.
            team.setPrefix(prefix);
            team.addEntry(player.getName());

            // Update player list display name
            player.setPlayerListName(prefix + player.getName());
        } else {
            // Remove player from team and reset their display name
            player.setPlayerListName(player.getName());  // Reset display name without prefix

            // A team missing from the cache is not looked up on the scoreboard here, so removal
            // only reaches cached teams.
            Team team = teams.get(teamName);
            if (team != null) {
                team.removeEntry(player.getName());

                // Forget the team if it has no entries left
                if (team.getEntries().isEmpty()) {
                    // Only the cache entry goes; the team stays registered on the main scoreboard
                    // and getTeam finds it on the next add.
                    teams.remove(teamName);
                }
            }
        }
    }


    /**
     * Matches ignoring case and returns a legacy color code followed by the bracketed rank, e.g.
     * Mod gives green "[MOD] ".
     */
    private String getPrefixForRank(String rank) {
        switch (rank.toLowerCase()) {
            case "mod":
                return ChatColor.GREEN + "[MOD] ";
            case "admin":
                return ChatColor.RED + "[ADMIN] ";
            case "manager":
                return ChatColor.DARK_PURPLE + "[MANAGER] ";
            default:
                return "";  // No prefix for default rank
        }
    }
}
