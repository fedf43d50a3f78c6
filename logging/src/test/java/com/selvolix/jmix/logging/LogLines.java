package com.selvolix.jmix.logging;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.selvolix.mkv_wrappers.IMkvProperties;
import com.selvolix.mkv_wrappers.impl.MkvImpl;

/** The stand-in's log file of this JVM: chosen through LoggerEnvironment, read back line by line. */
final class LogLines {

	private LogLines() {
	}

	static Path use() throws IOException {
		// A fresh file per call keeps lines from earlier tests out of read().
		Path file = Files.createTempFile("jmix", ".log");
		file.toFile().deleteOnExit();
		LoggerEnvironment.setMkvLogFile(file.toString());
		return file;
	}

	static List<String> read(Path file) throws IOException {
		return Files.readAllLines(file);
	}

	/** Waits up to 5 s for a line (written by another thread) that contains the text. */
	static String await(Path file, String text) throws Exception {
		// 100 tries 50 ms apart come to about 5 s.
		for (int i = 0; i < 100; i++) {
			for (String line : read(file)) {
				if (line.contains(text)) {
					return line;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no line with " + text + " in " + read(file));
	}

	static IMkvProperties properties() {
		return new MkvImpl().getProperties();
	}
}
