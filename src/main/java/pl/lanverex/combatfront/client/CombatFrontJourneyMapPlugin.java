/*
 * Draws CombatFront objectives as circular polygon overlays on the JourneyMap map and hides some
 * players from its entity radar. initialize subscribes to JourneyMap mapping and display events
 * and registers on the Forge bus. After that, client ticks and mapping starts call refresh.
 * refresh reads a CombatFrontClientState snapshot and, when it differs from the last one drawn,
 * rebuilds shapes through createOverlays, overlay and circle. The overlays list and the shown
 * snapshot are shared state, and removeOverlay always resets both together. The radar handler uses
 * the same snapshot and team lookup to disable player entries.
 */
package pl.lanverex.combatfront.client;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import journeymap.client.api.ClientPlugin;
import journeymap.client.api.IClientAPI;
import journeymap.client.api.IClientPlugin;
import journeymap.client.api.display.DisplayType;
import journeymap.client.api.display.PolygonOverlay;
import journeymap.client.api.event.ClientEvent;
import journeymap.client.api.event.forge.EntityRadarUpdateEvent;
import journeymap.client.api.model.MapPolygon;
import journeymap.client.api.model.ShapeProperties;
import journeymap.client.api.model.TextProperties;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@ParametersAreNonnullByDefault
@ClientPlugin
public final class CombatFrontJourneyMapPlugin implements IClientPlugin
{
    /**
     * Id used only for the single KOTH zone shape, while domination points get "objective_" plus
     * their index.
     */
    private static final String OVERLAY_ID = "koth_zone";
    /**
     * Number of vertices used to approximate each circle, giving steps of 360/64 = 5.625 degrees.
     */
    private static final int SEGMENTS = 64;

    /**
     * Stays null until initialize runs, which is why refresh and removeOverlay both check it.
     */
    private IClientAPI api;
    /**
     * Shapes currently on the map, kept so DISPLAY_UPDATE can re-show them and removeOverlay can
     * take them off.
     */
    private final List<PolygonOverlay> overlays = new ArrayList<>();
    /**
     * Snapshot the current overlays were built from; null forces the next refresh to rebuild.
     */
    private CombatFrontClientState.Snapshot shown;
    /**
     * Counts END-phase client ticks so refresh runs only every tenth one.
     */
    private int tickCounter;

    @Override
    public void initialize(IClientAPI jmClientApi)
    {
        this.api = jmClientApi;
        this.api.subscribe(
            getModId(),
            EnumSet.of(
                ClientEvent.Type.MAPPING_STARTED,
                ClientEvent.Type.MAPPING_STOPPED,
                ClientEvent.Type.DISPLAY_UPDATE
            )
        );
        // Needed for the @SubscribeEvent methods below to receive client ticks and radar updates.
        MinecraftForge.EVENT_BUS.register(this);
        CombatFrontClientMod.LOGGER.info("CombatFront JourneyMap integration initialized");
    }

    @Override
    public String getModId()
    {
        return CombatFrontClientMod.MOD_ID;
    }

    @Override
    public void onEvent(ClientEvent event)
    {
        // Exceptions are logged here rather than thrown back into JourneyMap's event dispatch.
        try
        {
            if (event.type == ClientEvent.Type.MAPPING_STOPPED)
            {
                removeOverlay();
            }
            else if (event.type == ClientEvent.Type.MAPPING_STARTED)
            {
                // Clearing the snapshot makes refresh rebuild even when the game state has not
                // changed since mapping stopped.
                shown = null;
                refresh();
            }
            else if (event.type == ClientEvent.Type.DISPLAY_UPDATE)
            {
                // Re-shows the cached shapes as they are, without reading the state again.
                for (PolygonOverlay shape : overlays)
                {
                    api.show(shape);
                }
            }
        }
        catch (Exception e)
        {
            CombatFrontClientMod.LOGGER.error("Could not update CombatFront map overlay", e);
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        // With END ticks counted 1, 2, 3 and so on, refresh runs at counts 10, 20, 30 and onward.
        if (++tickCounter % 10 == 0)
        {
            refresh();
        }
    }

    @SubscribeEvent
    public void onEntityRadarUpdate(EntityRadarUpdateEvent event)
    {
        // Only player radar entries are filtered, and every other entity type is left untouched.
        if (event.getType() != EntityRadarUpdateEvent.EntityType.PLAYER)
        {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        CombatFrontClientState.Snapshot state = CombatFrontClientState.read(minecraft);
        if (state == null || !state.active())
        {
            return;
        }

        // If the living entity reference is empty, the name comes from the radar entry itself.
        LivingEntity target = event.getWrappedEntity().getEntityLivingRef().get();
        String targetName = target == null
            ? event.getWrappedEntity().getPlayerName()
            : target.m_6302_();
        if (targetName == null || targetName.isBlank())
        {
            return;
        }

        int targetTeam = CombatFrontClientState.teamForPlayer(minecraft, targetName);
        // A true result disables this radar entry, based on the viewer's team from the snapshot
        // and the target's team looked up by name.
        if (CombatFrontClientState.shouldHideRadarPlayer(true, state.team(), targetTeam))
        {
            event.getWrappedEntity().setDisable(true);
        }
    }

    private void refresh()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        // Any failed precondition clears the overlays, including the player turning off polygon
        // display for this mod.
        if (api == null
            || minecraft.f_91073_ == null
            || minecraft.f_91074_ == null
            || !api.playerAccepts(getModId(), DisplayType.Polygon))
        {
            removeOverlay();
            return;
        }

        CombatFrontClientState.Snapshot current = CombatFrontClientState.read(minecraft);
        if (current == null || !current.active())
        {
            removeOverlay();
            return;
        }
        // Skips rebuilding when Snapshot.equals reports the same state and shapes already exist.
        if (current.equals(shown) && !overlays.isEmpty())
        {
            return;
        }

        try
        {
            // Removing the old shapes also nulls shown, so shown is set again only after every new
            // shape has been displayed.
            removeOverlay();
            for (PolygonOverlay shape : createOverlays(current))
            {
                api.show(shape);
                overlays.add(shape);
            }
            shown = current;
        }
        catch (Exception e)
        {
            CombatFrontClientMod.LOGGER.error("Could not render CombatFront objectives", e);
            // Takes off any shapes added before the failure so the list and the map stay in step.
            removeOverlay();
        }
    }

    private static List<PolygonOverlay> createOverlays(CombatFrontClientState.Snapshot state)
    {
        // Team deathmatch mode has no zones to draw.
        if (state.mode() == CombatFrontClientState.MODE_TDM)
        {
            return List.of();
        }
        if (state.mode() == CombatFrontClientState.MODE_DOMINATION)
        {
            List<PolygonOverlay> result = new ArrayList<>(state.objectives().size());
            for (CombatFrontClientState.ObjectivePoint point : state.objectives())
            {
                // contested points use the contested colour state (3)
                int owner = point.contested() ? CombatFrontClientState.CONTESTED : point.owner();
                // Each point's shape is labelled with its letter and titled with its ownership
                // text.
                result.add(overlay(
                    state,
                    "objective_" + point.index(),
                    pointLabel(point),
                    ownerLabel(point),
                    owner,
                    point.x(),
                    point.z(),
                    point.radius()
                ));
            }
            return result;
        }

        // Any mode other than TDM or domination draws one KOTH circle, using the snapshot's state
        // as both colour and title.
        return List.of(overlay(
            state,
            OVERLAY_ID,
            "KOTH ZONE",
            stateLabel(state.state()),
            state.state(),
            state.x(),
            state.z(),
            state.radius()
        ));
    }

    private static PolygonOverlay overlay(
        CombatFrontClientState.Snapshot state,
        String id,
        String label,
        String title,
        int colorState,
        int x,
        int z,
        int radius
    )
    {
        // Colour state 3 draws with a thicker stroke and denser fill, 4.0 and 0.30, instead of 3.0
        // and 0.20.
        int color = colorFor(colorState);
        ShapeProperties shape = new ShapeProperties()
            .setStrokeWidth(colorState == CombatFrontClientState.CONTESTED ? 4.0F : 3.0F)
            .setStrokeColor(color)
            .setStrokeOpacity(0.95F)
            .setFillColor(color)
            .setFillOpacity(colorState == CombatFrontClientState.CONTESTED ? 0.30F : 0.20F);

        TextProperties text = new TextProperties()
            .setColor(color)
            .setOpacity(1.0F)
            .setBackgroundColor(0x101010)
            .setBackgroundOpacity(0.75F)
            .setFontShadow(true)
            .setMinZoom(0);

        // The shape is placed in the snapshot's dimension and filed under the "CombatFront"
        // overlay group.
        PolygonOverlay result = new PolygonOverlay(CombatFrontClientMod.MOD_ID, id, state.dimension(), shape, circle(x, z, radius));
        result.setOverlayGroupName("CombatFront")
            .setLabel(label)
            .setTitle(title)
            .setTextProperties(text);
        return result;
    }

    private static String pointLabel(CombatFrontClientState.ObjectivePoint point)
    {
        return point.letter();
    }

    private static String ownerLabel(CombatFrontClientState.ObjectivePoint point)
    {
        String label = pointLabel(point);
        if (point.contested())
        {
            return label + " CONTESTED";
        }
        // Owner 1 reads as blue and 2 as red, and any other value is unclaimed, so owner 2 with
        // letter B gives "RED HOLDS B".
        return switch (point.owner())
        {
            case 1 -> "BLUE HOLDS " + label;
            case 2 -> "RED HOLDS " + label;
            default -> label + " UNCLAIMED";
        };
    }

    private static MapPolygon circle(int centerX, int centerZ, int radius)
    {
        List<BlockPos> points = new ArrayList<>(SEGMENTS);
        for (int i = 0; i < SEGMENTS; i++)
        {
            // Vertex i sits at angle 2πi/64, so for centre (100, 200), radius 10 and i = 16 the
            // angle is π/2 and the point is (100, 210).
            double angle = 2.0D * Math.PI * i / SEGMENTS;
            int x = (int) Math.round(centerX + Math.cos(angle) * radius);
            int z = (int) Math.round(centerZ + Math.sin(angle) * radius);
            // Every vertex uses height 64, and only x and z vary.
            points.add(new BlockPos(x, 64, z));
        }
        return new MapPolygon(points);
    }

    private static int colorFor(int state)
    {
        // Uses the same state numbers as stateLabel and ownerLabel: 1 blue, 2 red, 3 contested
        // yellow, and grey for anything else.
        return switch (state)
        {
            case 1 -> 0x3F76E4;
            case 2 -> 0xD83C3E;
            case 3 -> 0xFFD23F;
            default -> 0xA0A0A0;
        };
    }

    private static String stateLabel(int state)
    {
        return switch (state)
        {
            case 1 -> "BLUE CONTROLS THE ZONE";
            case 2 -> "RED CONTROLS THE ZONE";
            case 3 -> "ZONE CONTESTED";
            default -> "NEUTRAL KOTH ZONE";
        };
    }

    private void removeOverlay()
    {
        // Before initialize the api is null, but the local list and snapshot are still reset.
        if (api != null)
        {
            for (PolygonOverlay shape : overlays)
            {
                api.remove(shape);
            }
        }
        overlays.clear();
        shown = null;
    }
}
