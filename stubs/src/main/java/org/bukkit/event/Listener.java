// Stand-in for the Paper server: a class whose event handlers the plugin registers.
package org.bukkit.event;

public interface Listener {
}
