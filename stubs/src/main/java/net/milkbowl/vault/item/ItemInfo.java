// Stand-in for Vault's ItemInfo: one item of the stand-in item table (see Items).
package net.milkbowl.vault.item;

import org.bukkit.Material;

public class ItemInfo {
    public final String name;
    final Material material;
    final short subType;

    ItemInfo(String name, Material material, int subType) {
        this.name = name;
        this.material = material;
        this.subType = (short) subType;
    }
}
