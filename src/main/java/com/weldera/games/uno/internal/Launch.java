package com.weldera.games.uno.internal;

import com.weldera.games.uno.exceptions.DependencyException;
import com.weldera.games.uno.internal.gui.StartPage;
import com.weldera.games.uno.modding.Mod;
import com.weldera.games.uno.modding.ModLoader;
import com.weldera.utils.Config;
import com.weldera.utils.OutputFrame;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.appender.OutputStreamAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class Launch {
	private Launch() {
		throw new AssertionError();
	}

	private static Path files = Paths.get("/home/devuser/IdeaProjects/SBA-ICT/data/");
	private static boolean isModded;
	private static List<Mod> possibleMods = Collections.emptyList();
	private static boolean launched = false;
	private static Logger launchLog;
	private static final boolean debug = true;
	private static OutputFrame logOut;
	private static boolean newInstall = false;
	private static List<Path> instances = new ArrayList<>();

	public static void main(String[] args) {
		// Main may run only once per JVM; a second call throws.
		if (launched) {
			throw new IllegalStateException("Re-call of main method.");
		}
		launched = true;
		// The data folder comes from the first argument; the path above stays the default.
		if (args.length > 0)
			files = Paths.get(args[0]);
		Configurator.setRootLevel(Level.DEBUG);
		// Must exist before setAppender, which writes to its print stream.
		logOut = new OutputFrame("Log");
		launchLog = LogManager.getFormatterLogger("Launch");
		setAppender(launchLog);

		launchLog.log(Level.INFO, "Working directory: " + files.toString());

		if (debug) {
			// The debug flag is always true, so any uncaught exception on any thread is logged as
			// fatal and ends the process with status 1.
			Thread.setDefaultUncaughtExceptionHandler(
					(t, ex) -> {
						launchLog.fatal("Unhandled exception:", ex);
						// force shutdown / critical error.
						System.exit(1);
					});
		}

		try {
			// try to get a nimbus look and feel if the OS supports it.
			UIManager.setLookAndFeel(new NimbusLookAndFeel());
			launchLog.info("Nimbus Look and Feel loaded.");
		} catch (UnsupportedLookAndFeelException e) {
			launchLog.warn("No nimbus detected. Falling back to normal L&F.");
		}

		launchLog.log(Level.INFO, "Starting at " + OffsetDateTime.now().toString());

		// check if there is an existing instance.
		File[] fs = files.toFile().listFiles();
		// Only the presence of an entry named "instances" decides whether this is a new install.
		if (!Arrays.asList(fs).stream().map(file -> file.getName()).collect(Collectors.toList()).contains("instances")) {
			newInstall = true;
			launchLog.log(Level.INFO, "Probable new install. Creating files.");
			try {
				Files.createDirectory(files.resolve("./instances"));

				Config f = new Config(files.resolve("./instances/GlobalConfig.cfg"));
				f.write();

			} catch (IOException e) {
				launchLog.fatal("Unable to create game files.", e);
				// Setup failure is logged, then rethrown unchecked, which aborts launch through
				// the handler above.
				throw new UncheckedIOException(e);
			}
			launchLog.log(Level.INFO, "File creation completed.");
		}

		for (File inst : files.resolve("./instances").toFile().listFiles()) {
			if (inst.isDirectory())
				launchLog.log(Level.INFO, "Instance detected: " + inst.getName());

			// On a new install instances are only logged, so instances() stays empty for the first
			// run.
			if (!newInstall && inst.listFiles() != null) {
				instances.add(inst.toPath());
				for (File f : inst.listFiles()) {
					// Only a non-empty mods folder enables modding; each such instance replaces
					// possibleMods, so the last one found wins.
					if ("mods".equals(f.getName()) && f.listFiles().length != 0) {

						launchLog.log(Level.INFO, "Mods detected. Enabling modding API.");

						launchLog.log(Level.INFO, ModLoader.versionName());
						possibleMods = ModLoader.loadMods(f.toPath());

						possibleMods.forEach(mod ->
								launchLog.log(Level.INFO, "Mod " + mod.getName() + " found with version " + mod.version())
						);

						isModded = true;
					}
				}
			}
		}

		if (isModded) {
			launchLog.info("Checking dependencies for all mods.");
			// Every dependency is checked before any mod is initialized, so a missing one stops
			// launch with no mod half-loaded.
			for (final Mod mod : possibleMods) {
				if (!ModLoader.hasAllMods(mod.dependencies()))
					throw new DependencyException("Missing dependency for mod " + mod.getName());
			}
			launchLog.info("Dependency check complete.");

			launchLog.info("Initializing mods.");
			// All mods finish loadInit before any compat runs.
			possibleMods.forEach(Mod::loadInit);
			launchLog.info("Mod init complete.");

			launchLog.info("Scanning for compat modules.");
			possibleMods.forEach(Mod::compat);
			launchLog.info("Compat modules scan complete.");

			launchLog.info("Loaded Mods: " +
					possibleMods.stream().
							map(m -> m.getName() + " " + m.version())
							.collect(Collectors.joining(", "))
			);
		}

		launchLog.info("Showing new page. Hand-off to next logger.");
		new StartPage(files);
	}

	/**
	 * Loads the path that we are currently in the JVM.
	 * <p>
	 * The load path is not final.
	 *
	 * @return The path that is currently being used.
	 */
	public static Path loadPath() {
		return files;
	}

	public static boolean isModded() {
		return isModded;
	}

	/**
	 * Utility method to create an output for a single logger.
	 *
	 * @param log The logger to edit.
	 * @return The same logger, with the appender added.
	 */
	public static Logger setAppender(Logger log) {
		// The logger must be a log4j core Logger, otherwise the cast throws ClassCastException.
		org.apache.logging.log4j.core.Logger coreLogger = (org.apache.logging.log4j.core.Logger) log;

		coreLogger.addAppender(
				OutputStreamAppender.newBuilder()
						.setLayout(
								PatternLayout.newBuilder()
										.withPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n")
										.build()
						)
						.setTarget(logOut.getPrintStream())
						.setName("Launch")
						.build()
		);
		// A built appender stays silent until started.
		coreLogger.getAppenders().get("Launch").start();
		return coreLogger;
	}

	/**
	 * If this install was a new install.
	 *
	 * @return If the game files were created on this launch.
	 */
	public static boolean isNewInstall() {
		return newInstall;
	}

	/**
	 * List of the instances loaded in to the program.
	 *
	 * @return The instances avaliable.
	 */
	public static List<Path> instances() {
		// Returns a copy, so callers cannot change the stored list.
		return new ArrayList<>(instances);
	}

}
