// Stand-in for the Paper server: the block types that the console can break.
package org.bukkit;

public enum Material {
    STONE, DIAMOND_ORE, ANCIENT_DEBRIS
}
