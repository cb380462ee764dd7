// Stand-in for the Paper server: whoever runs a command, a player or the console.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public interface CommandSender {

    void sendMessage(String message);

    default void sendMessage(Component message) {
        sendMessage(LegacyComponentSerializer.legacySection().serialize(message));
    }

    boolean isOp();

    boolean hasPermission(String permission);
}
