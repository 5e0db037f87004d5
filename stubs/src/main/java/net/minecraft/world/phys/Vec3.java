package net.minecraft.world.phys;

/** Stand-in for Minecraft's 3D vector. */
public class Vec3 {
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    /** directionFromRotation(xRot, yRot), as the game computes it */
    public static Vec3 m_82498_(float xRot, float yRot) {
        // Uses exact Math sine and cosine where the game's Mth reads a lookup table, so results
        // can differ in the last digits.
        float yawCos = (float) Math.cos(-yRot * 0.017453292F - (float) Math.PI);
        float yawSin = (float) Math.sin(-yRot * 0.017453292F - (float) Math.PI);
        float pitchCos = (float) -Math.cos(-xRot * 0.017453292F);
        float pitchSin = (float) Math.sin(-xRot * 0.017453292F);
        return new Vec3(yawSin * pitchCos, pitchSin, yawCos * pitchCos);
    }

    public double m_82557_(Vec3 other) {
        double dx = other.f_82479_ - f_82479_;
        double dy = other.f_82480_ - f_82480_;
        double dz = other.f_82481_ - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_82526_(Vec3 other) {
        return f_82479_ * other.f_82479_ + f_82480_ * other.f_82480_ + f_82481_ * other.f_82481_;
    }

    public Vec3 m_82546_(Vec3 other) {
        return new Vec3(f_82479_ - other.f_82479_, f_82480_ - other.f_82480_, f_82481_ - other.f_82481_);
    }
}
