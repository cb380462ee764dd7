/*
 * Sets or resets the calling player's nickname. The first argument becomes both the chat display
 * name and the tab-list name, and with no argument both return to the account name. Senders that
 * are not players are refused, and tab completion suggests nothing.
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

public class NickCommand implements TabExecutor {

    private final Proton plugin;

    public NickCommand(Proton plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        Player player = (Player) sender;
        // Only args[0] is read, so '/nick Big Ace' gives 'Big'; a reset simply writes getName back
        // into both fields.
        String nickname = args.length > 0 ? args[0] : player.getName();
        player.setDisplayName(nickname);
        player.setPlayerListName(nickname);
        if (args.length > 0) {
            player.sendMessage(ChatColor.GREEN + "Your nickname is now " + nickname + ".");
        } else {
            player.sendMessage(ChatColor.GREEN + "Your nickname has been reset.");
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
