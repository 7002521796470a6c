// Stand-in for the game's class: the game hosts this mod and is not here.
package net.minecraft.world.level;

/**
 * A world, on the client (which renders) or on the server.
 */
public class Level {

    public final boolean isClientSide;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }
}
