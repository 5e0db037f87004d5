package net.minecraft.client;

/** Stand-in for the game options: hide GUI only. */
public class Options {
    public boolean f_92062_;
}
