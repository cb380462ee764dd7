package net.calralio;

import net.Proton;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Listener that filters and formats chat messages when a player is in mod chat mode.
 * When a player is in mod chat mode, their messages are only addressed to players with
 * the mod chat, admin or manager permissions, or operator status.
 */
public class ModChatListener implements Listener {
    
    private final Proton plugin;
    
    /**
     * Creates a new mod chat listener.
     * 
     * @param plugin The plugin instance
     */
    public ModChatListener(Proton plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Handles chat events for players in mod chat mode.
     * This redirects the message to staff members only.
     * 
     * @param event The chat event
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        
        // Check if player is in mod chat mode
        if (!plugin.getModChatActive().contains(player.getUniqueId())) {
            // Players not in mod chat mode leave the event untouched, so their message goes
            // through normal chat.
            return;
        }
        
        // Clear all original recipients (mod chat overrides normal chat)
        event.getRecipients().clear();
        
        // Add only staff members to recipients
        for (Player staff : Bukkit.getOnlinePlayers()) {
            // Any one of the three permissions or operator status is enough. Because the
            // recipients were cleared above, the sender only receives the message if they qualify
            // too.
            if (staff.hasPermission("proton.modchat") || 
                staff.hasPermission("proton.admin") || 
                staff.hasPermission("proton.manager") || 
                staff.isOp()) {
                event.getRecipients().add(staff);
            }
        }
        
        // Get player's rank to display staff indicator
        String rank = plugin.getPlayerRanks().get(player.getUniqueId());
        String rankPrefix = "";
        
        // The rank map may have no entry for this player, in which case no prefix is added.
        if (rank != null) {
            // Ranks are matched without regard to case. Any rank other than mod, admin or manager
            // leaves the prefix empty.
            switch (rank.toLowerCase()) {
                case "mod":
                    rankPrefix = ChatColor.GREEN + "[MOD] ";
                    break;
                case "admin":
                    rankPrefix = ChatColor.RED + "[ADMIN] ";
                    break;
                case "manager":
                    rankPrefix = ChatColor.DARK_PURPLE + "[MANAGER] ";
                    break;
            }
        }
        
        // Format message to indicate it's mod chat; the message is passed as an argument, not as format text
        event.setFormat(ChatColor.GOLD + "[MOD CHAT] " + rankPrefix + player.getDisplayName().replace("%", "%%") + ": %2$s");
        
        // Cancel the event to prevent it from being sent in global chat
        event.setCancelled(true);
    }
}
