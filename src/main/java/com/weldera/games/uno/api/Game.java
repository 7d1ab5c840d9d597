package com.weldera.games.uno.api;

import com.weldera.games.uno.internal.Launch;
import com.weldera.games.uno.internal.VersionUpdate;
import com.weldera.games.uno.modding.Mod;
import com.weldera.games.uno.modding.ModLoader;
import com.weldera.utils.EncodeUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Game {
    
    /**
     * Written into every save and mixed into the magic number; a mismatch on restore calls
     * VersionUpdate.updateFrom.
     */
    private static final String VERSION = "0.0.1_alpha";

    
    //Pile of cards currently in play.
    private Pile playing;
    
    private List<Player> players;
    private String name;
    /**
     * Shared by all games; it starts from user preferences so names keep counting across runs.
     */
    private final static AtomicLong nameAlloc;
    
    private Direction currentDir;
    
    private static Game current;
    
    private Pile remaining;
    
    /**
     * Static, so shutdown() on any Game sets it for every Game in this JVM.
     */
    private static boolean shutdown = false;
    
    //Queue for players and tracking turns.
    private Queue<Player> playerQueue;
    
    static {
        // Reads the next id the shutdown hook stored; 0 on the first run.
        nameAlloc = new AtomicLong(Preferences.userRoot().getLong("NextID", 0L));
        // Registers the hook once, when the class first loads.
        writeLong();
    }
    
    //Constructor private because of the builder.
    private Game(Pile playing, List<Player> players, String name, Direction currentDir, Pile remaining) {
        this.playing = playing;
        // Keeps the given list, not a copy, so whoever else holds it can change this game's
        // players.
        this.players = players;
        this.name = name;
        this.currentDir = currentDir;
        this.remaining = remaining;
        // Fixed capacity of 40: more than 40 players makes this constructor throw
        // IllegalArgumentException, and offer never grows past it.
        playerQueue = new ArrayBlockingQueue<>(40, false, players);
        // The game built last is the one played.
        current = this;
        Pile.setCurrent(playing);
    }
    
    //Never instantiated, a static utility class.
    public static final class WriteFormat {
        
        private WriteFormat() {
            throw new AssertionError();
        }
        
        private static Logger log = LogManager.getFormatterLogger("Save");
        
        static {
            Launch.setAppender(log);
        }
        
        /**
         * restore must use this same seed to recognize the first line; it also starts the magic
         * number.
         */
        private static final long MAGIC_SEED = 1380420L;
        
        /**
         * Writes one value per line; restore reads lines in exactly this order, so both must
         * change together.
         */
        public static void write(Game toSave, Path toWrite)
        throws IOException {
            // A file that does not exist yet is created by the writer below.
            if (Files.exists(toWrite) && !Files.isWritable(toWrite)) {
                throw new IOException("Saving path not writeable.");
            }
            
            //Buffered because of performance.
            try (BufferedWriter buff = Files.newBufferedWriter(toWrite)) {
                //Hello world for seed
                buff.write(EncodeUtils.getSeededEncode("Hello world!", MAGIC_SEED));
                buff.newLine();
                //Version 
                buff.write(EncodeUtils.encode(VERSION));
                buff.newLine();
                
                //System information in case a save is being moved from
                //One OS to another.
                buff.write(EncodeUtils.encode(System.getProperties().toString()));
                buff.newLine();
                
                buff.write(EncodeUtils.encode(toSave.currentDir.toString()));
                buff.newLine();
                
                if (Launch.isModded()) {
                    StringBuilder modNames = new StringBuilder();
                    
                    for (Mod mod : ModLoader.getCachedModlist()) {
                        modNames.append(mod.getName());
                        // Leaves a trailing comma; restore splits on commas, which drops the empty
                        // last piece.
                        modNames.append(",");
                    }
                    
                    buff.write(EncodeUtils.encode(modNames.toString()));
                } else {
                    buff.write(EncodeUtils.encode("No mods."));
                }
                buff.newLine();
                
                
                buff.write(EncodeUtils.encode(toSave.name));
                buff.newLine();
                
                
                //String forms of player data.
                buff.write(EncodeUtils.encode("Players:"));
                buff.newLine();
                // The marker lines around the players let restore find where the list ends. They
                // go in turn order, the current player first, which restore rebuilds.
                for (Player p : toSave.playerQueue) {
                    buff.write(EncodeUtils.encode(p.saveForm()));
                    buff.newLine();
                }
                buff.write(EncodeUtils.encode("End of players."));
                buff.newLine();
                
                buff.write(EncodeUtils.encode(toSave.playing.saveForm()));
                buff.newLine();
                
                buff.write(EncodeUtils.encode(toSave.remaining.saveForm()));
                buff.newLine();
                
                
                if (Launch.isModded()) {
                    for (Mod mod : ModLoader.getCachedModlist()) {
                        buff.write(EncodeUtils.encode(mod.getName() + ":"));
                        buff.newLine();
                        
                        for (String s : mod.extraInfo()) {
                            buff.write(EncodeUtils.encode(s));
                            buff.newLine();
                        }
                    }
                }
                // Plain decimal, not encoded, so restore reads it with Long.parseLong.
                buff.write(Long.toString(toSave.getMagicNumber()));
                buff.newLine();
                
                buff.write(EncodeUtils.encode("End of save file."));
                
            }
        }
        
        public static Game restore(Path toRestore) throws IOException {
            Builder build = new Builder();
            
            try (BufferedReader fileRead = Files.newBufferedReader(toRestore)) {
                
                if (!EncodeUtils.getSeededDecode(fileRead.readLine(), MAGIC_SEED).equals("Hello world!")) {
                    log.warn("Save file is (probably) corrupted. Proceed?");
                    // Ends the JVM unless the user picks Yes, which the dialog returns as 0.
                    int result = JOptionPane.showConfirmDialog(null, "Save file is (probably) corrupted. Proceed?");
                    
                    //Not 0 means no selected
                    if (result != 0) {
                        dumpToLogger(toRestore, log);
                        System.exit(0);
                    }
                }
                
                String ver;
                
                // Only a differing version triggers VersionUpdate; the remaining lines are read
                // the same way either way.
                if (!(ver = EncodeUtils.decode(fileRead.readLine())).equals(VERSION)) {
                    //TODO pass version, not string.
                    VersionUpdate.updateFrom(ver);
                }
                
                //Not essential to stable loading, so no option to continue is given.
                String systemProps = EncodeUtils.decode(fileRead.readLine());
                // Properties differ between machines and runs, so a mismatch is only logged.
                if (!systemProps.equals(System.getProperties().toString())) {
                    log.log(Level.WARN, "File may have been moved from original OS.");
                    log.log(Level.INFO, systemProps);
                }
                
                // valueOf throws IllegalArgumentException for any name other than ASCENDING or
                // DESCENDING.
                build.setDirection(Direction.valueOf(EncodeUtils.decode(fileRead.readLine())));
                
                String possibleMods = EncodeUtils.decode(fileRead.readLine());
                
                if (possibleMods.equals("No mods.")) {
                    //No mods - don't care if launch is modded or not.
                    //Log warning if modded.
                    if (Launch.isModded()) {
                        log.log(Level.WARN, "No mods in original file but mods present now.");
                    }
                } else {
                    //Has mods in original load file!
                    //No mods detected in this launch. Warn.
                    if (!Launch.isModded()) {
                        log.log(Level.ERROR, "Modded in original file but no mods present now.");
                        
                        int result = JOptionPane.showConfirmDialog(null, "There are mods present in this save file but "
                                + "there are no mods currently detected. Proceed?\n"
                                + "Please note that proceeding may have stability issues.\n"
                                + "Loaded mods in original : " + possibleMods);
                        if (result != 0) {
                            dumpToLogger(toRestore, log);
                            System.exit(0);
                        }
                    } else {
                        //Both launch and file are modded.
                        List<String> currentMods = ModLoader.getCachedModlist().stream().map(Object::toString).collect(Collectors.toList());
                        for (String s : possibleMods.split(",")) {
                            //If a mod isn't present, warn.
                            if (!currentMods.contains(s)) {
                                log.log(Level.ERROR, "Modded in original file but mod %s is missing now.", s);
                                
                                int result = JOptionPane.showConfirmDialog(null, "There are mods present "
                                        + "in this save file but mod "
                                        + s
                                        + " is not present. Proceed?\n"
                                        + "Please note that proceeding may cause stability issues.\n"
                                        + "Loaded mods in original : " + possibleMods);
                                //The option chosen was not yes, so exit.
                                if (result != 0) {
                                    dumpToLogger(toRestore, log);
                                    System.exit(0);
                                }
                            }
                        }
                    }
                }
                //That's all the warning/exit handling done.
                
                build.setName(EncodeUtils.decode(fileRead.readLine()));
                
                String plays;
                //Read players
                fileRead.readLine();
                // Every line up to the end marker becomes one Player, in saved order.
                while (!(plays = EncodeUtils.decode(fileRead.readLine())).equals("End of players.")) {
                    build.addPlayer(new Player(plays));
                }
                
                build.setPlayingPile(new Pile(EncodeUtils.decode(fileRead.readLine())));
                
                build.setDrawPile(new Pile(EncodeUtils.decode(fileRead.readLine())));
                
                // The mods' lines come before the magic number, and the end line after it.
                List<String> rest = fileRead.lines().collect(Collectors.toList());
                Game g;
                //The magic number is written without encoding.
                if ((g = build.build()).getMagicNumber() != Long.parseLong(rest.get(rest.size() - 2))) {
                    log.log(Level.WARN, "Save probably modified. Expect stability issues.");
                }
                return g;
            }
            
        }
        
        private static void dumpToLogger(Path p, Logger log) {
            log.fatal("Failed to load save file. Dump below:");
            try {
                // A read error while dumping becomes unchecked and escapes before System.exit
                // runs.
                log.fatal(Files.readAllLines(p).stream().collect(Collectors.joining("\n")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
    
    public static final class Builder {
        private Direction dir;
        private String name;
        private final List<Player> players;
        private Pile playing;
        private Pile drawFrom;
        
        
        public Builder() {
            dir = Direction.ASCENDING;
            name = "temp";
            players = new ArrayList<>();
            playing = Pile.startOfGame();
            drawFrom = Pile.getEmpty();
        }
        
        public Game build() {
            // "temp" marks an unset name; an explicit setName("temp") also gets a generated name.
            if (name.equals("temp")) {
                name = Game.getNextName();
            }
            // The player list is handed over, not copied: addPlayer after build changes that
            // game's players but not its turn queue.
            return new Game(playing, players, name, dir, drawFrom);
        }
        
        //All setters.
        public Builder setDirection(Direction dir) {
            this.dir = dir;
            return this;
        }
        
        public Builder setName(String name) {
            this.name = name;
            return this;
        }
        
        public Builder addPlayer(Player p) {
            players.add(p);
            return this;
        }
        
        public Builder addPlayers(Player... plays) {
            players.addAll(Arrays.asList(plays));
            return this;
        }
        
        public Builder setPlayingPile(Pile toPlay) {
            playing = toPlay;
            return this;
        }
        
        public Builder setDrawPile(Pile toDraw) {
            this.drawFrom = toDraw;
            return this;
        }
    }
    
    static String getNextName() {
        // E.g. with nameAlloc at 5 this returns "Game#5" and leaves 6 for the next call.
        return "Game#" + nameAlloc.getAndIncrement();
    }
    
    static void writeLong() {
        // The hook runs on normal exit, including System.exit, but not when the process is killed
        // forcibly.
        Runtime.getRuntime().addShutdownHook(
                new Thread(() -> {
            //Persist the next game id on exit.
            Preferences prefs = Preferences.userRoot();
            prefs.putLong("NextID", nameAlloc.get());
            // Flushed here: the preferences' own save at exit may run before this hook.
            try {
                prefs.flush();
            } catch (BackingStoreException ex) {
                ex.printStackTrace();
            }
        }));
    }
    
    
    public enum Direction {
        ASCENDING {
            @Override
            public Direction reverse() {
                return DESCENDING;
            }
        },
        DESCENDING {
            @Override
            public Direction reverse() {
                return ASCENDING;
            }
        };
        
        public abstract Direction reverse();
    }
    
    
    /**
     * Reverses the direction of proceeding through turns. This will take effect at the time 
     * the next player is requested now, not immediately.
     */
    public void reverseDirection() {
        // Queued as an event, not applied now; each call registers a new generator that stays in
        // Events' list.
        GeneralEventGenerator gen = new GeneralEventGenerator();
        gen.add(() -> {
            currentDir = currentDir.reverse();
            // The current player stays first; the others follow the other way round.
            List<Player> order = new ArrayList<>(playerQueue);
            Collections.reverse(order.subList(1, order.size()));
            playerQueue.clear();
            playerQueue.addAll(order);
        });
        Events.register(gen);
    }
    
    public static Game current() {
        return current;
    }
    
    /**
     * The next player draws numCards cards from the pile, when the events run.
     */
    public void addToNext(int numCards) {
        GeneralEventGenerator gen = new GeneralEventGenerator();
        gen.add(() -> new ArrayList<>(playerQueue).get(1).addAll(playing.withdraw(numCards)));
        Events.register(gen);
    }

    public String getName() {
        return name;
    }

    public List<Player> getPlayers() {
        // Read-only view; changes to the underlying list still show through.
        return Collections.unmodifiableList(players);
    }
    
    public Pile getPile() {
        return playing;
    }
    
    public int numberOfPlayers() {
        return players.size();
    }
    
    /**
     * Shuts down this game.
     */
    public void shutdown() {
        shutdown = true;
    }
    
    /**
     * Returns whether a shutdown has been initiated. Check this at the start of every 
     * execution.
     * @return if the server should shutdown.
     */
    public boolean getShutdownStatus() {
        return shutdown;
    }
    
    /**
     * Returns a configuration number representative of this game.
     * It is supposed to be calculated when saving and loading, so that 
     * potentially modified parts of the save file can be detected.
     * Note that even without modifying the save file some of the properties 
     * are delicate and this will be set. 
     * @return a number representative of this game configuration.
     */
    private long getMagicNumber() {
        // E.g. ASCENDING adds 13 * 97 = 1261 to the seed, DESCENDING 17 * 97 = 1649.
        long result = WriteFormat.MAGIC_SEED, multi = 97;
        if (currentDir.equals(Direction.ASCENDING)) {
            result += 13 * multi;
        } else {
            result += 17 * multi;
        }
        
        result += getNumFromString(Launch.isModded() ? ModLoader.getCachedModlist().toString() : "No mods");
        result += getNumFromString(VERSION);
        result += getNumFromString(name);
        result += getNumFromString(playerQueue.stream().map(Player::saveForm).collect(Collectors.joining()));
        result += getNumFromString(playing.saveForm());
        
        return result;
    }
    
    //Method to reduce duplicate code in magic number.
    private long getNumFromString(String str) {
        // Char values summed, then times 97: "ab" gives (97 + 98) * 97 = 18915. Order is ignored,
        // so swapped characters give the same number; the sum is an int, so extremely long strings
        // can wrap.
        return str.chars().sum() * 97L;
    }
    
    /**
     * Returns the current version.
     * @return the current version.
     */
    public static String version() {
        return VERSION;
    }

    @Deprecated
    public static Game getNew() {
        return new Builder().build();
    }
    
    public Player currentPlayer() {
        // The head stays in the queue; an empty queue throws IllegalStateException.
        Player p = playerQueue.peek();
        if (p == null) {
            throw new IllegalStateException("Players empty?");
        }
        return p;
    }
    
    //Advances to the next player.
    public void tickPlayers() {
        // Moves the head to the tail; on an empty queue poll gives null and offer throws
        // NullPointerException.
        playerQueue.offer(playerQueue.poll());
    }

    /**
     * Returns the live queue; changes through it alter turn order.
     */
    public Queue<Player> playerQueue() {
        return playerQueue;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal games hash alike.
        int hash = 7;
        hash = 47 * hash + Objects.hashCode(this.playing);
        hash = 47 * hash + Objects.hashCode(this.players);
        hash = 47 * hash + Objects.hashCode(this.name);
        hash = 47 * hash + Objects.hashCode(this.currentDir);
        hash = 47 * hash + Objects.hashCode(remaining);
        hash = 47 * hash + Objects.hashCode(playerQueue);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Game other = (Game) obj;
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!Objects.equals(this.playing, other.playing)) {
            return false;
        }
        if (!Objects.equals(this.players, other.players)) {
            return false;
        }
        if (this.currentDir != other.currentDir) {
            return false;
        }
        if (!Objects.equals(this.remaining, other.remaining)) {
            return false;
        }
        
        // ArrayBlockingQueue keeps Object's equals, so two games are equal only if they share one
        // queue.
        return Objects.equals(this.playerQueue, other.playerQueue);
    }
    
}
