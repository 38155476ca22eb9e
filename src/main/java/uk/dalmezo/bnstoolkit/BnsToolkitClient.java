package uk.dalmezo.bnstoolkit;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import uk.dalmezo.bnstoolkit.client.BnsKeyBindings;
import uk.dalmezo.bnstoolkit.client.hud.SpurHud;

/**
 * Client-side entry point for BNS Toolkit.
 *
 * <p>The main mod class {@link BnsToolkit} is registered on both physical sides;
 * this one is constructed only when the physical client is running. It owns:</p>
 * <ul>
 *   <li>the HUD layer registration (Spurs/tier overlay),</li>
 *   <li>key-binding registration (opened via {@link BnsKeyBindings}).</li>
 * </ul>
 */
@Mod(value = BnsToolkit.MOD_ID, dist = Dist.CLIENT)
public final class BnsToolkitClient {

    public BnsToolkitClient(IEventBus modBus) {
        BnsToolkit.LOG.info("[bnstoolkit] client entry constructed");
        modBus.addListener(this::onClientSetup);
        modBus.addListener(BnsKeyBindings::onRegisterKeyMappings);
        modBus.addListener(SpurHud::onRegisterGuiLayers);
        NeoForge.EVENT_BUS.register(BnsKeyBindings.class);
    }

    private void onClientSetup(final FMLClientSetupEvent event) {
        BnsToolkit.LOG.info("[bnstoolkit] client setup complete");
    }
}
