/*
 * Runs Proton end to end through a ConsoleServer: each test feeds script lines to handle, and
 * every message sent to a player or the console lands on standard output, which run captures and
 * returns as text. start swaps System.out for a buffer before building the server, so output
 * printed while the plugin loads is caught too, and restore puts the real stream back after each
 * test. Tests then compare exact message lines, or read players, teams and entities through the
 * static Bukkit accessors.
 */
package net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.ConsoleServer;

// Proton loaded by the stand-in's console server and driven by console lines, one test a job of JOBS.md
class ProtonTest {

    /**
     * This is the red refusal line, and the rights tests look for it with contains because an
     * allowed command prints other text instead.
     */
    private static final String REFUSED = "§cYou do not have permission to use this command.";

    private final PrintStream systemOut = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(out, true));
        // Built after the swap so anything printed while the plugin loads from target/classes is
        // captured; each test gets a fresh server.
        server = new ConsoleServer(new File("target/classes"));
    }

    @AfterEach
    void restore() {
        System.setOut(systemOut);
    }

    private String run(String... lines) {
        // Cleared first so the returned text holds only what these lines produced.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString();
    }

    private static Player player(String name) {
        // Name lookup is case-insensitive and gives null for a name that is not online.
        return Bukkit.getPlayer(name);
    }

    private static Team team(String name) {
        return Bukkit.getScoreboardManager().getMainScoreboard().getTeam(name);
    }

    @Test
    void startSavesConfigRegistersEverythingAndSetsUpRanks() throws Exception {
        File config = new File("plugins/Proton/config.yml");
        // Deleted before a fresh server is built, because saving the default config is skipped
        // when the file already exists.
        config.delete();
        out.reset();
        server = new ConsoleServer(new File("target/classes"));
        assertTrue(config.exists());
        assertFalse(out.toString().contains("is not registered properly"));
        run("join Ann", "join Max", "/rank join admin Ann", "/rank join manager Max");
        // Both replies begin with the line to Ann because chat goes to online players in join
        // order and Ann joined first.
        assertTrue(run("Ann: hi").startsWith("[to Ann] §c[ADMIN] "));
        assertTrue(run("Max: hi").startsWith("[to Ann] §5[MANAGER] "));
    }

    @Test
    void joinAndQuitKeepTheTeamAndForgetRankAndVanish() {
        run("join Alice", "/rank join mod Alice", "Alice: /vanish");
        assertEquals(Set.of("Alice"), team("MOD").getEntries());
        run("quit Alice");
        assertTrue(team("MOD").getEntries().isEmpty());
        // Quitting clears the team entry, and rejoining does not bring back the rank or the
        // vanish: the first /vanish hides again and chat shows the DEFAULT prefix.
        assertEquals("[to Alice] §cYou are now vanished from other players.\n[to Alice] §f[DEFAULT] Alice: hi\n",
                run("join Alice", "Alice: /vanish", "Alice: hi"));
        assertEquals("Alice", player("Alice").getPlayerListName());
    }

    @Test
    void chatGoesToEveryoneWithTheRankPrefixInItsColour() {
        run("join Alice", "join Bob", "/rank join mod Alice");
        // The prefix is in the rank colour, then §f switches to white for the name, and the line
        // is sent to every online player.
        assertEquals("[to Alice] §a[MOD] §fAlice: hello\n[to Bob] §a[MOD] §fAlice: hello\n", run("Alice: hello"));
    }

    @Test
    void rankAddMakesARedRankOnce() {
        assertEquals("[to console] Rank vip added.\n[to console] Rank vip already exists.\n[to console] Usage: /rank add <rank>\n",
                run("/rank add vip", "/rank add vip", "/rank add"));
        // #ff0000, which the legacy § codes can only draw as dark red
        assertTrue(run("join Alice", "/rank join vip Alice", "Alice: hi").endsWith("[to Alice] §4[VIP] §fAlice: hi\n"));
    }

    @Test
    void rankRemoveTakesTheRankFromItsHolders() {
        run("join Alice", "/rank join mod Alice");
        // The same command runs twice: the first removes the rank and the second reports it gone.
        assertEquals("[to console] Rank mod removed.\n[to console] Rank mod does not exist.\n", run("/rank remove mod", "/rank remove mod"));
        assertEquals("Alice", player("Alice").getPlayerListName());
    }

    @Test
    void rankJoinGivesTheSenderOrTheNamedPlayerTheRank() {
        run("join Alice", "op Alice");
        // An op who names no player joins the rank themself; the console cannot join itself, so it
        // gets the usage line.
        assertEquals("[to Alice] Added Alice to rank mod\n", run("Alice: /rank join mod"));
        assertEquals("§a[MOD] Alice", player("Alice").getPlayerListName());
        assertEquals("§a[MOD] ", team("MOD").getPrefix());
        assertEquals("[to console] Usage: /rank join <rank> [player]\n", run("/rank join mod"));
        // An unknown rank and an unknown player both fail, and the list name checked afterwards
        // shows Alice kept her rank.
        assertEquals("[to Alice] Rank ghost does not exist.\n[to Alice] Usage: /rank join <rank> [player]\n",
                run("Alice: /rank join ghost", "Alice: /rank join admin Alicia"));
        assertEquals("§a[MOD] Alice", player("Alice").getPlayerListName());
    }

    @Test
    void rankLeaveTakesOnlyARankThePlayerHas() {
        run("join Alice", "/rank join admin Alice");
        assertEquals("[to console] Removed Alice from rank admin\n[to console] Alice does not have rank admin\n",
                run("/rank leave admin Alice", "/rank leave admin Alice"));
        assertEquals("Alice", player("Alice").getPlayerListName());
        assertTrue(team("ADMIN").getEntries().isEmpty());
    }

    @Test
    void rankColorStoresTheNamedColour() {
        run("join Alice", "/rank join mod Alice", "/rank color mod blue");
        assertTrue(run("Alice: hi").startsWith("[to Alice] §9[MOD] "));
        assertEquals("[to console] Invalid color.\n", run("/rank color mod pink"));
    }

    @Test
    void rankRightsFollowTheSendersRank() {
        run("join Nobody", "join Mod", "join Admin", "join Manager", "/rank join mod Mod", "/rank join admin Admin",
                "/rank join manager Manager");
        // The assertions set out these rights: a player with no rank cannot add; a mod can add but
        // cannot recolour or grant manager; a manager can grant admin to others and can add; an
        // admin can remove but cannot join.
        assertTrue(run("Nobody: /rank add a").contains(REFUSED));
        assertFalse(run("Mod: /rank add b").contains(REFUSED));
        assertTrue(run("Mod: /rank color b blue").contains(REFUSED));
        assertTrue(run("Mod: /rank join manager").contains(REFUSED));
        assertFalse(run("Manager: /rank join admin Mod").contains(REFUSED));
        assertTrue(run("Admin: /rank join b").contains(REFUSED));
        assertFalse(run("Admin: /rank remove b").contains(REFUSED));
        assertFalse(run("Manager: /rank add c").contains(REFUSED));
    }

    @Test
    void rankTabCompletesActionsRanksColoursAndPlayers() {
        run("join Alice", "join Bob");
        assertEquals("[add, remove, join, color, leave]\n", run("tab Alice /rank "));
        String ranks = run("tab Alice /rank color ");
        // After color, the second word completes to rank names, not colours.
        assertTrue(ranks.contains("mod") && ranks.contains("manager") && !ranks.contains("blue"));
        assertTrue(run("tab Alice /rank color mod ").contains("dark_purple"));
        // For join, the third word completes to online players in join order.
        assertEquals("[Alice, Bob]\n", run("tab Alice /rank join mod "));
    }

    @Test
    void modChatCommandTogglesForPermissionHolders() {
        run("join Alice");
        assertEquals("[to Alice] " + REFUSED + "\n", run("Alice: /modchat"));
        String on = "[to Alice] §6Mod chat enabled. Your messages will now be visible only to mods, admins, and managers.\n";
        String off = "[to Alice] §6Mod chat disabled. Your messages will now be visible to everyone.\n";
        // The perm line grants proton.modchat. Then on enables mod chat, each bare /modchat
        // toggles it, and an unknown word gets the red hint.
        assertEquals(on + off + on + "[to Alice] §cUnknown mod chat command. Use /modchat <on|off>\n",
                run("perm Alice proton.modchat", "Alice: /modchat on", "Alice: /modchat", "Alice: /modchat", "Alice: /modchat x"));
        assertEquals("[on, off]\n", run("tab Alice /modchat "));
    }

    @Test
    void modChatGoesOnlyToStaff() {
        run("join Alice", "join Bob", "join Carol", "perm Alice proton.modchat", "op Carol", "/rank join mod Alice", "Alice: /modchat on");
        String line = "§6[MOD CHAT] §a[MOD] §fAlice: secret\n";
        assertEquals("[to Alice] " + line + "[to Carol] " + line, run("Alice: secret"));
        // Copied into a HashSet because getOnlinePlayers is unmodifiable and the handler has to be
        // able to drop recipients.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player("Alice"), "secret", new HashSet<>(Bukkit.getOnlinePlayers()));
        Bukkit.getPluginManager().callEvent(event);
        assertEquals(Set.of(player("Alice"), player("Carol")), event.getRecipients());
    }

    @Test
    void vanishHidesFromAllButThemselfStaffAndOps() {
        run("join Alice", "join Bob", "join Carol", "join Dave", "/rank join mod Carol", "op Dave", "Alice: /vanish");
        Player alice = player("Alice");
        // Bob has no rank and is not an op, so only he loses sight of Alice; Alice herself, a mod
        // and an op still see her.
        assertFalse(player("Bob").canSee(alice));
        assertTrue(alice.canSee(alice) && player("Carol").canSee(alice) && player("Dave").canSee(alice));
        assertEquals("[to Alice] §aYou are now visible to other players.\n", run("Alice: /vanish"));
        assertTrue(player("Bob").canSee(alice));
    }

    @Test
    void playerCommandsRefuseTheConsole() {
        // Each player-only command must give the console the same red refusal.
        for (String command : List.of("vanish", "modchat", "fly", "launch", "nick", "npc", "xray")) {
            assertEquals("[to console] §cOnly players can use this command.\n", run("/" + command));
        }
    }

    @Test
    void flyToggles() {
        run("join Alice", "Alice: /fly");
        assertTrue(player("Alice").getAllowFlight());
        run("Alice: /fly");
        assertFalse(player("Alice").getAllowFlight());
    }

    @Test
    void launchSendsThePlayerUp() {
        // list prints entity state, so a velocity of exactly 0, 2, 0 shows that launch replaced
        // the motion rather than adding to it.
        assertTrue(run("join Alice", "Alice: /launch", "list").contains("velocity=0.0,2.0,0.0"));
    }

    @Test
    void nickSetsAndResetsTheNames() {
        run("join Alice", "Alice: /nick Ace");
        assertEquals("Ace", player("Alice").getDisplayName());
        assertEquals("Ace", player("Alice").getPlayerListName());
        run("Alice: /nick");
        assertEquals("Alice", player("Alice").getDisplayName());
        assertEquals("Alice", player("Alice").getPlayerListName());
    }

    @Test
    void npcSpawnsANamedVillager() {
        // Alice stands at 0, 64, 0, so the villager appears where she stands.
        assertTrue(run("join Alice", "Alice: /npc Bob", "list").endsWith("VILLAGER Bob at 0.0,64.0,0.0\n"));
        assertEquals("[to Alice] §eUsage: /npc <name>\n", run("Alice: /npc"));
    }

    @Test
    void xrayAlertsWhileOn() {
        run("join Alice", "join Bob", "Alice: /xray");
        // Only the debris break alerts; the stone break adds no line, so the output is exactly one
        // message.
        assertEquals("[to Alice] §eBob mined a vein of ANCIENT_DEBRIS at 1.0,12.0,3.0!\n",
                run("break Bob ANCIENT_DEBRIS 1 12 3", "break Bob STONE 1 13 3"));
        // After the toggle off, only the disable notice appears and the later break alerts nobody.
        assertEquals("[to Alice] §cXray alerts disabled.\n", run("Alice: /xray", "break Bob DIAMOND_ORE 1 12 3"));
    }
}
