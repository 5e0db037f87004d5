package pl.lanverex.combatfront.client.mixin;

import com.atsuishio.superbwarfare.item.gun.launcher.JavelinItem;
import com.atsuishio.superbwarfare.tools.SeekTool;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.lanverex.combatfront.client.JavelinTargetPolicy;

/**
 * After {@link SeekTool.Builder#baseFilter()}, when the seeking entity is a player, asks
 * {@link JavelinTargetPolicy} whether players should be excluded as targets, based on
 * whether the main-hand item is a {@link JavelinItem}.
 */
@Mixin(value = SeekTool.Builder.class, remap = false)
public abstract class JavelinPlayerTargetMixin {

	@Shadow
	@Final
	private Entity entity;

	@Shadow
	public abstract SeekTool.Builder notPlayer();

	/**
	 * Injecting at RETURN makes the player exclusion follow whatever baseFilter sets up; remap is
	 * off because the target is a mod class, not a game class.
	 */
	@Inject(method = "baseFilter()Lcom/atsuishio/superbwarfare/tools/SeekTool$Builder;", at = @At("RETURN"), remap = false)
	private void combatfront$excludePlayersForJavelin(CallbackInfoReturnable<SeekTool.Builder> cir) {
		// Non-player seekers are never affected; the policy receives only whether a Javelin is
		// held.
		if (entity instanceof Player player
			&& JavelinTargetPolicy.shouldExcludePlayers(player.m_21205_().m_41720_() instanceof JavelinItem)) {
			notPlayer();
		}
	}
}
