/*
 * Throws the calling player straight up. Senders that are not players are refused. Otherwise the
 * velocity is replaced with (0, 2, 0) and a green confirmation is sent. Tab completion suggests
 * nothing.
 */
package net.oblafen;

import java.util.ArrayList;
import java.util.List;

import net.Proton;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class LaunchCommand implements TabExecutor {

    private final Proton plugin;

    public LaunchCommand(Proton plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        // A fresh vector replaces any current motion, so sideways speed drops to zero and upward
        // speed is exactly 2, whatever the player was doing.
        player.setVelocity(new Vector(0, 2, 0));
        player.sendMessage(ChatColor.GREEN + "Launched into the air!");

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
