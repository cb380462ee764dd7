/*
 * Handles /modchat, which lets a holder of proton.modchat switch their chat between public and
 * staff-only. It does this by adding or removing their UUID in the plugin's shared mod-chat set.
 * With no argument it toggles; on and off set the state explicitly and ignore case. handleModChat
 * builds the same gold tag, rank tag and name layout as the plugin's chat handler and sends the
 * result only to staff-permission holders.
 */
package net.oblafen;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.Proton;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class ModChatCommand implements TabExecutor {
    private final Proton plugin;
    /**
     * The plugin's live set, not a copy, so changes made here are what Proton.onPlayerChat reads.
     */
    private final Set<UUID> modChatActive;

    public ModChatCommand(Proton plugin) {
        this.plugin = plugin;
        this.modChatActive = plugin.getModChatActive();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are refused because the state is keyed by player UUID.
        if (!(sender instanceof Player)) {
            sender.sendMessage(Component.text("Only players can use this command.", NamedTextColor.RED));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("proton.modchat")) {
            player.sendMessage(Component.text("You do not have permission to use this command.", NamedTextColor.RED));
            return true;
        }

        if (args.length == 0) {
            // No arguments: Toggle mod chat
            if (modChatActive.contains(player.getUniqueId())) {
                modChatActive.remove(player.getUniqueId());
                player.sendMessage(Component.text("Mod chat disabled. Your messages will now be visible to everyone.", NamedTextColor.GOLD));
            } else {
                modChatActive.add(player.getUniqueId());
                player.sendMessage(Component.text("Mod chat enabled. Your messages will now be visible only to mods, admins, and managers.", NamedTextColor.GOLD));
            }
        } else {
            // Arguments after the first are ignored.
            String action = args[0].toLowerCase();
            if (action.equals("on")) {
                modChatActive.add(player.getUniqueId());
                player.sendMessage(Component.text("Mod chat enabled. Your messages will now be visible only to mods, admins, and managers.", NamedTextColor.GOLD));
            } else if (action.equals("off")) {
                modChatActive.remove(player.getUniqueId());
                player.sendMessage(Component.text("Mod chat disabled. Your messages will now be visible to everyone.", NamedTextColor.GOLD));
            } else {
                player.sendMessage(Component.text("Unknown mod chat command. Use /modchat <on|off>", NamedTextColor.RED));
            }
        }

        return true;
    }

    /**
     * Reads the shared set, so it reflects changes made by this command and by any other code that
     * edits getModChatActive.
     */
    public boolean isModChatActive(UUID playerUUID) {
        return modChatActive.contains(playerUUID);
    }

    /**
     * Sends the given text directly, not through a chat event. Recipients are chosen by the same
     * three permissions as the plugin's mod-chat branch, whether or not the sender has mod chat
     * switched on.
     */
    public void handleModChat(Player player, String message) {
        String rank = plugin.getPlayerRanks().get(player.getUniqueId());
        if (rank == null) {
            rank = "default";
        }

        TextColor rankColor = plugin.getRankColors().getOrDefault(rank, NamedTextColor.WHITE);
        Component prefixComponent = Component.text("[MOD CHAT] ", NamedTextColor.GOLD)
                .append(Component.text("[" + rank.toUpperCase() + "] ", rankColor))
                .append(Component.text(player.getName() + ": ", NamedTextColor.WHITE));

        Component finalMessage = prefixComponent.append(Component.text(message, NamedTextColor.WHITE));

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            if (onlinePlayer.hasPermission("proton.modchat") || onlinePlayer.hasPermission("proton.admin") || onlinePlayer.hasPermission("proton.manager")) {
                onlinePlayer.sendMessage(finalMessage);
            }
        }
    }

    /**
     * Suggests on and off for the first argument only, without filtering by what has been typed.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Provide basic tab-completion for /modchat
        if (args.length == 1) {
            return Arrays.asList("on", "off");
        }
        return Collections.emptyList();
    }
}
