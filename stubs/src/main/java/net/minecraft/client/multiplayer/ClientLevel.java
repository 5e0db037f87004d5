package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

/** Stand-in for the client's level: its scoreboard, players, other entities and solid blocks. */
public class ClientLevel extends Level {
    private final Scoreboard scoreboard = new Scoreboard();
    public final List<AbstractClientPlayer> players = new ArrayList<>();
    public final List<Entity> entities = new ArrayList<>();
    public final Set<BlockPos> solid = new HashSet<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }

    public Player m_46003_(UUID id) {
        for (AbstractClientPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public List<AbstractClientPlayer> m_6907_() {
        return players;
    }

    /** entitiesForRendering: players and every other entity */
    public Iterable<Entity> m_104735_() {
        List<Entity> all = new ArrayList<>(players);
        all.addAll(entities);
        return all;
    }

    /** clip: walks the ray in small steps and stops in the first solid block */
    public HitResult m_45547_(ClipContext context) {
        // The ray is sampled about eight times per block and each position in solid counts as a
        // full cube, while the game walks every block the ray crosses and tests its shape; the
        // context's block and fluid modes are ignored here, and a hit is a plain HitResult, not a
        // block hit result.
        Vec3 from = context.from();
        Vec3 delta = context.to().m_82546_(from);
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(delta.m_82526_(delta)) * 8));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            Vec3 at = new Vec3(from.f_82479_ + delta.f_82479_ * t, from.f_82480_ + delta.f_82480_ * t,
                    from.f_82481_ + delta.f_82481_ * t);
            BlockPos pos = new BlockPos((int) Math.floor(at.f_82479_), (int) Math.floor(at.f_82480_),
                    (int) Math.floor(at.f_82481_));
            if (solid.contains(pos)) {
                return new HitResult(HitResult.Type.BLOCK, at);
            }
        }
        return new HitResult(HitResult.Type.MISS, context.to());
    }
}
