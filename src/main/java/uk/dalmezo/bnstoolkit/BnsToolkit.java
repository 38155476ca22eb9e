package uk.dalmezo.bnstoolkit;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.dalmezo.bnstoolkit.economy.NumismaticsBridge;
import uk.dalmezo.bnstoolkit.network.BnsNetwork;
import uk.dalmezo.bnstoolkit.network.ServerEconomyBridge;

/**
 * NeoForge entry point for BNS Toolkit.
 */
@Mod(BnsToolkit.MOD_ID)
public final class BnsToolkit {

    public static final String MOD_ID = "bnstoolkit";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

    public BnsToolkit(IEventBus modBus) {
        LOG.info("[bnstoolkit] mod entry constructed");
        BnsNetwork.register(modBus);
        modBus.addListener(this::onCommonSetup);
        NeoForge.EVENT_BUS.register(this);
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        LOG.info("[bnstoolkit] common setup complete");
    }

    /**
     * On player login, ensure economy state is initialised and push a first
     * snapshot so the HUD + screens have data the moment they are opened.
     */
    @SubscribeEvent
    public void onPlayerLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        // The same event can fire for a non-server player entity. Only ServerPlayer instances get
        // accounts and network pushes.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // The account and bound card are ensured before the snapshot so that the first push
        // reflects initialised state.
        NumismaticsBridge.ensureAccount(sp);
        NumismaticsBridge.ensureBoundCard(sp);
        ServerEconomyBridge.pushSnapshot(sp, "ALL");
        LOG.info("[bnstoolkit] pushed initial economy snapshot to {}", sp.getName().getString());
    }

    /**
     * Every 20 ticks, push a tier update so the HUD stays current.
     */
    @SubscribeEvent
    public void onPlayerTick(final PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // A push happens on ticks 0, 20, 40 and so on, which is once per second at the normal 20
        // ticks per second.
        if (sp.tickCount % 20 != 0) return;
        ServerEconomyBridge.pushTierUpdate(sp);
    }
}
