/*
 * Tracks which players have xray alerts on. onCommand toggles the calling player's ID in this
 * instance's set and isXrayEnabled reads the same set, so callers see a player's choice only
 * through the instance that handled the command. Senders that are not players are refused.
 */
package net.oblafen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.Proton;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class XrayCommand implements TabExecutor {

    private final Proton plugin;
    /**
     * Keyed by UUID, so a player's setting is found again whatever Player object later represents
     * them.
     */
    private final Set<UUID> xrayEnabled = new HashSet<>();

    public XrayCommand(Proton plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        UUID playerId = player.getUniqueId();

        // remove reports whether the ID was there, so one call both tests and clears; otherwise
        // the ID is added and alerts go on.
        if (xrayEnabled.remove(playerId)) {
            player.sendMessage(ChatColor.RED + "Xray alerts disabled.");
        } else {
            xrayEnabled.add(playerId);
            player.sendMessage(ChatColor.GREEN + "Xray alerts enabled.");
        }

        return true;
    }

    public boolean isXrayEnabled(Player player) {
        return xrayEnabled.contains(player.getUniqueId());
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
