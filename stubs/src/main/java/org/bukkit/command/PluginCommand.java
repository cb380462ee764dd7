// Stand-in for the Paper server: a command that plugin.yml declares, run by the executor the plugin sets.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private TabExecutor executor;
    private TabExecutor completer;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(TabExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabExecutor completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
