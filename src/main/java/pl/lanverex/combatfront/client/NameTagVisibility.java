package pl.lanverex.combatfront.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;

/** Nametag policy: extends teammates' nametags; default label rendering is never cancelled. */
final class NameTagVisibility {
    private static final double MAX_DISTANCE = 256;
    private static final double MAX_DISTANCE_SQ = MAX_DISTANCE * MAX_DISTANCE;

    private NameTagVisibility() {
    }

    /** Forces a teammate's nametag to show, as long as they are within
     *  {@link #MAX_DISTANCE} blocks. */
    static void onRenderNameTag(RenderNameTagEvent event) {
        // Only players are handled; other entities keep default nametag handling.
        if (!(event.getEntity() instanceof Player target)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || target == minecraft.f_91074_) {
            return;
        }
        int localTeam = CombatFrontClientState.teamForPlayer(minecraft, minecraft.f_91074_.m_6302_());
        int targetTeam = CombatFrontClientState.teamForPlayer(minecraft, target.m_6302_());
        // Non-teammates return here with the event result untouched.
        if (!CombatFrontClientState.shouldExtendTeammateNametag(localTeam, targetTeam)) {
            return;
        }
        // The check is against the squared limit, 65,536, to avoid a square root. Beyond it the
        // result is left as is, never denied.
        if (minecraft.m_91290_().m_114471_(target) <= MAX_DISTANCE_SQ) {
            event.setResult(Event.Result.ALLOW);
        }
    }
}
