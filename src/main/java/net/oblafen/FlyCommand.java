/*
 * Toggles the calling player's permission to fly. Senders that are not players are refused.
 * Otherwise the allow-flight flag is inverted and the new state is reported in green or red. Tab
 * completion suggests nothing.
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

public class FlyCommand implements TabExecutor {

    private final Proton plugin;

    public FlyCommand(Proton plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        // Inverting makes each run a toggle: false becomes true, and a second run sets it back to
        // false.
        boolean allowFlight = !player.getAllowFlight();
        player.setAllowFlight(allowFlight);
        if (allowFlight) {
            player.sendMessage(ChatColor.GREEN + "You can now fly.");
        } else {
            player.sendMessage(ChatColor.RED + "You can no longer fly.");
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
