// Stand-in for the Paper server: a plugin loaded from its jar, with the commands that its plugin.yml declares.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private URLClassLoader jar;
    private String name;
    private Logger logger;

    // As the server does: reads plugin.yml from the jar and creates its main class
    public static JavaPlugin load(File file) throws Exception {
        URLClassLoader jar = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = jar.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) jar.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.jar = jar;
        plugin.name = (String) description.get("name");
        Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        for (String command : commands.keySet()) {
            // Only the keys become commands in this stub, and aliases in plugin.yml are ignored;
            // keys are stored as written, though getCommand lowercases its lookup.
            plugin.commands.put(command, new PluginCommand(command));
        }
        plugin.logger = Logger.getAnonymousLogger();
        plugin.logger.setUseParentHandlers(false);
        plugin.logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Records print to standard output as level, plugin name and message, where Bukkit
                // writes them to the server log.
                System.out.println("[" + record.getLevel() + "] [" + plugin.name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return plugin;
    }

    public void onEnable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Logger getLogger() {
        return logger;
    }

    public void saveDefaultConfig() {
        File config = new File(new File("plugins", name), "config.yml");
        if (config.exists()) {
            return;
        }
        config.getParentFile().mkdirs();
        try (InputStream in = jar.findResource("config.yml").openStream()) {
            Files.copy(in, config.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
