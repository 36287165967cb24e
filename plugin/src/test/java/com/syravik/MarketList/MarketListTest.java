/*
 * Drives the MarketList plug-in end to end through StandInServer. Each test starts from a newly
 * written config and empty list and rep tables, sends command lines as Alice and Bob through run,
 * then checks what they received with got and what the database holds with sql. Because got
 * empties the player's message list, each call sees only the messages since the previous call.
 * Confirmation timeouts, the one-day reputation wait and the weekly clearing are driven by
 * counting server ticks, 20 to a second. Tests that change the config or need a fresh first
 * clearing run call start again, which enables a new plug-in instance.
 */
package com.syravik.MarketList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Each test enables the real plug-in through the stand-in server, against the MariaDB that
 * scripts/database.sh makes ready, and plays it as Alice and Bob do.
 */
class MarketListTest {
    /**
     * 20 ticks a second times 3600 seconds gives 72000; 24 of these make 1728000, the weekly
     * clearing's period.
     */
    private static final int HOUR = 72000; // ticks
    /**
     * The file that JavaPlugin's saveDefaultConfig writes for a plug-in named MarketList; the
     * tests edit it to switch currencies on.
     */
    private static final File CONFIG = new File("plugins/MarketList/config.yml");
    /**
     * The usage line that comes back when the market command declines, for example after a bare
     * /market from a player with no listings.
     */
    private static final String USAGE = "/market [page|help|buy|sell|del|list|listplayer|rep|currency]";

    private StandInServer server;
    private main plugin;

    @BeforeEach
    void enableWithEmptyTables() throws Exception {
        // Deleting first makes onEnable write the jar's config afresh, so one test's config edits
        // do not reach the next.
        CONFIG.delete();
        start();
        // checkDB only creates missing tables, so rows left by earlier tests stay in the database
        // until these deletes.
        sql("DELETE FROM list");
        sql("DELETE FROM rep");
    }

    @AfterEach
    void close() throws SQLException {
        plugin.c.close();
    }

    /** Enables the plug-in on a new server, lets the weekly clearing's first run pass, then Alice and Bob join. */
    private void start() throws Exception {
        // The old connection is kept so it can be closed once the new plug-in has opened its own,
        // leaving one open connection when a test calls start a second time.
        Connection previous = plugin == null ? null : plugin.c;
        server = new StandInServer();
        plugin = (main) server.enable(main.class.getClassLoader());
        if (previous != null) {
            previous.close();
        }
        // runTaskTimer's delay of 0 becomes 1 in BukkitScheduler, so the clearing is due at this
        // first tick; it next runs 1728000 ticks later.
        server.tick();
        run("join Alice", "join Bob");
    }

    /**
     * Lines run one after another. Chat lines take the form "Name /command args"; the other lines,
     * such as join, quit and op, are server actions.
     */
    private void run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    /** What the player has received since the last call, a line each, colour codes removed. */
    private String got(String name) {
        List<String> messages = server.getPlayer(name).messages;
        // ChatColor writes § plus one character, so removing every § and the character after it
        // turns "§aBUY" into "BUY".
        String text = String.join("\n", messages).replaceAll("\u00a7.", "");
        messages.clear();
        return text;
    }

    /** Runs SQL with its values as parameters; returns the rows, if any, a line each, columns joined by |. */
    private String sql(String sql, Object... values) throws SQLException {
        // JDBC parameters are numbered from 1, hence i + 1 below; try-with-resources closes the
        // statement even when an assertion-bound query fails.
        try (PreparedStatement statement = plugin.c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            StringBuilder rows = new StringBuilder();
            // execute is true only for a query with a result set, so DELETE, INSERT and UPDATE
            // return an empty string.
            if (statement.execute()) {
                ResultSet result = statement.getResultSet();
                while (result.next()) {
                    for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                        // A SQL NULL comes back from getString as null, and StringBuilder appends
                        // it as "null", which the assertions expect for empty currency and info.
                        rows.append(i > 1 ? "|" : "").append(result.getString(i));
                    }
                    rows.append('\n');
                }
            }
            return rows.toString();
        }
    }

    @Test
    void enablingCreatesTablesWritesConfigAndRegistersCommands() throws Exception {
        assertTrue(CONFIG.exists());
        assertEquals("list\nrep\n", sql("SHOW TABLES"));
        run("Alice /market help", "Alice /marketadmin help");
        String text = got("Alice");
        assertTrue(text.startsWith("======= MarketList V1.0 by ExampleDev ======="), text);
        assertTrue(text.endsWith("You have no premission to use this commands"), text);
    }

    @Test
    void addingBuyAndSellListings() throws Exception {
        // WOOL:4 resolves to Yellow Wool through the item table. The lower-case gold_ingot names
        // the same item as the first line, so it is refused as a duplicate.
        run("Alice /market buy Gold_Ingot 10", "Alice /market sell WOOL:4 3 fast trade", "Alice /market buy gold_ingot 12");
        assertEquals("BUY List was successfully added!\nSELL List was successfully added!\n"
                + "You can't have more than one list with the same item name!", got("Alice"));
        assertEquals("[MarketList] Alice wants to BUY Gold Ingot for 10!\n"
                + "[MarketList] Alice is now SELLING Yellow Wool for 3!", got("Bob"));
        // The currency is null while currencies are disabled in the default config, and the info
        // keeps its leading space.
        assertEquals("Alice|Gold Ingot|10|null|null|b\nAlice|Yellow Wool|3|null| fast trade|s\n",
                sql("SELECT playerName, itemName, price, currency, info, category FROM list ORDER BY id"));
    }

    @Test
    void addingListingsWithCurrencies() throws Exception {
        // A new start is needed because the config is cached in the running plug-in instance and
        // the MySQL field reads it at construction.
        Files.writeString(CONFIG.toPath(), Files.readString(CONFIG.toPath()).replace("enabled: false", "enabled: true"));
        start();
        run("Alice /market sell Diamond 5 dm cheap", "Alice /market buy Diamond 5 xx", "Alice /market currency");
        String text = got("Alice");
        assertTrue(text.startsWith("SELL List was successfully added!\nCurrency 'xx' doesn't exist!"), text);
        assertTrue(text.endsWith("======= Market List - Currency list =======\n - GD\n - DM"), text);
        assertEquals("[MarketList] Alice is now SELLING Diamond for 5dm!", got("Bob"));
        assertEquals("dm| cheap\n", sql("SELECT currency, info FROM list"));
        // Bob's row is inserted without a currency, so the list shows its price with no currency
        // after it.
        sql("INSERT INTO list (playerName, itemName, price, category, date) VALUES (?, ?, ?, ?, now())", "Bob", "Coal", 2, "b");
        run("Alice /market list");
        String list = got("Alice");
        assertTrue(list.contains("[S] Diamond <5 DM> - Alice") && list.contains("[B] Coal <2> - Bob"), list);
    }

    @Test
    void showingOnePlayersListingOfAnItem() {
        // The owner's name is matched regardless of case. Alice has only a BUY listing for Gold
        // Ingot, so the sell view finds nothing.
        run("Alice /market buy Gold_Ingot 10 fast", "Bob /market buy gold_ingot alice", "Bob /market sell Gold_Ingot Alice");
        assertTrue(got("Bob").endsWith("[B] Gold Ingot - Alice\nPrice : 10\nInfo :  fast\nListing is not available!"));
    }

    @Test
    void showingYourOwnListings() {
        // Alice's own view leaves out Bob's Coal listing, and page 2 of a one-page list is
        // refused.
        run("Alice /market", "Alice /market buy Bread 2", "Bob /market sell Coal 1", "Alice /market", "Alice /market 2");
        assertEquals("You don't have any listing available!\n" + USAGE + "\nBUY List was successfully added!\n"
                + "======= Market List -  Showing 1 lists [1/1] =======\n[B] Bread <2> - Alice\n[End of the List]\n"
                + USAGE + "\nPage not available!", got("Alice").replaceAll("\\[MarketList\\].*\n", ""));
    }

    @Test
    void browsingTheMarket() {
        run("Alice /market buy Gold_Ingot 10", "Alice /market sell Diamond 7", "Bob /market buy Diamond 6");
        got("Alice");
        // With Alice's Gold buy, Alice's Diamond sell and Bob's Diamond buy, "list buy" shows 2,
        // "list Diamond" shows 2 and "listplayer Alice" shows 2.
        String[][] views = {{"list", "3"}, {"list 1", "3"}, {"list buy", "2"}, {"list sell 1", "1"},
            {"list buy diamond", "1"}, {"list sell Diamond 1", "1"}, {"list Diamond", "2"}, {"list Diamond 1", "2"},
            {"list buyplayer Alice", "1"}, {"list sellplayer alice 1", "1"}, {"listplayer Bob", "1"}, {"listplayer Alice 1", "2"}};
        for (String[] view : views) {
            run("Alice /market " + view[0]);
            String text = got("Alice");
            assertTrue(text.startsWith("======= Market List -  Showing " + view[1] + " lists [1/1] =======\n")
                    && text.endsWith("\n[End of the List]"), view[0] + ": " + text);
        }
        run("Alice /market listplayer Bob");
        assertTrue(got("Alice").contains("\n[B] Diamond <6> - Bob\n"));
    }

    @Test
    void pagingShowsEightListingsAPage() throws Exception {
        for (int i = 0; i < 19; i++) {
            sql("INSERT INTO list (playerName, itemName, price, category, date) VALUES (?, ?, ?, ?, now())", "P" + i, "Bread", i, "s");
        }
        run("Alice /market list sell", "Alice /market list sell 3", "Alice /market list sell 4");
        String[] pages = got("Alice").split("\n");
        assertEquals("======= Market List -  Showing 8 lists [1/3] =======", pages[0]);
        assertEquals("Type /market list sell <page> to show other page!", pages[9]);
        assertEquals("======= Market List -  Showing 3 lists [3/3] =======", pages[10]);
        assertEquals("[End of the List]", pages[14]);
        assertEquals("Page not available!", pages[15]);
        assertEquals(16, pages.length);
    }

    @Test
    void deletingListings() throws Exception {
        run("Alice /market buy Coal 1", "Alice /market sell Coal 2", "Alice /market del buy coal", "Alice /market del all");
        // 200 ticks after an unconfirmed "del all", the request lapses with a cancel message and
        // nothing is deleted.
        ticks(200);
        assertEquals("s\n", sql("SELECT category FROM list"));
        assertTrue(got("Alice").endsWith("BUY List was successfully deleted!\n"
                + "Type /market del all once more to confirm!\nDelete all lists command has been canceled!"));
        run("Alice /market del all");
        // The second "del all" comes 199 ticks after the first, inside the window. The tick that
        // follows reaches 200 without a cancel message, as the assertion below shows.
        ticks(199);
        run("Alice /market del all");
        ticks(1);
        assertEquals("", sql("SELECT category FROM list"));
        assertEquals("Type /market del all once more to confirm!\nAll your lists was successfully deleted!", got("Alice"));
    }

    @Test
    void givingAndShowingReputation() throws Exception {
        run("Alice /market rep Bob +", "Bob /market rep Alice -", "Alice /market rep", "Alice /market rep bob", "Alice /market rep rank");
        assertEquals("Thanks for the feedback!\nYou just got new reputation point! Check with /market rep\n"
                + "Your reputation : +0/-1\nbob's reputation : +1/-0\n"
                + "======= Market List -  Top 10 REPUTATION RANK =======\n   1 - Bob +1/-0\n   2 - Alice +0/-1\n"
                + "Don't forget to give reputation to players who trade with you!", got("Alice"));
        assertEquals("Bob|1|0\nAlice|0|1\n", sql("SELECT playerName, plus, min FROM rep ORDER BY id"));
    }

    @Test
    void reputationRulesNotYourselfOnlineOnlyOncePerDay() throws Exception {
        run("Alice /market rep Alice +", "quit Bob", "Alice /market rep Bob +", "join Bob");
        assertEquals("You can't give reputation point to your self!\nPlayer 'Bob' is not online!", got("Alice"));
        run("Alice /market rep Bob +", "Bob /market help");
        // One hour after a point is given, 23 of the 24 hours remain. 23 × 72000 + 1 more ticks
        // puts the retry just past the full day.
        ticks(HOUR);
        run("Alice /market rep Bob +");
        assertTrue(got("Alice").endsWith("Wait 23h 0m 0s before give Bob another Reputation!"));
        ticks(23 * HOUR + 1);
        run("Alice /market rep Bob +");
        assertTrue(got("Alice").endsWith("2\nThanks for the feedback!"));
        assertEquals("2\n", sql("SELECT plus FROM rep WHERE playerName = ?", "Bob"));
    }

    @Test
    void help() {
        run("Alice /market help");
        String text = got("Alice");
        assertTrue(text.contains("/market rep ?") && !text.contains("/market currency") && !text.contains("/marketadmin"), text);
        // Only Bob is made an operator, so only his help includes the admin line.
        run("Alice /market sell ?", "Alice /market del ?", "Alice /market list help", "Alice /market rep ?", "Alice /market what", "op Bob", "Bob /market help");
        text = got("Alice");
        for (String line : new String[] {"/market <sell/buy> <item> <price> [info]", USAGE, "/market del <sell/buy> <item>",
            "/market list <sellplayer/buyplayer> <player>", "/market rep rank - Show rank", "Plugin Market V1.0 by ExampleDev"}) {
            assertTrue(text.contains(line), line);
        }
        assertTrue(got("Bob").contains("/marketadmin help - Shows admin command"));
    }

    @Test
    void adminDeletesAPlayersListingsAndSetsReputation() throws Exception {
        run("Alice /market buy Stone 1", "Alice /market sell Dirt 2");
        got("Bob");
        // The setrep is refused before the op, and the first delete only asks for confirmation.
        run("Bob /marketadmin setrep Alice + 5", "op Bob", "Bob /marketadmin del all Alice");
        // Splitting an empty result gives one element, so a length of 2 means both rows are still
        // there.
        assertEquals(2, sql("SELECT id FROM list").split("\n").length);
        run("Bob /marketadmin del all Alice", "Bob /marketadmin setrep Alice + 5", "Bob /marketadmin setrep Alice - 2");
        assertEquals("You have no premission to use this commands\nType /marketadmin del all <player> once more to confirm!\n"
                + "All Alice's list was successfully deleted!\nAlice's plus Reputation has been set to 5!\n"
                + "Alice's min Reputation has been set to 2!", got("Bob"));
        assertEquals("", sql("SELECT id FROM list"));
        assertEquals("5|2\n", sql("SELECT plus, min FROM rep WHERE playerName = ?", "Alice"));
    }

    @Test
    void tabCompletesItemNames() {
        assertEquals(List.of("White_Wool", "Orange_Wool", "Magenta_Wool", "Light_Blue_Wool", "Yellow_Wool"), server.tab("Alice", "/market buy wool"));
        assertEquals(List.of("Gold_Ingot"), server.tab("Alice", "/market del sell gold"));
    }

    @Test
    void weeklyClearingRemovesListingsOlderThanAWeek() throws Exception {
        run("Alice /market buy Coal 1", "Alice /market sell Coal 1");
        // Only the BUY row is backdated. The new plug-in's first clearing at start's tick removes
        // it.
        sql("UPDATE list SET date = now() - INTERVAL 8 DAY WHERE category = ?", "b");
        start();
        assertEquals("s\n", sql("SELECT category FROM list"));
        sql("UPDATE list SET date = now() - INTERVAL 8 DAY");
        // The last run was at tick 1, so the next one is due at 1728001. After 1727999 more ticks
        // the clock is at 1728000, and the next tick runs the clearing.
        ticks(1728000 - 1);
        assertEquals("s\n", sql("SELECT category FROM list"));
        server.tick();
        assertEquals("", sql("SELECT category FROM list"));
        assertEquals("[MarketList] Last week list entries was removed!", got("Alice"));
    }

    @Test
    void errorAnswers() {
        // The first line names an unknown item, the second an owner who has never joined, and the
        // third has no price.
        run("Alice /market buy Dirtt 5", "Alice /market sell Gold_Ingot Zed", "Alice /market buy Gold_Ingot");
        assertEquals("Item 'Dirtt' doesn't exist!\nPlayer 'Zed' never played on this server!\n"
                + "Command not available! Use /market buy ? to show available commands.", got("Alice"));
    }
}
