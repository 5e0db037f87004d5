package net.minecraft.core;

/** Stand-in for Minecraft's registry holder: a registered value. */
public interface Holder<T> {
    T m_203334_();

    record Reference<T>(T m_203334_) implements Holder<T> {
    }
}
