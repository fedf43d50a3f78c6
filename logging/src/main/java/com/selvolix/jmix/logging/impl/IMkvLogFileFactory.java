/*
 * Creates a named MkvLog file using the given QoS settings.
 */
package com.selvolix.jmix.logging.impl;

import com.selvolix.mkv.MkvLog;
import com.selvolix.mkv.qos.MkvLogFileQoS;

interface IMkvLogFileFactory {
  MkvLog makeMkvLogFile(String name_, MkvLogFileQoS qos);
}
