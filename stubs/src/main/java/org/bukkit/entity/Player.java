// Stand-in for the Paper server: an online player, who prints each message it receives.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends Entity implements CommandSender {

    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions = new HashSet<>();
    private final Set<UUID> hiddenPlayers = new HashSet<>();
    private boolean op;
    private boolean allowFlight;
    private String displayName;
    private String playerListName;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.displayName = name;
        this.playerListName = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public void sendMessage(String message) {
        // Printed to standard output in this stub, where Bukkit sends the message to the player's
        // client.
        System.out.println("[to " + name + "] " + message);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    // Granted as a permissions plugin would; permissions nobody declares default to ops
    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String playerListName) {
        this.playerListName = playerListName;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public void hidePlayer(JavaPlugin plugin, Player player) {
        // The plugin argument is ignored here, so one showPlayer undoes every hide; Bukkit keeps
        // the player hidden until each plugin that hid them shows them again.
        hiddenPlayers.add(player.getUniqueId());
    }

    public void showPlayer(JavaPlugin plugin, Player player) {
        hiddenPlayers.remove(player.getUniqueId());
    }

    public boolean canSee(Player player) {
        return !hiddenPlayers.contains(player.getUniqueId());
    }
}
