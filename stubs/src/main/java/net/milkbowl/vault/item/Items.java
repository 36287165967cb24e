// Stand-in for Vault's item database: a short table of common items, some of which share a
// material and differ by sub-type (wool in five colours), looked up by name or by type.
package net.milkbowl.vault.item;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;

public class Items {
    private static final List<ItemInfo> ITEMS = Arrays.asList(
            new ItemInfo("Stone", Material.STONE, 0),
            new ItemInfo("Dirt", Material.DIRT, 0),
            new ItemInfo("Cobblestone", Material.COBBLESTONE, 0),
            new ItemInfo("White Wool", Material.WOOL, 0),
            new ItemInfo("Orange Wool", Material.WOOL, 1),
            new ItemInfo("Magenta Wool", Material.WOOL, 2),
            new ItemInfo("Light Blue Wool", Material.WOOL, 3),
            new ItemInfo("Yellow Wool", Material.WOOL, 4),
            new ItemInfo("Coal", Material.COAL, 0),
            new ItemInfo("Iron Ingot", Material.IRON_INGOT, 0),
            new ItemInfo("Gold Ingot", Material.GOLD_INGOT, 0),
            new ItemInfo("Diamond", Material.DIAMOND, 0),
            new ItemInfo("Bread", Material.BREAD, 0));

    /** The item of this name, ignoring case, an underscore standing for a space; or null. */
    public static ItemInfo itemByName(String name) {
        for (ItemInfo item : ITEMS) {
            if (item.name.equalsIgnoreCase(name.replace('_', ' '))) {
                return item;
            }
        }
        return null;
    }

    /** The item of this material and sub-type, or null. */
    public static ItemInfo itemByType(Material material, short subType) {
        for (ItemInfo item : ITEMS) {
            if (item.material == material && item.subType == subType) {
                return item;
            }
        }
        return null;
    }

    public static List<ItemInfo> getItemList() {
        return ITEMS;
    }
}
