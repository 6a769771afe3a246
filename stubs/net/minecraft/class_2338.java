// Stand-in for Minecraft's BlockPos (intermediary class_2338); the record's accessors carry the
// intermediary names of getX, getY and getZ.
package net.minecraft;

public record class_2338(int method_10263, int method_10264, int method_10260) {
    /** The block that holds a position. */
    public static class_2338 method_49638(class_243 pos) {
        return new class_2338((int) Math.floor(pos.x()), (int) Math.floor(pos.y()), (int) Math.floor(pos.z()));
    }
}
