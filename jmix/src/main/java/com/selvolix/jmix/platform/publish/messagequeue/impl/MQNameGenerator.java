/*
 * Builds a queue name from a type; SEPARATOR holds a dot.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;

interface MQNameGenerator {

	final String SEPARATOR = ".";

	String formatName(IJmixType type);

}
