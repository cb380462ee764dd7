/*
 * Handles /vanish by recording the toggle in the plugin's shared vanished set and hiding or
 * showing the player for each online observer. Observers left untouched are the player, anyone
 * with a mod, admin or manager rank, and ops, so staff keep seeing vanished players. This class
 * changes visibility only at toggle time, for those online then.
 */
package net.oblafen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.Proton;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class VanishCommand implements TabExecutor {

    private final Proton plugin;
    private final Set<UUID> vanishedPlayers;

    public VanishCommand(Proton plugin) {
        this.plugin = plugin;
        this.vanishedPlayers = plugin.getVanishedPlayers();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        UUID playerId = player.getUniqueId();
        // The set, not the player's actual visibility, decides which way the toggle goes.
        boolean isVanished = vanishedPlayers.contains(playerId);

        if (isVanished) {
            vanishedPlayers.remove(playerId);
            updatePlayerVisibility(player, true);
            player.sendMessage(ChatColor.GREEN + "You are now visible to other players.");
        } else {
            vanishedPlayers.add(playerId);
            updatePlayerVisibility(player, false);
            player.sendMessage(ChatColor.RED + "You are now vanished from other players.");
        }

        return true;
    }

    private void updatePlayerVisibility(Player player, boolean visible) {
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // Permitted observers are skipped both ways, so staff are never hidden from or
            // re-shown the player.
            if (!isPlayerPermittedToSee(player, onlinePlayer)) {
                if (visible) {
                    onlinePlayer.showPlayer(plugin, player);
                } else {
                    onlinePlayer.hidePlayer(plugin, player);
                }
            }
        }
    }

    /**
     * The rank comparison ignores case.
     */
    private boolean isPlayerPermittedToSee(Player vanishedPlayer, Player observer) {
        // True for the player themself, for observers who hold a staff rank, and for ops
        if (vanishedPlayer.equals(observer)) {
            return true; // Observers can always see themselves
        }

        String rank = plugin.getPlayerRanks().get(observer.getUniqueId());
        return (rank != null && (rank.equalsIgnoreCase("mod") || rank.equalsIgnoreCase("admin") || rank.equalsIgnoreCase("manager"))) || observer.isOp(); // Allow ops to see
    }

    /**
     * Reads the same shared set that Proton clears when a player quits.
     */
    public boolean isVanished(Player player) {
        return vanishedPlayers.contains(player.getUniqueId());
    }

    /**
     * Returning an empty list rather than null stops Bukkit from suggesting online player names.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            // No specific tab completion required for this command
        }
        return completions;
    }
}
