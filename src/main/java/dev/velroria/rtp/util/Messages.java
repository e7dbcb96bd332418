/*
 * Turns a configured MiniMessage string into a component and sends it, with vars building the
 * placeholder resolvers it fills in.
 */
package dev.velroria.rtp.util;

import dev.velroria.rtp.RTPPlugin;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.CommandSender;

/** Sends the MiniMessage texts configured under messages.<key>. */
public final class Messages {
    private final RTPPlugin plugin;
    private final MiniMessage mm = MiniMessage.miniMessage();

    public Messages(RTPPlugin plugin) {
        this.plugin = plugin;
    }

    public void send(CommandSender to, String key) {
        send(to, key, TagResolver.empty());
    }

    public void send(CommandSender to, String key, TagResolver vars) {
        // A missing messages entry sends the key itself, so send(p, "reloaded") with no such entry
        // shows the word reloaded.
        to.sendMessage(mm.deserialize(plugin.getConfig().getString("messages." + key, key), vars));
    }

    // Name, value, name, value...: vars("seconds", 5) fills <seconds> with the unparsed text 5.
    public static TagResolver vars(Object... namesAndValues) {
        TagResolver.Builder builder = TagResolver.builder();
        // An odd trailing name has no value and is dropped; a null value becomes the text null.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            builder.resolver(Placeholder.unparsed(String.valueOf(namesAndValues[i]), String.valueOf(namesAndValues[i + 1])));
        }
        return builder.build();
    }
}
