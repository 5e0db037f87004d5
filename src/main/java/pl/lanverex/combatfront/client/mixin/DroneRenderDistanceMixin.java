/*
 * Overrides the squared-distance render check in Entity for drone entities only, returning the
 * DroneRenderDistance decision instead; all other entities run the unchanged original method.
 */
package pl.lanverex.combatfront.client.mixin;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.lanverex.combatfront.client.DroneRenderDistance;

@Mixin(Entity.class)
public abstract class DroneRenderDistanceMixin {

	@Inject(
		method = "shouldRenderAtSqrDistance",
		at = @At("HEAD"),
		cancellable = true
	)
	private void combatfront$extendDroneRenderDistance(double distanceSquared, CallbackInfoReturnable<Boolean> cir) {
		// The Object cast lets the instanceof compile, since the mixin class itself is unrelated
		// to DroneEntity.
		if ((Object) this instanceof DroneEntity) {
			// Setting a return value on this cancellable HEAD injection skips the original
			// distance check entirely.
			cir.setReturnValue(DroneRenderDistance.shouldRender(distanceSquared));
		}
	}
}
