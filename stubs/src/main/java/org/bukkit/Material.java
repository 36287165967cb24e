// Stand-in for Bukkit's Material: the materials of the items in the Vault stand-in's table.
package org.bukkit;

public enum Material {
    STONE, DIRT, COBBLESTONE, WOOL, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, BREAD;

    /** The material with exactly this name, or null when there is none. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
