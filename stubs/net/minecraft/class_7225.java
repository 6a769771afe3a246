// Stand-in for Minecraft's RegistryWrapper (intermediary class_7225); its WrapperLookup
// (class_7874) is only passed through.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
