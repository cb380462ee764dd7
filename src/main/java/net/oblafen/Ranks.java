/*
 * Implements /rank. A player must pass a check built from the command name and subcommand, which
 * ops skip, while console goes straight through. One of five subcommands then edits the plugin's
 * shared rank-color and player-rank maps. Rank names are lowercased before use, but subcommand
 * names are matched exactly. After each change to a player's rank it calls updatePlayerDisplayName
 * so the list name and scoreboard team follow the map.
 */
package net.oblafen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.Proton;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class Ranks implements TabExecutor {

    private final Proton plugin;

    public Ranks(Proton plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;

            // Check if the player has the required permissions
            String commandName = args.length > 0 ? command.getName() + " " + args[0] : command.getName();
            // Ops skip the rank-based check entirely.
            if (!player.isOp() && !hasPermission(player, commandName)) {
                player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }

            return handleRankCommand(player, args);
        } else {
            // Handle command for console or other command senders
            return handleRankCommand(sender, args);
        }
    }

    private boolean handleRankCommand(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /rank <add|remove|join|color|leave> <rank> [player]");
            return true;
        }

        // The switch is case-sensitive, so ADD falls through to the unknown-command message.
        String action = args[0];
        String rank = args.length > 1 ? args[1].toLowerCase() : null;
        // Resolved for every subcommand; for color the third argument is a color name, so the
        // looked-up player is unused there.
        Player target = getPlayerFromArgs(sender, args, 2);

        switch (action) {
            case "add":
                if (rank != null) {
                    if (plugin.getRankColors().containsKey(rank)) {
                        sender.sendMessage("Rank " + rank + " already exists.");
                    } else {
                        // New ranks start red until /rank color changes them.
                        plugin.getRankColors().put(rank, TextColor.fromHexString("#ff0000")); // Default color
                        sender.sendMessage("Rank " + rank + " added.");
                    }
                } else {
                    sender.sendMessage("Usage: /rank add <rank>");
                }
                break;
            case "remove":
                if (rank != null) {
                    if (plugin.getRankColors().containsKey(rank)) {
                        plugin.getRankColors().remove(rank);
                        // The color entry goes first, then holders are cleared and their display
                        // refreshed.
                        removeRankFromPlayers(rank);
                        sender.sendMessage("Rank " + rank + " removed.");
                    } else {
                        sender.sendMessage("Rank " + rank + " does not exist.");
                    }
                } else {
                    sender.sendMessage("Usage: /rank remove <rank>");
                }
                break;
            case "join":
                // Sets the target's single rank, replacing any previous one, and the rank must
                // already exist in rankColors. Admin and manager can be given only by console, ops
                // or a sender whose own rank is manager. E.g. a mod passes hasPermission for "rank
                // join" but is refused "/rank join admin Steve", while "/rank join mod Steve"
                // succeeds.
                if (rank != null && target != null) {
                    if (!plugin.getRankColors().containsKey(rank)) {
                        sender.sendMessage("Rank " + rank + " does not exist.");
                    } else if (sender instanceof Player && !sender.isOp() && (rank.equals("admin") || rank.equals("manager"))
                            && !"manager".equals(plugin.getPlayerRanks().get(((Player) sender).getUniqueId()))) {
                        // Only managers give the admin and manager ranks
                        sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                    } else {
                        // The map is written before updatePlayerDisplayName, which reads it to
                        // choose the team and prefix.
                        plugin.getPlayerRanks().put(target.getUniqueId(), rank);
                        plugin.updatePlayerDisplayName(target);
                        sender.sendMessage("Added " + target.getName() + " to rank " + rank);
                    }
                } else {
                    sender.sendMessage("Usage: /rank join <rank> [player]");
                }
                break;
            case "color":
                if (rank != null && args.length > 2) {
                    try {
                        // valueOf throws IllegalArgumentException for unknown names, which is
                        // caught below. The rank is not checked for existence, so an unknown rank
                        // name is added to rankColors by this put.
                        ChatColor color = ChatColor.valueOf(args[2].toUpperCase());
                        plugin.getRankColors().put(rank, NamedTextColor.NAMES.value(color.name().toLowerCase()));
                        sender.sendMessage("Rank " + rank + " color changed to " + color);
                    } catch (IllegalArgumentException e) {
                        sender.sendMessage("Invalid color.");
                    }
                } else {
                    sender.sendMessage("Usage: /rank color <rank> <color>");
                }
                break;
            case "leave":
                if (rank != null && target != null) {
                    // Compares ignoring case with the target's current rank; with no entry,
                    // equalsIgnoreCase(null) is false and the "does not have rank" message is
                    // sent.
                    if (rank.equalsIgnoreCase(plugin.getPlayerRanks().get(target.getUniqueId()))) {
                        // Removed before the refresh so updatePlayerTeam takes its no-rank branch
                        // and pulls the player from every cached team.
                        plugin.getPlayerRanks().remove(target.getUniqueId());
                        plugin.updatePlayerDisplayName(target);
                        sender.sendMessage("Removed " + target.getName() + " from rank " + rank);
                    } else {
                        sender.sendMessage(target.getName() + " does not have rank " + rank);
                    }
                } else {
                    sender.sendMessage("Usage: /rank leave <rank> [player]");
                }
                break;
            default:
                sender.sendMessage(ChatColor.RED + "Unknown rank command. Use /rank to see options.");
                break;
        }

        return true;
    }

    /**
     * Per-rank allow list, matched ignoring case against the string built in onCommand; the rank
     * itself must be exactly manager, admin or mod. E.g. an admin gets true for "rank remove" and
     * false for "rank join"; a mod gets true for "rank join" and false for "rank color".
     */
    private boolean hasPermission(Player player, String command) {
        String rank = plugin.getPlayerRanks().get(player.getUniqueId());
        if (rank == null) {
            return false; // Players without a rank have no permissions
        }
        switch (rank) {
            case "manager":
                return true; // Managers can use all commands
            case "admin":
                return !command.equalsIgnoreCase("rank add") && !command.equalsIgnoreCase("rank join"); // Admins cannot use these commands
            case "mod":
                return command.equalsIgnoreCase("rank add") || command.equalsIgnoreCase("rank join") || command.equalsIgnoreCase("modchat") || command.equalsIgnoreCase("vanish"); // Mods can use specific commands
            default:
                return false; // No permissions
        }
    }

    /**
     * A name at the index wins. Otherwise a player sender targets themself and console gets null,
     * which join and leave answer with their usage line.
     */
    private Player getPlayerFromArgs(CommandSender sender, String[] args, int index) {
        if (args.length > index) {
            return Bukkit.getPlayer(args[index]); // null when the named player is not online
        }
        return sender instanceof Player ? (Player) sender : null;
    }

    /**
     * Collects online holders while removing their entries, then refreshes them only after
     * removeIf finishes so updatePlayerDisplayName sees no rank. Holders not online are just
     * dropped from the map.
     */
    private void removeRankFromPlayers(String rank) {
        List<Player> formerHolders = new ArrayList<>();
        plugin.getPlayerRanks().entrySet().removeIf(entry -> {
            if (entry.getValue().equalsIgnoreCase(rank)) {
                Player player = Bukkit.getPlayer(entry.getKey());
                if (player != null) {
                    formerHolders.add(player);
                }
                return true;
            }
            return false;
        });
        // Update their display once the rank is gone from their entry
        formerHolders.forEach(plugin::updatePlayerDisplayName);
    }

    /**
     * Suggestions are not filtered by the partial text typed. E.g. "/rank join " offers rank
     * names, and "/rank color mod " offers every ChatColor name, formatting codes included.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            completions.addAll(Arrays.asList("add", "remove", "join", "color", "leave"));
        } else if (args.length == 2) {
            // Show all ranks pre-defined in plugin
            completions.addAll(plugin.getRankColors().keySet());
        } else if (args.length == 3 && args[0].equalsIgnoreCase("color")) {
            for (ChatColor color : ChatColor.values()) {
                completions.add(color.name().toLowerCase());
            }
        } else if (args.length == 3 && (args[0].equalsIgnoreCase("join") || args[0].equalsIgnoreCase("leave"))) {
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                completions.add(onlinePlayer.getName());
            }
        }

        return completions;
    }
}
