// Stand-in for NeoForge's RegisterCommandsEvent, written from this project's callers, not from NeoForge's code.
package net.neoforged.neoforge.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;

public class RegisterCommandsEvent {
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    /**
     * NeoForge's event also carries a command selection and a build context.
     */
    public RegisterCommandsEvent(final CommandDispatcher<CommandSourceStack> dispatcher) {
        this.dispatcher = dispatcher;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }
}
