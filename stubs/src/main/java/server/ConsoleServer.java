// Stand-in for the Paper server: loads the plugin jar as the server does and plays players, commands and events
// read from standard input, one line each (see README.md).
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads standard input one line at a time and passes each line to handle. handle creates and
 * removes players, sets op and permissions, fires join, quit, block-break and chat events, runs
 * plugin commands or tab completion, and prints online players and world entities. A
 * RuntimeException from one line is printed and reading goes on with the next line.
 */
public class ConsoleServer {

    private final World world = new World();
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[to console] " + message);
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public ConsoleServer(File pluginJar) throws Exception {
        Bukkit.reset();
        plugin = JavaPlugin.load(pluginJar);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }

    public void handle(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "join" -> {
                // Each joining player starts at 0,64,0 in the single world, unlike Paper, which
                // places a player at their saved position or at the world spawn.
                Player player = new Player(words[1], new Location(world, 0, 64, 0));
                Bukkit.addPlayer(player);
                Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                Player player = player(words[1]);
                Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
                Bukkit.removePlayer(player);
            }
            case "op" -> player(words[1]).setOp(true);
            case "perm" -> player(words[1]).addPermission(words[2]);
            case "tab" -> {
                String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
                PluginCommand command = plugin.getCommand(typed[0]);
                System.out.println(command.tabComplete(player(words[1]), typed[0], Arrays.copyOfRange(typed, 1, typed.length)));
            }
            case "break" -> {
                Location location = new Location(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                Bukkit.getPluginManager().callEvent(new BlockBreakEvent(new Block(Material.valueOf(words[2]), location), player(words[1])));
            }
            case "list" -> list();
            default -> {
                if (line.startsWith("/")) {
                    command(console, line.substring(1));
                    return;
                }
                int colon = line.indexOf(": ");
                if (colon < 0) {
                    System.out.println("Unknown line. Use join, quit, op, perm, NAME: /COMMAND, /COMMAND, NAME: TEXT, tab, break or list.");
                } else if (line.startsWith("/", colon + 2)) {
                    command(player(line.substring(0, colon)), line.substring(colon + 3));
                } else {
                    chat(player(line.substring(0, colon)), line.substring(colon + 2));
                }
            }
        }
    }

    private Player player(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void command(CommandSender sender, String typed) {
        String[] words = typed.trim().split(" +");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void chat(Player player, String message) {
        // The chat event is fired synchronously on the thread reading input, whereas Paper usually
        // fires it asynchronously, off the main server thread.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, new HashSet<>(Bukkit.getOnlinePlayers()));
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            String text = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            event.getRecipients().forEach(recipient -> recipient.sendMessage(text));
        }
    }

    private void list() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            List<String> sees = Bukkit.getOnlinePlayers().stream().filter(player::canSee).map(Player::getName).toList();
            System.out.println(player.getName() + " list=" + player.getPlayerListName() + " display=" + player.getDisplayName()
                    + " op=" + player.isOp() + " fly=" + player.getAllowFlight() + " velocity=" + player.getVelocity() + " sees=" + sees);
        }
        for (Entity entity : world.getEntities()) {
            System.out.println(entity.getType() + " " + entity.getCustomName() + " at " + entity.getLocation().toVector());
        }
    }
}
