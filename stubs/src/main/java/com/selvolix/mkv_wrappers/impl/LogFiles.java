/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.selvolix.mkv.MkvLog;
import com.selvolix.mkv.qos.MkvLogFileQoS;
import com.selvolix.mkv_wrappers.ILegacyMkvLogManager;

/** The process's log files: each appends its lines to the file of its name. */
final class LogFiles implements ILegacyMkvLogManager {

	static final LogFiles INSTANCE = new LogFiles();

	private final Map<String, MkvLog> files = new ConcurrentHashMap<>();

	@Override
	public MkvLog getLogFile(String name) {
		return files.get(name);
	}

	@Override
	public MkvLog createLogFile(String name, MkvLogFileQoS qos) {
		return files.computeIfAbsent(name, LogFile::new);
	}

	private static final class LogFile implements MkvLog {

		private final String path;

		LogFile(String path) {
			this.path = path;
		}

		@Override
		public void add(int lineLevel, String message) {
			add(lineLevel, message, null);
		}

		@Override
		public synchronized void add(int lineLevel, String message, Throwable t) {
			try (PrintWriter out = new PrintWriter(new FileWriter(path, true))) {
				out.println(lineLevel + " " + message);
				if (t != null) {
					t.printStackTrace(out);
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot write log file " + path, e);
			}
		}
	}
}
