/*
 * Spawns a villager at the calling player's exact location and gives it the first argument as its
 * custom name. Senders that are not players are refused, and tab completion suggests nothing.
 */
package net.oblafen;

import java.util.ArrayList;
import java.util.List;

import net.Proton;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class NpcCommand implements TabExecutor {

    private final Proton plugin;

    public NpcCommand(Proton plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        if (args.length == 0) {
            player.sendMessage(ChatColor.YELLOW + "Usage: /npc <name>");
            // Returning true after printing its own usage line stops the server from adding the
            // usage message it sends when a command returns false.
            return true;
        }

        // Only args[0] is used, so '/npc Old Bob' names the villager 'Old'.
        player.getWorld().spawnEntity(player.getLocation(), EntityType.VILLAGER).setCustomName(args[0]);
        player.sendMessage(ChatColor.GREEN + "Spawned NPC " + args[0] + ".");

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
