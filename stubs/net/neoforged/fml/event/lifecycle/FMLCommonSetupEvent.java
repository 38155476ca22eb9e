// Stand-in for NeoForge 21.1's FMLCommonSetupEvent, posted on the mod bus while mods load.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Setup step of mod loading. */
public class FMLCommonSetupEvent extends Event {
}
