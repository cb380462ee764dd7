// Stand-in for the Paper server: the kinds of entity in the world.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, VILLAGER
}
