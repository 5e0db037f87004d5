/*
 * Registering adds the mapping to the given list and, unlike Forge, prints a line.
 */
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

import standin.client.Report;

/** Stand-in for Forge's key mapping registration. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings;

    public RegisterKeyMappingsEvent(List<KeyMapping> mappings) {
        this.mappings = mappings;
    }

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
        Report.line("key " + mapping.name + " registered on key code " + mapping.key);
    }
}
