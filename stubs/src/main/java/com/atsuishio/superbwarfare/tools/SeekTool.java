package com.atsuishio.superbwarfare.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Superb Warfare's target seeker: filters build up, then candidates are sifted. */
public final class SeekTool {
    private SeekTool() {
    }

    /** What a seek from this entity finds among the candidates, after the base filter. */
    public static List<Entity> seek(Entity seeker, Iterable<? extends Entity> candidates) {
        return new Builder(seeker).baseFilter().collect(candidates);
    }

    public static final class Builder {
        private final Entity entity;
        private Predicate<Entity> filter = target -> true;

        public Builder(Entity entity) {
            this.entity = entity;
        }

        /** Never the seeker itself, its vehicle or a spectator. */
        public Builder baseFilter() {
            filter = filter.and(target -> target != entity && target != entity.m_20202_() && !target.m_5833_());
            return this;
        }

        public Builder notPlayer() {
            filter = filter.and(target -> !(target instanceof Player));
            return this;
        }

        public List<Entity> collect(Iterable<? extends Entity> candidates) {
            List<Entity> found = new ArrayList<>();
            for (Entity candidate : candidates) {
                if (filter.test(candidate)) {
                    found.add(candidate);
                }
            }
            return found;
        }
    }
}
