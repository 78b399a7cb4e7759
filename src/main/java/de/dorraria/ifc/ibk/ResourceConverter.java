package de.dorraria.ifc.ibk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;

import org.apache.log4j.Logger;

/**
 * ResourceConverter calls an other modul ResCon via a java process.
 * ResourceConverter establishes a connection via stdout not via shared memory.
 * Stdout informs about errors, success and the current process of ResCon.
 */
class ResourceConverter {
	private static final Logger log = Logger.getLogger(ResourceConverter.class
			.getName());

	/**
	 * constructor of the class
	 * 
	 * @param source
	 * @param sourcePath
	 * @param output
	 */
	ResourceConverter(String source, String sourcePath, String output) {
		// This blocks until ResCon exits. A failure is logged and thrown, so the caller does not
		// go on as if the output had been created.
		if (startResCon(source, sourcePath, output)) {
			log.info("ResCon could be started.");
		} else {
			log.error("ResCon could not be started.");
			throw new IllegalStateException("ResCon could not convert " + sourcePath);
		}
	}

	/**
	 * This method calls via a executed process ResCon with the three
	 * informations source, sourcePath, output.
	 * 
	 * @param source
	 * @param sourcePath
	 * @param output
	 * @return true if ResCon finished with exit value 0
	 */
	private boolean startResCon(String source, String sourcePath, String output) {
		boolean success = false;
		Process process = null;
		try {

			// The jar path is relative, so it resolves against the working directory. The last
			// argument is the literal string "null".
			final ProcessBuilder processBuilder = new ProcessBuilder("java",
					"-jar", "../ResCon/ResCon.jar", source, sourcePath, output,
					"null");

			// Merging stderr into stdout lets the single reader below drain both streams.
			processBuilder.redirectErrorStream(true);
			processBuilder.redirectOutput();

			process = processBuilder.start();
			InputStreamReader inputReader = new InputStreamReader(process
					.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(inputReader);

			log.info("Start waiting for ResCon:");

			log.info("Finish waiting for ResCon:");

			String input = "";
			// Reading to end of stream before waitFor keeps the child from blocking on a full
			// output pipe.
			while ((input = bufferedReader.readLine()) != null) {
				log.info("ResCon input from pipe: " + input);
			}
			bufferedReader.close();
			process.waitFor();
			log.info("Output was created: " + source + " " + sourcePath + " "
					+ output);

			if (process.exitValue() == 0) {
				success = true;
				process.destroy(); // may not be required
			}

		} catch (IOException e) {
			// An I/O error is only printed, and success stays false.
			e.printStackTrace();
		} catch (IllegalThreadStateException e) {
			log.fatal("More than one process was calling ResCon.jar. It is not possible because ResCon can only handle one call at time.");
		} catch (InterruptedException e) {
			log.fatal("The current process was interrupted and could not finish the job: "
					+ e.getMessage());
			process.destroy();
			Thread.currentThread().interrupt();
		}
		return success;
	}

	/**
	 * redirect stdout of the external process to our stdout.
	 * 
	 * @param process
	 */
	private static void readInputFrom(final Process process) {
		// This copies each line of the process output to standard output on a background thread.
		new Thread() {
			{
				setDaemon(true); // does not keep the application alive
			}

			@Override
			public void run() {
				Scanner scanner = new Scanner(process.getInputStream());
				while (scanner.hasNextLine()) {
					System.out.println(scanner.nextLine());
				}
			}
		}.start();
	}
}
