// Stand-in for the game's class: the game hosts this mod and is not here.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.Level;

/**
 * A block's data in a level; the host gives it its level.
 */
public class BlockEntity {

    private Level level;

    public boolean hasLevel() {
        return level != null;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }
}
