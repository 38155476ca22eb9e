// Stand-in for Minecraft 1.21.1's DataComponentType: the key of one typed value on an item stack.
package net.minecraft.core.component;

/** Type of an item-stack component; registered in BuiltInRegistries.DATA_COMPONENT_TYPE. */
public final class DataComponentType<T> {
}
