/*
 * Handles the market and marketadmin chat commands of a trading plugin. Buy and sell listings are
 * stored in a SQL table named list, and reputation counts in a table named rep. onCommand parses
 * the arguments, turns typed item names into stored names through an ItemName instance, and
 * matches player names against the server's known players. It then either writes through prepared
 * statements on the plugin's connection or calls the display helpers. Display takes two steps:
 * itemLister and repLister fill the shared itemList and repList fields, and itemShower and
 * repShower then page and print them. Confirmation flags and reputation cooldowns live in maps
 * that scheduled Bukkit tasks clear later, and the static weeklyClearing reuses the Statement and
 * plugin captured by the constructor.
 */
package com.syravik.MarketList;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * onCommand checks for both market and marketadmin, and every field below lives across calls on
 * the same instance. Values left by one command are therefore still there when the next one
 * starts.
 */
public class MarketListCommandExecutor implements CommandExecutor {
	
	/**
	 * Turns typed item names, or name:number pairs, into stored item names. onCommand treats a
	 * null result as an unknown item and stops with an error before touching the database.
	 */
	private ItemName itemnamelist;
	
	/**
	 * The plugin instance, which supplies the JDBC connection c, the config and the scheduler used
	 * throughout this class.
	 */
	private main main = null;
	/**
	 * Static copy of the plugin, needed because weeklyClearing is static and cannot reach the
	 * instance field.
	 */
	private static main staticMain = null;
	
	/**
	 * Per-command scratch values. onCommand clears price, currency, playerName and info on entry,
	 * while itemName is assigned on every path before it is read.
	 */
	private String itemName;
	private String playerName;
	private int price;
	private String currency;
	private String info;
	/**
	 * Replaced by itemLister on each call and read by itemShower straight afterwards, so its
	 * contents only belong to the current listing view.
	 */
	private List<ItemListing> itemList = new ArrayList<ItemListing>();
	/**
	 * Filled by repLister with at most ten rows and read by repShower straight afterwards.
	 */
	private List<RepListing> repList = new ArrayList<RepListing>();
	/**
	 * Two-step confirmation for "/market del all". The key is the player's name, and its presence
	 * means a first call is waiting for the second. A scheduled task removes it again after about
	 * ten seconds.
	 */
	private HashMap<String , Boolean> delmap = new HashMap<String , Boolean>();
	/**
	 * Same two-step confirmation for "/marketadmin del all". The key is the admin's name and the
	 * target's, joined by a space.
	 */
	private HashMap<String , Boolean> deladminmap = new HashMap<String , Boolean>();
	/**
	 * Reputation cooldowns. The key is the giver's name, and the value maps each receiver's name
	 * to the seconds left before that giver may rate that receiver again.
	 */
	private HashMap<String , HashMap<String , Integer>> repmap = new HashMap<String , HashMap<String , Integer>>();
	
	/**
	 * Single Statement shared by repLister and weeklyClearing. It is created once in the
	 * constructor from the plugin's connection.
	 */
	private static Statement s = null;
	
	/**
	 * Stores the plugin in both the instance and static fields and prepares the shared Statement.
	 * If createStatement throws, the stack trace is printed and s stays null.
	 */
	public MarketListCommandExecutor(main plugin) {
        this.main = plugin;
        staticMain = plugin;
        itemnamelist = new ItemName();
        try {
			s = plugin.c.createStatement();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the per-call fields, then dispatches on the command name and the first argument.
	 * Handled paths return true. The help forms of buy, sell, del, list and rep, and bare /market,
	 * return false, which makes Bukkit also print the usage text registered for the command.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// These fields outlive each call, so they are cleared first. The later tests currency ==
		// null and playerName == null rely on this reset to mean "nothing matched in this call".
		price = 0;
		currency = null;
		playerName = null;
		info = "";
		final Player player = (Player) sender;
		// Command names are compared ignoring case. Most subcommands also accept a short alias,
		// such as b for buy or s for sell.
		if(cmd.getName().equalsIgnoreCase("market")){
        	// Player commands require the MarketList.default permission. Without it, nothing else
        	// runs.
        	if(!player.hasPermission("MarketList.default")){
        		sender.sendMessage(ChatColor.RED + "You have no premission to use this commands");
        		return true;
        	}
        	// With no arguments the sender sees page 1 of their own listings, 8 per page, across
        	// both categories.
        	if(args.length==0){
        		itemShower(sender, 1, 8, null, null,  player.getName());
				return false;
        	}
        	else if (args[0].equalsIgnoreCase("buy") || args[0].equalsIgnoreCase("b")) {
        		if(args.length > 1){
        			if (args[1].equalsIgnoreCase("?") || args[1].equalsIgnoreCase("help")) {
        				//HELP MESSAGE
        				helpSimple(sender, "buy");
        				return false;
        			}
        			// Accepts "name:number" as well as a plain name. For "35:4" this calls
        			// getItemName("35", 4). The part after the colon goes through
        			// Integer.parseInt; any other form is looked up as a plain name.
        			if(args[1].matches("[^:]*:[0-9]+")){
        				String[] split = args[1].split(":");
        				itemName = itemnamelist.getItemName(split[0], Integer.parseInt(split[1]));
        			}
        			else{
        				itemName = itemnamelist.getItemName(args[1]);
        			}
        			if(itemName == null){
        				sender.sendMessage(ChatColor.RED + "Item '" + args[1] + "' doesn't exist!");
        				return true;
        			}
        			else if (args.length >= 3) {
        				// A third argument made only of digits is a price. Anything else is taken
        				// as a player name, so a player whose name is all digits can't be looked
        				// up through this form.
        				if(args[2].matches("[0-9]+")){
        					price = Integer.parseInt(args[2]);
        					// Checked before the currency, so a duplicate is reported even when
        					// the currency given is wrong.
        					if(multipleItem(sender, itemName, "b")){
        						sender.sendMessage(ChatColor.RED + "You can't have more than one list with the same item name!");
        						return true;
        					}
        					else if (args.length >= 4) {
        						// With currencies on, the fourth argument must match a configured
        						// currency, ignoring case, and it is stored as typed: config gold
        						// with input GOLD stores GOLD.
        						if (main.getConfig().getBoolean("currency.enabled")) {
									List<String> curlist = main.getConfig().getStringList("currency.currency");
									for (String s : curlist){
										if(s.equalsIgnoreCase(args[3])){
											currency = args[3];
										}
									}
									// currency was reset to null on entry, so null here means no
									// configured entry matched.
									if (currency==null) {
										sender.sendMessage(ChatColor.RED + "Currency '" + args[3] + "' doesn't exist!");
										sender.sendMessage("Use " + ChatColor.AQUA + "/market currency" + ChatColor.WHITE + " to check available currency ");
										return true;
									}
									// Joins args[4] onward with a leading space before each word,
									// so the words a and b give " a b". With exactly four
									// arguments, info stays the empty string set on entry.
									if(args.length >= 5){
		        						for (int i = 4; i < args.length; i++){
		        							info += " " + args[i];
		        						}
		        					}
									// Category b and the database's now() fill the last two
									// columns. The sender's own name is the owner, not any name
									// given in the arguments.
									try {
										PreparedStatement insert = main.c.prepareStatement("INSERT INTO list (playerName, itemName, price, currency, info, category, date) VALUES (?, ?, ?, ?, ?, 'b', now())");
										insert.setString(1, player.getName());
										insert.setString(2, itemName);
										insert.setInt(3, price);
										insert.setString(4, currency);
										insert.setString(5, info);
										insert.executeUpdate();
										insert.close();
										sender.sendMessage(ChatColor.GREEN + "BUY List was successfully added!");
										broadcast(player.getName(), itemName, price, currency, "b");
										return true;
									} catch (SQLException e) {
										// A failed insert prints the trace and then falls out of
										// these blocks to the error message at the end of the buy
										// branch.
										e.printStackTrace();
									}      					
								}
								else{
									// With currencies off, every word from args[3] on becomes info
									// and currency stays null. The insert therefore leaves the
									// currency column out.
									for (int i = 3; i < args.length; i++){
		        						info += " " + args[i];
		        					}
									try {
										PreparedStatement insert = main.c.prepareStatement("INSERT INTO list (playerName, itemName, price, info, category, date) VALUES (?, ?, ?, ?, 'b', now())");
										insert.setString(1, player.getName());
										insert.setString(2, itemName);
										insert.setInt(3, price);
										insert.setString(4, info);
										insert.executeUpdate();
										insert.close();
										sender.sendMessage(ChatColor.GREEN + "BUY List was successfully added!");
										broadcast(player.getName(), itemName, price, currency, "b");
										return true;
									} catch (SQLException e) {
										e.printStackTrace();
									}
								}
        					}
        					else if (args.length < 4 && !main.getConfig().getBoolean("currency.enabled")) {
								try {
									PreparedStatement insert = main.c.prepareStatement("INSERT INTO list (playerName, itemName, price, category, date) VALUES (?, ?, ?, 'b', now())");
									insert.setString(1, player.getName());
									insert.setString(2, itemName);
									insert.setInt(3, price);
									insert.executeUpdate();
									insert.close();
									sender.sendMessage(ChatColor.GREEN + "BUY List was successfully added!");
									broadcast(player.getName(), itemName, price, currency, "b");
									return true;
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
        				}
        				else {
        					// Maps the typed name onto the server's stored spelling, ignoring
        					// case. If several names match, the last one in the array wins.
        					OfflinePlayer[] offlinePlayers = main.getServer().getOfflinePlayers();
        					for (OfflinePlayer offplayer : offlinePlayers) {
								if (offplayer.getName().equalsIgnoreCase(args[2])) {
									playerName = offplayer.getName();
								}
							}
        					// Still null means no known player matched. This check is what
        					// separates "never played" from a real name.
        					if(playerName == null){
        						sender.sendMessage(ChatColor.RED + "Player '" + args[2] + "' never played on this server!");
        						return true;
        					}
        					try {
								// Reads the columns by position, in the same layout that
								// itemLister maps into ItemListing.
								PreparedStatement query = main.c.prepareStatement("SELECT * FROM list WHERE playerName = ? AND itemName = ? AND category = 'b'");
								query.setString(1, playerName);
								query.setString(2, itemName);
								ResultSet result = query.executeQuery();
								// next() is called once first so that an empty result can be told
								// apart. The do-while then prints that row before advancing.
								if(result.next()){
									do{
										sender.sendMessage(ChatColor.GOLD + "[B] " + ChatColor.GREEN + result.getString(3)+ " - " + result.getString(2));
										// A null currency column means the listing was saved
										// without one, so only the bare price is shown.
										if(result.getString(5)!=null){
											sender.sendMessage(ChatColor.AQUA + "Price : " + ChatColor.WHITE + result.getInt(4) + " " + result.getString(5));
										}
										else{
											sender.sendMessage(ChatColor.AQUA + "Price : " + ChatColor.WHITE + result.getInt(4));
										}
										sender.sendMessage(ChatColor.AQUA + "Info : " + ChatColor.WHITE + result.getString(6));
									}
									while(result.next());
								}
								else{
									sender.sendMessage(ChatColor.RED + "Listing is not available!");
								}
								query.close();
								return true;
							} catch (SQLException e) {
								e.printStackTrace();
							}
        				}
        			}
        		}
        		// Reached by every buy form that did not return earlier: missing arguments, a bare
        		// price when a currency is required, or a caught SQL error.
        		sender.sendMessage(ChatColor.RED + "Command not available! Use /market buy ? to show available commands.");
				return true;
        	}
        	else if (args[0].equalsIgnoreCase("sell") || args[0].equalsIgnoreCase("s")) {
        		if(args.length > 1){
        			if (args[1].equalsIgnoreCase("?") || args[1].equalsIgnoreCase("help")) {
        				//HELP MESSAGE
        				helpSimple(sender, "sell");
        				return false;
        			}
        			if(args[1].matches("[^:]*:[0-9]+")){
        				String[] split = args[1].split(":");
        				itemName = itemnamelist.getItemName(split[0], Integer.parseInt(split[1]));
        			}
        			else{
        				itemName = itemnamelist.getItemName(args[1]);
        			}
        			if(itemName == null){
        				sender.sendMessage(ChatColor.RED + "Item '" + args[1] + "' doesn't exist!");
        				return true;
        			}
        			else if(args.length >= 3){
        				if(args[2].matches("[0-9]+")){
        					price = Integer.parseInt(args[2]);
        					// Duplicates are counted per category, so the same player can hold one
        					// buy and one sell listing for the same item.
        					if(multipleItem(sender, itemName, "s")){
        						sender.sendMessage(ChatColor.RED + "You can't have more than one list with the same item name!");
        						return true;
        					}
        					else if(args.length >= 4) {
        						// Same currency rule as buy: the fourth argument must be a
        						// configured currency, and the words after it form the info text.
        						if (main.getConfig().getBoolean("currency.enabled")) {
									List<String> curlist = main.getConfig().getStringList("currency.currency");
									for (String s : curlist){
										if(s.equalsIgnoreCase(args[3])){
											currency = args[3];
										}
									}
									if (currency==null) {
										sender.sendMessage(ChatColor.RED + "Currency '" + args[3] + "' doesn't exist!");
										sender.sendMessage("Use " + ChatColor.AQUA + "/market currency" + ChatColor.WHITE + " to check available currency ");
										return true;
									}
									if(args.length >= 5){
		        						for (int i = 4; i < args.length; i++){
		        							info += " " + args[i];
		        						}
		        					}
			      					try {
			      						PreparedStatement insert = main.c.prepareStatement("INSERT INTO list (playerName, itemName, price, currency, info, category, date) VALUES (?, ?, ?, ?, ?, 's', now())");
			      						insert.setString(1, player.getName());
			      						insert.setString(2, itemName);
			      						insert.setInt(3, price);
			      						insert.setString(4, currency);
			      						insert.setString(5, info);
			      						insert.executeUpdate();
			      						insert.close();
			      						sender.sendMessage(ChatColor.GREEN + "SELL List was successfully added!");
			      						broadcast(player.getName(), itemName, price, currency, "s");
			      						return true;
			      					} catch (SQLException e) {
			      						e.printStackTrace();
			      					}      					
								}
								else{
									// With currencies off, args[3] onward become info, e.g. sell
									// wool 5 cheap gives " cheap".
									for (int i = 3; i < args.length; i++){
		        						info += " " + args[i];
		        					}
									try {
			      						PreparedStatement insert = main.c.prepareStatement("INSERT INTO list (playerName, itemName, price, info, category, date) VALUES (?, ?, ?, ?, 's', now())");
			      						insert.setString(1, player.getName());
			      						insert.setString(2, itemName);
			      						insert.setInt(3, price);
			      						insert.setString(4, info);
			      						insert.executeUpdate();
			      						insert.close();
			      						sender.sendMessage(ChatColor.GREEN + "SELL List was successfully added!");
			      						broadcast(player.getName(), itemName, price, currency, "s");
			      						return true;
			      					} catch (SQLException e) {
			      						e.printStackTrace();
			      					}
								}
        					}
        					else if (args.length < 4 && !main.getConfig().getBoolean("currency.enabled")) {
								try {
									PreparedStatement insert = main.c.prepareStatement("INSERT INTO list (playerName, itemName, price, category, date) VALUES (?, ?, ?, 's', now())");
									insert.setString(1, player.getName());
									insert.setString(2, itemName);
									insert.setInt(3, price);
									insert.executeUpdate();
									insert.close();
									sender.sendMessage(ChatColor.GREEN + "SELL List was successfully added!");
									broadcast(player.getName(), itemName, price, currency, "s");
									return true;
								} catch (SQLException e) {
									e.printStackTrace();
								}
        					}
        				}
        				else {
        					// A non-price third argument is a player name, resolved to its stored
        					// spelling before the lookup.
        					OfflinePlayer[] offlinePlayers = main.getServer().getOfflinePlayers();
        					for (OfflinePlayer offplayer : offlinePlayers) {
								if (offplayer.getName().equalsIgnoreCase(args[2])) {
									playerName = offplayer.getName();
								}
							}
        					if(playerName == null){
        						sender.sendMessage(ChatColor.RED + "Player '" + args[2] + "' never played on this server!");
        						return true;
        					}
        					try {
								// Same column layout as the buy lookup; only the category filter
								// and the tag colour differ.
								PreparedStatement query = main.c.prepareStatement("SELECT * FROM list WHERE playerName = ? AND itemName = ? AND category = 's'");
								query.setString(1, playerName);
								query.setString(2, itemName);
								ResultSet result = query.executeQuery();
								if(result.next()){
									do{
										sender.sendMessage(ChatColor.YELLOW + "[S] " + ChatColor.GREEN + result.getString(3)+ " - " + result.getString(2));
										if(result.getString(5)!=null){
											sender.sendMessage(ChatColor.AQUA + "Price : " + ChatColor.WHITE + result.getInt(4) + " " + result.getString(5));
										}
										else{
											sender.sendMessage(ChatColor.AQUA + "Price : " + ChatColor.WHITE + result.getInt(4));
										}
										sender.sendMessage(ChatColor.AQUA + "Info : " + ChatColor.WHITE + result.getString(6));
									}
									while(result.next());
								}
								else{
									sender.sendMessage(ChatColor.RED + "Listing is not available!");
								}
								query.close();
								return true;
							} catch (SQLException e) {
								e.printStackTrace();
							}
        				}
        			}
        		}
        		sender.sendMessage(ChatColor.RED + "Command not available! Use /market sell ? to show available commands.");
				return true;
        	}
        	else if (args[0].equalsIgnoreCase("del") || args[0].equalsIgnoreCase("d")) {
        		if(args.length > 1){
        			if (args[1].equalsIgnoreCase("?") || args[1].equalsIgnoreCase("help")) {
        				//HELP MESSAGE
        				helpSimple(sender, "del");
        				return false;
        			}
        			else if (args[1].equalsIgnoreCase("all")) {
        				// First call: mark the deletion as pending and schedule a one-shot task
        				// 200 ticks later, about ten seconds at Bukkit's 20 ticks per second. That
        				// task clears the mark and tells the sender the deletion was cancelled.
        				if(!delmap.containsKey(player.getName())){
        					delmap.put(player.getName(), true);
        					main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
        						public void run() {
        							if(delmap.containsKey(player.getName())){
        								delmap.remove(player.getName());
        								sender.sendMessage(ChatColor.RED + "Delete all lists command has been canceled!");
        							}
        						}
        					}, 200l);
        					sender.sendMessage(ChatColor.GREEN + "Type /market del all once more to confirm!");
        					return true;
        				}
        				// Second call while the mark is still present: deletes every listing of
        				// the sender, in both categories.
        				try {
							PreparedStatement delete = main.c.prepareStatement("DELETE FROM list WHERE playerName = ?");
							delete.setString(1, player.getName());
							delete.executeUpdate();
							delete.close();
							// Removing the mark here keeps the scheduled task from printing its
							// cancel message after a successful delete. It also lets a later del
							// all start a fresh confirmation.
							delmap.remove(player.getName());
							sender.sendMessage(ChatColor.GREEN + "All your lists was successfully deleted!");
							return true;
						} catch (SQLException e) {
							e.printStackTrace();
						}
        			}
        			else if (args[1].equalsIgnoreCase("buy") || args[1].equalsIgnoreCase("b")){
        				if(args.length > 2){
        					if(args[2].matches("[^:]*:[0-9]+")){
                				String[] split = args[2].split(":");
                				itemName = itemnamelist.getItemName(split[0], Integer.parseInt(split[1]));
                			}
                			else{
                				itemName = itemnamelist.getItemName(args[2]);
                			}
                			if(itemName == null){
                				sender.sendMessage(ChatColor.RED + "Item '" + args[2] + "' doesn't exist!");
                				return true;
                			}
        					try {
								// Deletes only the sender's own row, because the sender's name is
								// bound, not a name given in the arguments.
								PreparedStatement delete = main.c.prepareStatement("DELETE FROM list WHERE playerName = ? AND itemName = ? AND category = 'b'");
								delete.setString(1, player.getName());
								delete.setString(2, itemName);
								delete.executeUpdate();
								delete.close();
								sender.sendMessage(ChatColor.GREEN + "BUY List was successfully deleted!");
								return true;
							} catch (SQLException e) {
								e.printStackTrace();
							}
        				}
        			}
        			else if (args[1].equalsIgnoreCase("sell") || args[1].equalsIgnoreCase("s")){
        				if(args.length > 2){
        					if(args[2].matches("[^:]*:[0-9]+")){
                				String[] split = args[2].split(":");
                				itemName = itemnamelist.getItemName(split[0], Integer.parseInt(split[1]));
                			}
                			else{
                				itemName = itemnamelist.getItemName(args[2]);
                			}
                			if(itemName == null){
                				sender.sendMessage(ChatColor.RED + "Item '" + args[2] + "' doesn't exist!");
                				return true;
                			}
        					try {
								// Removes the sender's sell listing of the item; any buy listing
								// of the same item is kept.
								PreparedStatement delete = main.c.prepareStatement("DELETE FROM list WHERE playerName = ? AND itemName = ? AND category = 's'");
								delete.setString(1, player.getName());
								delete.setString(2, itemName);
								delete.executeUpdate();
								delete.close();
								sender.sendMessage(ChatColor.GREEN + "SELL List was successfully deleted!");
								return true;
							} catch (SQLException e) {
								e.printStackTrace();
							}
        				}
        			}
        		}
        		// Reached by del with no second word, an unknown second word, buy or sell without
        		// an item, or a caught SQL error.
        		sender.sendMessage(ChatColor.RED + "Command not available! Use /market del ? to show available commands.");
				return true;
        	}
        	else if (args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("l")) {
        		if(args.length > 1){
        			if (args[1].equalsIgnoreCase("?") || args[1].equalsIgnoreCase("help")) {
        				//HELP MESSAGE
        				helpSimple(sender, "list");
        				return false;
        			}
        			else if(args[1].matches("[0-9]+")){
        				itemShower(sender, Integer.parseInt(args[1]), 8, null, null, null);
        				return true;
        			}
        			else if (args[1].equalsIgnoreCase("buy") || args[1].equalsIgnoreCase("b")){
	        			if(args.length > 2){
	        				// After buy, digits mean a page of all buy listings; any other word is
	        				// an item filter.
	        				if(args[2].matches("[0-9]+")){
	        					itemShower(sender, Integer.parseInt(args[2]), 8, "b", null, null);
	        					return true;
	        				}
	        				else{
	        					if(args[2].matches("[^:]*:[0-9]+")){
	                				String[] split = args[2].split(":");
	                				itemName = itemnamelist.getItemName(split[0], Integer.parseInt(split[1]));
	                			}
	                			else{
	                				itemName = itemnamelist.getItemName(args[2]);
	                			}
	                			if(itemName == null){
	                				sender.sendMessage(ChatColor.RED + "Item '" + args[2] + "' doesn't exist!");
	                				return true;
	                			}
	                			// A fourth argument that is not digits reaches the bare return
	                			// below and prints nothing.
	                			if(args.length > 3){
	                				if(args[3].matches("[0-9]+")){
	                					itemShower(sender, Integer.parseInt(args[3]), 8, "b", itemName, null);
	                					return true;
	                				}
	                			}
	                			else{
	                				itemShower(sender, 1, 8, "b", itemName, null);
	        						return true;
	                			}
	                			return true;
	        				}
	        			}
	        			else{
	        				itemShower(sender, 1, 8, "b", null, null);
	        				return true;
	        			}
	        		}
	        		else if (args[1].equalsIgnoreCase("sell") || args[1].equalsIgnoreCase("s")){
	        			if(args.length > 2){
	        				if(args[2].matches("[0-9]+")){
	        					itemShower(sender, Integer.parseInt(args[2]), 8, "s", null, null);
	        					return true;
	        				}
	        				else{
	        					if(args[2].matches("[^:]*:[0-9]+")){
	                				String[] split = args[2].split(":");
	                				itemName = itemnamelist.getItemName(split[0], Integer.parseInt(split[1]));
	                			}
	                			else{
	                				itemName = itemnamelist.getItemName(args[2]);
	                			}
	                			if(itemName == null){
	                				sender.sendMessage(ChatColor.RED + "Item '" + args[2] + "' doesn't exist!");
	                				return true;
	                			}
	                			// As with buy, a non-numeric page ends at the bare return without
	                			// output.
	                			if(args.length > 3){
	                				if(args[3].matches("[0-9]+")){
	                					itemShower(sender, Integer.parseInt(args[3]), 8, "s", itemName, null);
	                					return true;
	                				}
	                			}
	                			else{
	                				itemShower(sender, 1, 8, "s", itemName, null);
	        						return true;
	                			}
	                			return true;
	        				}
	        			}
	        			else{
	        				itemShower(sender, 1, 8, "s", null, null);
	        				return true;
	        			}
	        		}
        			else if (args[1].equalsIgnoreCase("buyplayer") || args[1].equalsIgnoreCase("bp")){
        				if(args.length > 2){
        					OfflinePlayer[] offlinePlayers = main.getServer().getOfflinePlayers();
        					for (OfflinePlayer offplayer : offlinePlayers) {
        						if (offplayer.getName().equalsIgnoreCase(args[2])) {
        							playerName = offplayer.getName();
        						}
        					}
        					if(playerName == null){
        						sender.sendMessage(ChatColor.RED + "Player '" + args[2] + "' never played on this server!");
        						return true;
        					}
        					// A non-numeric page argument returns without printing anything.
        					if(args.length > 3){
        						if(args[3].matches("[0-9]+")){
        							itemShower(sender, Integer.parseInt(args[3]), 8, "b", null, playerName);
        							return true;
        						}
        					}
        					else{
        						itemShower(sender, 1, 8, "b", null, playerName);
        						return true;
        					}
        					return true;
        				}
        			}
        			else if (args[1].equalsIgnoreCase("sellplayer") || args[1].equalsIgnoreCase("sp")){
        				if(args.length > 2){
        					OfflinePlayer[] offlinePlayers = main.getServer().getOfflinePlayers();
        					for (OfflinePlayer offplayer : offlinePlayers) {
        						if (offplayer.getName().equalsIgnoreCase(args[2])) {
        							playerName = offplayer.getName();
        						}
        					}
        					if(playerName == null){
        						sender.sendMessage(ChatColor.RED + "Player '" + args[2] + "' never played on this server!");
        						return true;
        					}
        					if(args.length > 3){
        						if(args[3].matches("[0-9]+")){
        							itemShower(sender, Integer.parseInt(args[3]), 8, "s", null, playerName);
        							return true;
        						}
        					}
        					else{
        						itemShower(sender, 1, 8, "s", null, playerName);
        						return true;
        					}
        					return true;
        				}
        			}
        			else{
	        			if(args[1].matches("[^:]*:[0-9]+")){
	        				String[] split = args[1].split(":");
	        				itemName = itemnamelist.getItemName(split[0], Integer.parseInt(split[1]));
	        			}
	        			else{
	        				itemName = itemnamelist.getItemName(args[1]);
	        			}
	        			if(itemName == null){
	        				sender.sendMessage(ChatColor.RED + "Item '" + args[1] + "' doesn't exist!");
	        				return true;
	        			}
	        			// A non-numeric page here does not return inside this block; it falls
	        			// through to the error message after the list branch.
	        			if(args.length > 2){
	        				if(args[2].matches("[0-9]+")){	
	        					itemShower(sender, Integer.parseInt(args[2]), 8, null, itemName, null);
	        					return true;
	        				}
	        			}
	        			else{
	        				itemShower(sender, 1, 8, null, itemName, null);
	        				return true;
	        			}
        			}
	        	}
	        	else if(args.length == 1){
	        		itemShower(sender, 1, 8, null, null, null);
	        		return true;
	        	}
	        	// Reached by buyplayer or sellplayer without a name, and by list <item> followed
	        	// by a non-numeric page.
	        	sender.sendMessage(ChatColor.RED + "Command not available! Use /market list to show available commands.");
				return true;
        	}
        	else if (args[0].equalsIgnoreCase("listplayer") || args[0].equalsIgnoreCase("lp")) {
        		if(args.length > 1){
        			OfflinePlayer[] offlinePlayers = main.getServer().getOfflinePlayers();
        			for (OfflinePlayer offplayer : offlinePlayers) {
						if (offplayer.getName().equalsIgnoreCase(args[1])) {
							playerName = offplayer.getName();
						}
					}
					if(playerName == null){
						sender.sendMessage(ChatColor.RED + "Player '" + args[1] + "' never played on this server!");
						return true;
					}
					// A non-numeric page ends at the bare return below without output.
					if(args.length > 2){
						if(args[2].matches("[0-9]+")){
        					itemShower(sender, Integer.parseInt(args[2]), 8, null, null, playerName);
        					return true;
        				}
					}
					else{
						itemShower(sender, 1, 8, null, null, playerName);
						return true;
					}
					return true;
        		}
        		sender.sendMessage(ChatColor.RED + "Command not available! Use /market help to show available commands.");
				return true;
        	}
        	else if (args[0].equalsIgnoreCase("currency") || args[0].equalsIgnoreCase("c")) {
        		if(args.length >= 1){
        			sender.sendMessage("======= " + ChatColor.BLUE + "Market List " + ChatColor.WHITE + "- Currency list =======");
        			List<String> curlist = main.getConfig().getStringList("currency.currency");
					for (String s : curlist){
						sender.sendMessage(ChatColor.AQUA + " - " + s);
					}
					return true;
        		}
        		sender.sendMessage(ChatColor.RED + "Command not available! Use /market help to show available commands.");
				return true;
        	}
        	else if (args[0].equalsIgnoreCase("rep") || args[0].equalsIgnoreCase("r")) {
        		if(args.length > 1){
        			if (args[1].equalsIgnoreCase("?") || args[1].equalsIgnoreCase("help")) {
        				helpSimple(sender, "rep");
        				return false;
        			}
	        		else if (args.length > 2) {
						Player receiver = null;
	        			// The receiver must be online. receiver and playerName are set together,
	        			// so receiver is non-null whenever playerName is.
	        			for (Player olplayer : main.getServer().getOnlinePlayers()) {
							if (olplayer.getName().equalsIgnoreCase(args[1])) {
								playerName = olplayer.getName();
								receiver = olplayer;
							}
						}
	        			if(playerName == null){
	        				sender.sendMessage(ChatColor.RED + "Player '" + args[1] + "' is not online!");
	        				return true;
	        			}
						else if(playerName.equalsIgnoreCase(player.getName())){
							sender.sendMessage(ChatColor.RED + "You can't give reputation point to your self!");
	        				return true;
	        			}
						else if (args[2].equalsIgnoreCase("+") || args[2].equalsIgnoreCase("-")){
							// A giver's cooldown map is created the first time they give and stays
							// in repmap for the life of this executor.
							if(!repmap.containsKey(player.getName())){
								HashMap<String, Integer> target = new HashMap<String, Integer>();
								target.put("", 0);
								repmap.put(player.getName(), target);
							}
							final HashMap<String, Integer> target = repmap.get(player.getName());
							// No entry for this receiver means no cooldown is running, so the
							// point may be given.
							if (!target.containsKey(playerName)) {
								String point = "";
								// point names the column, plus or min. Only these two fixed words
								// are spliced into the SQL text below.
								if (args[2].equalsIgnoreCase("+")) {
									point = "plus";
								}
								else if (args[2].equalsIgnoreCase("-")) {
									point = "min";
								}
								try {
									PreparedStatement query = main.c.prepareStatement("SELECT * FROM rep WHERE playerName=?");
									query.setString(1, playerName);
									ResultSet result = query.executeQuery();
									// No rep row yet: insert one with only the chosen column set
									// to 1.
									if(!result.next()){
										PreparedStatement insert = main.c.prepareStatement("INSERT INTO rep (playerName," + point + ") VALUE (?, 1 )");
										insert.setString(1, playerName);
										insert.executeUpdate();
										insert.close();
									}
									else{
										// Reads the chosen column by name and writes it back one
										// higher, e.g. plus 4 becomes 5. The new total is also
										// sent to the giver as a bare number.
										int newTotal = result.getInt(point) + 1;
										sender.sendMessage(newTotal+"");
										PreparedStatement update = main.c.prepareStatement("UPDATE rep SET " + point + "=? WHERE playerName=?");
										update.setInt(1, newTotal);
										update.setString(2, playerName);
										update.executeUpdate();
										update.close();
									}
									query.close();
									// Both players are told only after the database step has
									// succeeded.
									receiver.sendMessage(ChatColor.GREEN + "You just got new reputation point! Check with /market rep");
									sender.sendMessage(ChatColor.GREEN + "Thanks for the feedback!");
								} catch (SQLException e) {
									// On a SQL failure no cooldown entry is set, so the giver may
									// try again straight away.
									e.printStackTrace();
									sender.sendMessage(ChatColor.RED + "Command not available! Use /market rep ? to show available commands.");
									return true;
								}
								// Starts a 24-hour cooldown of 86400 seconds for this giver and
								// receiver pair, once the rep is recorded.
								target.put(playerName, 86400);
								// the task keeps its own receiver: onCommand resets playerName for later commands
								final String receiverName = playerName;
								// counts the cooldown down once per second
								new BukkitRunnable() {  
		                    		@Override
		                    		public void run() {
		                    			// Once the entry reaches 0 it is removed, which lets this
		                    			// giver rate this receiver again, and the timer task stops
		                    			// itself.
		                    			if(target.get(receiverName)!=null){
		                    				if(target.get(receiverName) <= 0){
		                    					target.remove(receiverName);
		                    					this.cancel();
		                    				}
		                    				else{
		                    					target.put(receiverName, target.get(receiverName)-1);
		                    				}
		                    			}
		                    		}
		                    	}.runTaskTimer(main, 0, 20);
								return true;
							}
							else{
								// Turns the remaining seconds into hours, minutes and seconds. For
								// example, 3725 gives 3725/60/60 = 1h, 3725/60%60 = 2m and 3725%60
								// = 5s.
								sender.sendMessage(ChatColor.RED + "Wait " + (target.get(playerName)/60/60) + "h " + (target.get(playerName)/60%60) + "m " + (target.get(playerName)%60) + "s before give " + playerName + " another Reputation!");
								return true;
							}
						}
						// Reached when the third argument is neither + nor -.
						sender.sendMessage(ChatColor.RED + "The proper use of this command is /market rep <player_name> <+/->!");
        				return true;
	        		}
        			else if (args[1].equalsIgnoreCase("rank")){
        				repShower(sender);
        				return true;
        			}
	        		else{
	        			// Unlike the other lookups, playerName keeps the text as typed, so the rep
	        			// query uses the typed spelling.
	        			OfflinePlayer[] offlinePlayers = main.getServer().getOfflinePlayers();
	        			for (OfflinePlayer offplayer : offlinePlayers) {
							if (offplayer.getName().equalsIgnoreCase(args[1])) {
								playerName = args[1];
							}
						}
	        			if(playerName == null){
	        				sender.sendMessage(ChatColor.RED + "Player '" + args[1] + "' never played on this server!");
	        				return true;
	        			}
	        			try {
							PreparedStatement query = main.c.prepareStatement("SELECT * FROM rep WHERE playerName=?");
							query.setString(1, playerName);
							ResultSet result = query.executeQuery();
							// No row means the player was never rated. The query is closed before
							// returning because the close further down is not reached on this
							// path.
							if(!result.next()){
								sender.sendMessage(ChatColor.RED + "Player " + playerName + " don't have any reputation point!");
								query.close();
								return true;
							}
							do {			
								sender.sendMessage(ChatColor.YELLOW + playerName + ChatColor.WHITE + "'s reputation : "
		        						+ ChatColor.GREEN + "+" + result.getInt("plus") + ChatColor.WHITE + "/" + ChatColor.RED + "-" + result.getInt("min"));
		        			} while (result.next());
							query.close();
							return true;
		        		} catch (SQLException e) {
		        			e.printStackTrace();
		        		}
	        		}
        		}
        		else{
        			// Bare rep looks up the sender's own row by their name.
        			try {
						PreparedStatement query = main.c.prepareStatement("SELECT * FROM rep WHERE playerName=?");
						query.setString(1, player.getName());
						ResultSet result = query.executeQuery();
						if(!result.next()){
							sender.sendMessage(ChatColor.RED + "You don't have any reputation point!");
							query.close();
							return true;
						}
						do {
							sender.sendMessage("Your reputation : "
			        						+ ChatColor.GREEN + "+" + result.getInt("plus") + ChatColor.WHITE + "/" + ChatColor.RED + "-" + result.getInt("min"));
			        	} 
						while (result.next());
						query.close();
						return true;
					} catch (SQLException e) {
						e.printStackTrace();
					}	
        		}
				// Reached when one of the rep lookups above threw.
				sender.sendMessage(ChatColor.RED + "Command not available! Use /market rep ? to show available commands.");
				return true;
        	}
        	else if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h") || args[0].equalsIgnoreCase("?")) {
        		helpSimple(sender, "main");
        		return true;
        	}
        	else if(args[0].matches("[0-9]+")){
        		itemShower(sender, Integer.parseInt(args[0]), 8, null, null, player.getName());
				return true;
        	}
        	else{
    			sender.sendMessage(ChatColor.BLUE + "Plugin Market V1.0 by ExampleDev");
    			sender.sendMessage("Ketik " + ChatColor.AQUA + "/market help" + ChatColor.WHITE + " untuk bantuan command");
				return true;
	        }
        }
        else if(cmd.getName().equalsIgnoreCase("marketadmin")){
        	if(player.hasPermission("MarketList.admin")){
                main.getLogger().info("Admin Works");
        		if(args.length == 0){
	        		sender.sendMessage(ChatColor.RED + "Command not available! Use /market help to show available commands.");
	        		return true;
	        	}
	        	else if (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help")) {
	        		helpSimple(sender, "admin");
	        		return true;
	        	}
	        	else if(args[0].equalsIgnoreCase("del")){
	        		// Only del all <player> is accepted. Shorter or other del forms end at the
	        		// error message after this block.
	        		if(args.length > 1 && args[1].equalsIgnoreCase("all")){
	        			if(args.length > 2){
		        			OfflinePlayer[] offlinePlayers = main.getServer().getOfflinePlayers();
		        			for (OfflinePlayer offplayer : offlinePlayers) {
								if (offplayer.getName().equalsIgnoreCase(args[2])) {
									// Keeps the typed spelling, so the delete matches rows by the
									// name as typed.
									playerName = args[2];
								}
							}
		        			if(playerName == null){
		        				sender.sendMessage(ChatColor.RED + "Player '" + args[2] + "' never played on this server!");
			        			return true;
		        			}
		        			// The pending flag is keyed by the admin and the target, so only a
		        			// confirming call that names the same player deletes.
		        			final String pending = player.getName() + " " + playerName;
		        			// Uses the same 200-tick window as the player's own del all. The task
		        			// captures pending, so it clears only this admin and target pair.
		        			if(!deladminmap.containsKey(pending)){
		        				deladminmap.put(pending, true);
		        				main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
		    						public void run() {
		    							if(deladminmap.containsKey(pending)){
		    								deladminmap.remove(pending);
		    								sender.sendMessage(ChatColor.RED + "Delete all player's list command has been canceled!");
		    							}
		    						}
		    					}, 200l);
		        				sender.sendMessage(ChatColor.GREEN + "Type /marketadmin del all <player> once more to confirm!");
		        				return true;
		        			}
		        			// Deletes every listing of the target, in both categories.
		        			try {
								PreparedStatement delete = main.c.prepareStatement("DELETE FROM list WHERE playerName = ?");
								delete.setString(1, playerName);
								delete.executeUpdate();
								delete.close();
								// Clearing the pair stops the scheduled task from announcing a
								// cancellation after the delete.
								deladminmap.remove(pending);
								sender.sendMessage(ChatColor.GREEN + "All " + playerName + "'s list was successfully deleted!");
								return true;
							} catch (SQLException e) {
								e.printStackTrace();
							}
	        			}
	        		}
	        		sender.sendMessage(ChatColor.RED + "Command not available! Use /market help to show available commands.");
					return true;
	        	}
	        	else if(args[0].equalsIgnoreCase("setrep")){
	        		if(args.length > 1){
	        			String point = "";
	        			if(args.length > 2){
	        				OfflinePlayer[] offlinePlayers = main.getServer().getOfflinePlayers();
			        		for (OfflinePlayer offplayer : offlinePlayers) {
								if (offplayer.getName().equalsIgnoreCase(args[1])) {
									playerName = args[1];
								}
							}
			        		if(playerName == null){
			        			sender.sendMessage(ChatColor.RED + "Player '" + args[1] + "' never played on this server!");
			        			return true;
		        			}
		        			// Only + or - select a column. Any other sign skips to the usage
		        			// message.
		        			if(args[2].equalsIgnoreCase("+")||args[2].equalsIgnoreCase("-")){
		        				if(args[2].equalsIgnoreCase("+")){
									point = "plus";
								}
								else if (args[2].equalsIgnoreCase("-")) {
									point = "min";
								}
								// The amount must be all digits, so negative values are refused
								// and end at the usage message.
								if(args.length > 3 && args[3].matches("[0-9]+")){
		    						try {
		    							PreparedStatement query = main.c.prepareStatement("SELECT * FROM rep WHERE playerName=?");
		    							query.setString(1, playerName);
		    							ResultSet result = query.executeQuery();
										// Without an existing row, a new one is created holding
										// the amount in the chosen column.
										if(!result.next()){
											PreparedStatement insert = main.c.prepareStatement("INSERT INTO rep (playerName," + point + ") VALUE (?, ? )");
											insert.setString(1, playerName);
											insert.setInt(2, Integer.parseInt(args[3]));
											insert.executeUpdate();
											insert.close();
										}
										else{
											PreparedStatement update = main.c.prepareStatement("UPDATE rep SET " + point + "=? WHERE playerName=?");
											update.setInt(1, Integer.parseInt(args[3]));
											update.setString(2, playerName);
											update.executeUpdate();
											update.close();
										}
										query.close();
										sender.sendMessage(ChatColor.GREEN + playerName + "'s " + point + " Reputation has been set to " + Integer.parseInt(args[3]) + "!");
										return true;
									} catch (SQLException e) {
										e.printStackTrace();
									}
		    					}
		        			}
	        			}
	        			// Reached for a missing or wrong sign, a missing or non-digit amount, or a
	        			// caught SQL error.
	        			sender.sendMessage(ChatColor.RED + "The proper use of this command is /marketadmin setrep <player_name> <+/-> <rep_amount>!");
						return true;
	        		}
	        		// setrep was given no further arguments.
	        		sender.sendMessage(ChatColor.RED + "Command not available! Use /market help to show available commands.");
					return true;
	        	}
	        	// Any other admin subcommand prints the same banner as the player command.
	        	sender.sendMessage(ChatColor.BLUE + "Plugin Market V1.0 by ExampleDev");
    			sender.sendMessage("Ketik " + ChatColor.AQUA + "/market help" + ChatColor.WHITE + " untuk bantuan command");
				return true;
        	}
        	else{
        		sender.sendMessage(ChatColor.RED + "You have no premission to use this commands");
        		return true;
        	}
	    }
		// Only reached when the command name is neither market nor marketadmin. False makes Bukkit
		// print that command's usage.
		return false; 
	}
	
	/**
	 * Loads listings matching the filters into itemList, newest first by date. category narrows
	 * the result to b or s, and an item name takes precedence over a player name when both are
	 * given. It returns false only when the query finds nothing, after telling the sender. A
	 * thrown exception is printed and the method still returns true, with itemList empty or partly
	 * filled.
	 */
	public boolean itemLister(CommandSender sender, String category, String itemName, String playerName){
		// A fresh list on each call keeps the rows of an earlier view from carrying over.
		itemList = new ArrayList<ItemListing>();		
		try {
			ResultSet result = null;
			PreparedStatement query;
			if(category!=null){
				if(itemName != null){
					query = main.c.prepareStatement("SELECT * FROM list WHERE category = ? AND itemName = ? ORDER BY date DESC");
					query.setString(1, category);
					query.setString(2, itemName);
				}
				else if(playerName != null){
					query = main.c.prepareStatement("SELECT * FROM list WHERE category = ? AND playerName = ? ORDER BY date DESC");
					query.setString(1, category);
					query.setString(2, playerName);
				}
				else{
					query = main.c.prepareStatement("SELECT * FROM list WHERE category = ? ORDER BY date DESC");
					query.setString(1, category);
				}
			}
			else{
				if(itemName != null){
					query = main.c.prepareStatement("SELECT * FROM list WHERE itemName = ? ORDER BY date DESC");
					query.setString(1, itemName);
				}
				else if(playerName != null){
					query = main.c.prepareStatement("SELECT * FROM list WHERE playerName = ? ORDER BY date DESC");
					query.setString(1, playerName);
				}
				else{
					query = main.c.prepareStatement("SELECT * FROM list ORDER BY date DESC");
				}
			}
			// Six query shapes are possible: the category filter on or off, combined with an item
			// filter, a player filter or no filter.
			result = query.executeQuery();
			if(!result.next()){
				query.close();
				// The own-listings wording is used when the player filter equals the sender's
				// name, ignoring case, as with bare /market.
				if (playerName != null && playerName.equalsIgnoreCase(sender.getName())){
					sender.sendMessage(ChatColor.RED + "You don't have any listing available!");
					return false;
				}
				else{
					sender.sendMessage(ChatColor.RED + "Market List is not available for the moment!");
					return false;
				}
			}
			ItemListing item;
			do {
				item = new ItemListing();
				// Columns by position: 2 player, 3 item, 4 price, 5 currency, 6 info and 7
				// category. Column 1 is not read.
				item.playerName = result.getString(2);
				item.itemName = result.getString(3);
				item.price = result.getInt(4);
				item.currency = result.getString(5);
				item.info = result.getString(6);
				item.category = result.getString(7);
				itemList.add(item);
			} 
			while (result.next());
			query.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		  return true;
	}
	
	/**
	 * Prints one page of itemList. originalCount keeps the original page size for the start offset,
	 * while count shrinks to what the page actually holds. For example, 19 listings at 8 per page
	 * give pagecount 3, and page 3 starts at index 16 and shows 19-16 = 3 lines.
	 */
	public void itemShower(CommandSender sender, int page, int count, String category, String itemName, String playerName){
		// When itemLister returns false it has already sent its message, so nothing more is
		// printed.
		if (itemLister(sender, category, itemName, playerName)) {
			// Rounds up, so 16 listings at 8 per page give exactly 2 pages and 17 give 3. An empty
			// list gives 0 pages, and no page then passes the range check.
			int pagecount = (int) Math.ceil((double)itemList.size()/count);
			if (page>0 && page<=pagecount) {
				int originalCount = count;
				// With fewer listings than one page, only page 1 passes the range check anyway,
				// and count drops to the list size, e.g. 5 listings show 5 lines.
				if(itemList.size()<count){
					page = 1;
					count = itemList.size();
				}
				// On any page that is full, the difference is at least count and nothing changes:
				// with 19 listings, page 2 has 19-8 = 11, so it still shows 8.
				if (itemList.size() - (page-1)*count < count) {
					count = itemList.size() - (page-1)*count;
				}
				sender.sendMessage("======= " + ChatColor.BLUE + "Market List " + ChatColor.WHITE + "-  Showing " 
						 + ChatColor.AQUA + count + ChatColor.WHITE + " lists [" + page + "/" + pagecount + "] =======");
				// start uses the original page size, so page 2 always begins at index 8 even when
				// count has shrunk.
				int start = (page-1)*originalCount;
				// The i != itemList.size() test also stops the loop at the end of the list.
				for (int i = start; i < start+count && i != itemList.size(); i++){
					// Category b prints as a gold [B] line. Any other stored category prints as a
					// yellow [S] line.
					if(itemList.get(i).category.equalsIgnoreCase("b")){
						// With currencies enabled, the currency is shown in upper case next to the
						// price, unless the listing was stored without one.
						if(main.getConfig().getBoolean("currency.enabled") && itemList.get(i).currency != null){
							sender.sendMessage(ChatColor.GOLD + "[B] " + ChatColor.DARK_AQUA + itemnamelist.getItemName(itemList.get(i).itemName) + " <" 
									+ itemList.get(i).price + " " + itemList.get(i).currency.toUpperCase() + ">" + " - " + ChatColor.DARK_GREEN + itemList.get(i).playerName);
						}
						else{
							sender.sendMessage(ChatColor.GOLD + "[B] " + ChatColor.DARK_AQUA + itemnamelist.getItemName(itemList.get(i).itemName) + " <" 
									+ itemList.get(i).price + ">" + " - " + ChatColor.DARK_GREEN + itemList.get(i).playerName);
						}
					}
					else{
						if(main.getConfig().getBoolean("currency.enabled") && itemList.get(i).currency != null){
							sender.sendMessage(ChatColor.YELLOW + "[S] " + ChatColor.AQUA + itemnamelist.getItemName(itemList.get(i).itemName) + " <" 
									+ itemList.get(i).price + " " + itemList.get(i).currency.toUpperCase() + ">" + " - " + ChatColor.GREEN + itemList.get(i).playerName);
						}
						else{
							sender.sendMessage(ChatColor.YELLOW + "[S] " + ChatColor.AQUA + itemnamelist.getItemName(itemList.get(i).itemName) + " <" 
									+ itemList.get(i).price + ">" + " - " + ChatColor.GREEN + itemList.get(i).playerName);
						}
					}
				}
				// Pages other than the last end with a hint for reaching another page instead of
				// the end marker.
				if (page!=pagecount){
					// The hint repeats the shape of the command that produced this view: the
					// category picks buy or sell, and the item or player filter picks the
					// argument.
					if(category!=null){
						if(itemName!=null){
							if (category.equalsIgnoreCase("b")) {
								sender.sendMessage(ChatColor.GRAY + "Type /market list buy <itemname> <page> to show other page!");
								return;
							}
							else if (category.equalsIgnoreCase("s")) {
								sender.sendMessage(ChatColor.GRAY + "Type /market list sell <itemname> <page> to show other page!");
							}
							return;
						}
						else if(playerName!=null){
							if (category.equalsIgnoreCase("b")) {
								sender.sendMessage(ChatColor.GRAY + "Type /market list buyplayer <playername> <page> to show other page!");
								return;
							}
							else if (category.equalsIgnoreCase("s")) {
								sender.sendMessage(ChatColor.GRAY + "Type /market list sellplayer <playername> <page> to show other page!");
							}
							return;
						}
						else{
							if (category.equalsIgnoreCase("b")) {
								sender.sendMessage(ChatColor.GRAY + "Type /market list buy <page> to show other page!");
								return;
							}
							else if (category.equalsIgnoreCase("s")) {
								sender.sendMessage(ChatColor.GRAY + "Type /market list sell <page> to show other page!");
							}
							return;
						}
					}
					else{
						// Without a category, an item filter points to list <item> and a player
						// filter points to listplayer. The latter also covers bare /market, which
						// filters by the sender.
						if(itemName!=null){
							sender.sendMessage(ChatColor.GRAY + "Type /market list <itemname> <page> to show other page!");
							return;
						}
						else if(playerName!=null){
							sender.sendMessage(ChatColor.GRAY + "Type /market listplayer <playername> <page> to show other page!");
							return;
						}
						else{
							sender.sendMessage(ChatColor.GRAY + "Type /market list <page> to show other page!");
							return;
						}
					}
				}
				// The end marker is printed only on the last page.
				sender.sendMessage(ChatColor.RED + "[End of the List]");
				return;
			}
			else{
				// Also reached for page 0, and when a query threw and left the list empty, because
				// pagecount is then 0.
				sender.sendMessage(ChatColor.RED + "Page not available!");
				return;
			}
		}
	}
	
	/**
	 * Fills repList with up to ten rep rows, highest plus count first, through the shared
	 * Statement s. It returns true on every path, including the empty case, where it has already
	 * told the sender.
	 */
	public boolean repLister(CommandSender sender){
		// A fresh list on each call, so a failed query leaves it empty rather than holding the
		// last ranking.
		repList = new ArrayList<RepListing>();		
		try {
			ResultSet result = s.executeQuery("SELECT * FROM rep ORDER BY plus DESC LIMIT 10");
			if(!result.next()){
				sender.sendMessage(ChatColor.RED + "Reputation rank is not available for the moment!");
				return true;
			}
			RepListing rep;
			do {
				rep = new RepListing();
				rep.playerName = result.getString("playerName");
				rep.plusrep = result.getInt("plus");
				rep.minrep = result.getInt("min");
				repList.add(rep);
			} 
			while (result.next());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		  return true;
	}
	
	/**
	 * Prints a header, one numbered line per row that repLister loaded, and a footer. When the
	 * table is empty or the query threw, only the header and footer follow.
	 */
	public void repShower(CommandSender sender){
		repLister(sender);
		sender.sendMessage("======= " + ChatColor.BLUE + "Market List " + ChatColor.WHITE + "-  Top 10 " + ChatColor.AQUA + "REPUTATION RANK" + ChatColor.WHITE + " =======");
		// Ranks start at 1 and follow the plus ordering of the query.
		int i = 0;
		for (RepListing rep : repList){
			i++;
			sender.sendMessage("   " + i + " - " + ChatColor.YELLOW + rep.playerName + " " + ChatColor.GREEN + "+" + rep.plusrep + ChatColor.WHITE + "/" + ChatColor.RED + "-" + rep.minrep);
		}
		sender.sendMessage(ChatColor.GRAY + "Don't forget to give reputation to players who trade with you!");
	}
	
	/**
	 * part picks the help page: main, buy or sell (which share their text), del, list, rep or
	 * admin. Any other value prints nothing.
	 */
	public void helpSimple(CommandSender sender, String part){
		if (part.equalsIgnoreCase("main")) {
			sender.sendMessage(ChatColor.WHITE + "======= " + ChatColor.BLUE + "MarketList V1.0 by ExampleDev " + ChatColor.WHITE + "======= ");
			sender.sendMessage(ChatColor.AQUA + "     /market" + ChatColor.GRAY + " - Shows your market listings");
			sender.sendMessage(ChatColor.AQUA + "     /market <sell/buy> ?");
			sender.sendMessage(ChatColor.AQUA + "     /market del ?");
			sender.sendMessage(ChatColor.AQUA + "     /market list ?");
			sender.sendMessage(ChatColor.AQUA + "     /market rep ?");
			// The currency line is shown only when currencies are enabled, matching when onCommand
			// accepts a currency argument.
			if(main.getConfig().getBoolean("currency.enabled")){
				sender.sendMessage(ChatColor.AQUA + "     /market currency" + ChatColor.GRAY + " - Shows market currency");
			}
			sender.sendMessage(ChatColor.AQUA + "     /market help" + ChatColor.GRAY + " - Shows this");
			// The admin pointer is shown only to holders of MarketList.admin.
			if(sender.hasPermission("MarketList.admin")){
				sender.sendMessage(ChatColor.AQUA + "     /marketadmin help" + ChatColor.GRAY + " - Shows admin command");
			}
		}
		else if (part.equalsIgnoreCase("buy") || part.equalsIgnoreCase("sell")) {
			sender.sendMessage(ChatColor.GRAY + "Add Your Listing to Market List");
			// With currencies on, <currency> is a required argument, because a bare price is
			// refused in that mode.
			if (main.getConfig().getBoolean("currency.enabled")) {
				sender.sendMessage(ChatColor.AQUA + "     /market <sell/buy> <item> <price> <currency> [info]");
			}
			else{
				sender.sendMessage(ChatColor.AQUA + "     /market <sell/buy> <item> <price> [info]");
			}
			sender.sendMessage(ChatColor.GRAY + "Show details of other player Listing");
			sender.sendMessage(ChatColor.AQUA + "     /market <sell/buy> <item> <player>");
		}
		else if (part.equalsIgnoreCase("del")) {
			sender.sendMessage(ChatColor.GRAY + "Delete your Listing");
			sender.sendMessage(ChatColor.AQUA + "     /market del all");
			sender.sendMessage(ChatColor.AQUA + "     /market del <sell/buy> <item>");
		}
		else if (part.equalsIgnoreCase("list")) {
			sender.sendMessage(ChatColor.GRAY + "Show Market List");
			sender.sendMessage(ChatColor.AQUA + "     /market list");
			sender.sendMessage(ChatColor.AQUA + "     /market list <item>");
			sender.sendMessage(ChatColor.AQUA + "     /market listplayer <player>");
			sender.sendMessage(ChatColor.AQUA + "     /market list <sell/buy>");
			sender.sendMessage(ChatColor.AQUA + "     /market list <sell/buy> <item>");
			sender.sendMessage(ChatColor.AQUA + "     /market list <sellplayer/buyplayer> <player>");
		}
		else if (part.equalsIgnoreCase("rep")) {
			sender.sendMessage(ChatColor.GRAY + "Reputation Menu");
			sender.sendMessage(ChatColor.AQUA + "     /market rep" + ChatColor.GRAY + " - Show yours");
			sender.sendMessage(ChatColor.AQUA + "     /market rep <player> <+/->" + ChatColor.GRAY + " - Give rep");
			sender.sendMessage(ChatColor.AQUA + "     /market rep <player>" + ChatColor.GRAY + " - Show others");
			sender.sendMessage(ChatColor.AQUA + "     /market rep rank" + ChatColor.GRAY + " - Show rank");
		}
		else if (part.equalsIgnoreCase("admin")) {
			sender.sendMessage(ChatColor.GRAY + "Delete all certain player listings");
			sender.sendMessage(ChatColor.AQUA + "     /marketadmin del all <player_name>");
			sender.sendMessage(ChatColor.GRAY + "Set Other Player Reputation");
			sender.sendMessage(ChatColor.AQUA + "     /marketadmin setrep <player_name> <+/-> <rep_amount>");
		}
	}
	/**
	 * Prints the whole command reference at once. The currency forms of buy and sell are added
	 * only when currency.enabled is set, and the admin lines only for holders of MarketList.admin.
	 */
	public void helpComplete(CommandSender sender){
		sender.sendMessage(ChatColor.BLUE + "Plugin Market V1.0 by ExampleDev");
		sender.sendMessage("Command List :");
		sender.sendMessage("[] = Optional <> = Required");
		sender.sendMessage(ChatColor.AQUA + "/market" + ChatColor.WHITE + " - Show your BUY and SELL listings");
		sender.sendMessage(ChatColor.AQUA + "/market buy <item_name> <price> [info]" + ChatColor.WHITE + " - Add your BUY listing");
		if(main.getConfig().getBoolean("currency.enabled")){
			sender.sendMessage(ChatColor.AQUA + "/market buy <item_name> <price> <currency> [info]" + ChatColor.WHITE + " - Add your BUY listing");
		}
		sender.sendMessage(ChatColor.AQUA + "/market buy <item_name> <player_name>" + ChatColor.WHITE + " - Show other Player BUY listing");
		sender.sendMessage(ChatColor.AQUA + "/market sell <item_name> <price> [info]" + ChatColor.WHITE + " - Add your SELL listing");
		if(main.getConfig().getBoolean("currency.enabled")){
			sender.sendMessage(ChatColor.AQUA + "/market sell <item_name> <price> <currency> [info]" + ChatColor.WHITE + " - Add your SELL listing");
		}
		sender.sendMessage(ChatColor.AQUA + "/market sell <item_name> <player_name>" + ChatColor.WHITE + " - Show other Player SELL listing");
		sender.sendMessage(ChatColor.AQUA + "/market del all" + ChatColor.WHITE + " - Delete all your listings");
		sender.sendMessage(ChatColor.AQUA + "/market del buy <item_name>" + ChatColor.WHITE + " - Delete your BUY listing");
		sender.sendMessage(ChatColor.AQUA + "/market del sell <item_name>" + ChatColor.WHITE + " - Delete your SELL listing");
		sender.sendMessage(ChatColor.AQUA + "/market list" + ChatColor.WHITE + " - Show MARKET listings");
		sender.sendMessage(ChatColor.AQUA + "/market list <item_name>" + ChatColor.WHITE + " -  Show MARKET listings of certain item");
		sender.sendMessage(ChatColor.AQUA + "/market listplayer <player_name>" + ChatColor.WHITE + " -  Show MARKET listings of certain player");
		sender.sendMessage(ChatColor.AQUA + "/market list buy" + ChatColor.WHITE + " - Show BUY listings");
		sender.sendMessage(ChatColor.AQUA + "/market list buy <item_name>" + ChatColor.WHITE + " - Show BUY listings of certain item");
		sender.sendMessage(ChatColor.AQUA + "/market list buyplayer <player_name>" + ChatColor.WHITE + " - Show BUY listings of certain player");
		sender.sendMessage(ChatColor.AQUA + "/market list sell" + ChatColor.WHITE + " - Show SELL listings");
		sender.sendMessage(ChatColor.AQUA + "/market list sell <item_name>" + ChatColor.WHITE + " - Show SELL listings of certain item");
		sender.sendMessage(ChatColor.AQUA + "/market list sellplayer <player_name>" + ChatColor.WHITE + " - Show SELL listingsof certain player");
		sender.sendMessage(ChatColor.AQUA + "/market rep" + ChatColor.WHITE + " - Show your REPUTATION");
		sender.sendMessage(ChatColor.AQUA + "/market rep <player_name> <+/->" + ChatColor.WHITE + " - Give other player + or - REPUTATION");
		sender.sendMessage(ChatColor.AQUA + "/market rep <player_name>" + ChatColor.WHITE + " - Show other player REPUTATION");
		sender.sendMessage(ChatColor.AQUA + "/market rep rank" + ChatColor.WHITE + " - Show REPUTAION RANK");
		sender.sendMessage(ChatColor.AQUA + "/market currency" + ChatColor.WHITE + " - Show used CURRENCY");
		sender.sendMessage(ChatColor.AQUA + "/market help" + ChatColor.WHITE + " - Show command HELP");
		if(sender.hasPermission("MarketList.admin")){
			sender.sendMessage(ChatColor.AQUA + "/marketadmin del all <player_name>" + ChatColor.WHITE + " - Delete all certain player listings");
			sender.sendMessage(ChatColor.AQUA + "/marketadmin setrep <player_name> <+/-> <rep_amount>" + ChatColor.WHITE + " - Set Other Player REPUTATION");
		}
	}
	
	/**
	 * Announces a new listing to every online player except its owner, compared ignoring case.
	 * Price and currency are joined with no space, so 50 and gold read 50gold, and a null currency
	 * prints the price alone. A category other than b or s sends nothing.
	 */
	public void broadcast(String playerName, String itemName, int price, String currency, String category){
		for (Player player : main.getServer().getOnlinePlayers()){
			if(!player.getName().equalsIgnoreCase(playerName)){
				if(category.equalsIgnoreCase("b")){
					if (currency != null) {
						player.sendMessage("[" + ChatColor.AQUA + "MarketList" + ChatColor.WHITE + "] " + ChatColor.YELLOW + playerName + 
								ChatColor.WHITE + " wants to BUY " + ChatColor.GREEN + itemName + ChatColor.WHITE + 
								" for " + ChatColor.RED + price + currency + ChatColor.WHITE + "!");
					}
					else{
						player.sendMessage("[" + ChatColor.AQUA + "MarketList" + ChatColor.WHITE + "] " + ChatColor.YELLOW + playerName + 
								ChatColor.WHITE + " wants to BUY " + ChatColor.GREEN + itemName + ChatColor.WHITE + 
								" for " + ChatColor.RED + price + ChatColor.WHITE + "!");
					}
				}
				else if(category.equalsIgnoreCase("s")){
					if (currency != null) {
						player.sendMessage("[" + ChatColor.AQUA + "MarketList" + ChatColor.WHITE + "] " + ChatColor.YELLOW + playerName + ChatColor.WHITE
								+ " is now SELLING " + ChatColor.GREEN + itemName + ChatColor.WHITE + " for " + ChatColor.RED + price + currency + ChatColor.WHITE + "!");
					}
					else{
						player.sendMessage("[" + ChatColor.AQUA + "MarketList" + ChatColor.WHITE + "] " + ChatColor.YELLOW + playerName + ChatColor.WHITE
								+ " is now SELLING " + ChatColor.GREEN + itemName + ChatColor.WHITE + " for " + ChatColor.RED + price + ChatColor.WHITE + "!");
					}
				}
			}
		}
	}
	
	/**
	 * Removes listings whose date is more than 7 days before now, using MySQL DATEDIFF. It then
	 * tells every online player, even when the delete threw. An executor must have been
	 * constructed first, because s and staticMain are set there.
	 */
	public static void weeklyClearing(){
		try {
			// DATEDIFF counts calendar days between now and the listing's date and ignores the
			// time of day, so a listing goes once that count reaches 8.
			s.executeUpdate("DELETE FROM list WHERE DATEDIFF(now(),date) > 7");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (Player player : staticMain.getServer().getOnlinePlayers()){
			player.sendMessage("[" + ChatColor.AQUA + "MarketList" + ChatColor.WHITE + "] " + ChatColor.GREEN + "Last week list entries was removed!");
		}
	}
	
	/**
	 * Returns true when the sender already has a listing of this item in this category. A thrown
	 * SQLException also gives true, so a failed check blocks the new listing instead of allowing
	 * one.
	 */
	public boolean multipleItem(CommandSender sender, String itemName, String category){
		try {
			PreparedStatement query = main.c.prepareStatement("SELECT * FROM list WHERE playerName=? AND itemName=? AND category=?");
			// Uses the sender's name, which is the same name the buy and sell inserts store as
			// owner.
			query.setString(1, sender.getName());
			query.setString(2, itemName);
			query.setString(3, category);
			ResultSet result = query.executeQuery();
			// One row is enough, so the result is not read further.
			if(result.next()){
				query.close();
				return true;
			}
			query.close();
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}
}
