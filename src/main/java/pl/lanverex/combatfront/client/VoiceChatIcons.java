/*
 * Registers a voice chat plugin that cancels the speaking icon on another player's name tag
 * whenever CombatFrontClientState says to hide it for the current match state and the two players'
 * teams.
 */
package pl.lanverex.combatfront.client;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.NameTagIconRenderEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

@ForgeVoicechatPlugin
public class VoiceChatIcons implements VoicechatPlugin {

    @Override
    public String getPluginId() {
        return "combatfront_client";
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(NameTagIconRenderEvent.class, VoiceChatIcons::onRenderIcon);
    }

    /**
     * Returns without changing the event when there is no level, player or state snapshot, when
     * the target is not found, or when the target is the local player.
     */
    private static void onRenderIcon(NameTagIconRenderEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        CombatFrontClientState.Snapshot state = CombatFrontClientState.read(minecraft);
        if (state == null) {
            return;
        }

        Player target = minecraft.f_91073_.m_46003_(event.getEntityId());
        if (target == null || target == minecraft.f_91074_) {
            return;
        }

        int localTeam = CombatFrontClientState.teamForPlayer(minecraft, minecraft.f_91074_.m_6302_());
        int targetTeam = CombatFrontClientState.teamForPlayer(minecraft, target.m_6302_());

        // Cancelling suppresses only this icon for this render; the decision is made again on
        // every event.
        if (CombatFrontClientState.shouldHideVoiceIcon(state.active(), localTeam, targetTeam)) {
            event.cancel();
        }
    }
}
