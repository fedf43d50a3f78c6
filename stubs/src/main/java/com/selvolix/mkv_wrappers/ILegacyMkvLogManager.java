/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers;

import com.selvolix.mkv.MkvLog;
import com.selvolix.mkv.qos.MkvLogFileQoS;

/** The middleware's log files. */
public interface ILegacyMkvLogManager {

	/** @return the log file already created under that name, or null */
	MkvLog getLogFile(String name);

	MkvLog createLogFile(String name, MkvLogFileQoS qos);
}
