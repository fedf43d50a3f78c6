/*
 * Creates named message queues through a queue manager and shares one configuration and one
 * listener across every queue it creates. Each create call first logs the name and type at info
 * level. When high-level logging is on, it also logs the configuration and the field layout as
 * brace-delimited text.
 */
package com.selvolix.jmix.platform.publish.messagequeue.impl;

import com.selvolix.jmix.core.IJmixType;
import com.selvolix.jmix.logging.ILogger;
import com.selvolix.jmix.logging.TracePriority;
import com.selvolix.jmix.platform.util.JmixLogFactory;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.events.MkvMQListener;
import com.selvolix.mkv.exceptions.MkvException;
import com.selvolix.mkv.messagequeue.MkvMQConf;
import com.selvolix.mkv_wrappers.IMkvMQ;
import com.selvolix.mkv_wrappers.IMkvMQManager;

class MkvMQCreator implements MkvMQFactory {

	private static final String LOG_KEY = "MQCreator";

	private final IMkvMQManager mqManager;
	private final MkvMQConf conf;
	private final MkvMQListener listener;
	private final ILogger logger;

	public MkvMQCreator(final IMkvMQManager mqManager, MkvMQConf conf, MkvMQListener listener) {
		this(mqManager, conf, listener, new JmixLogFactory().createLogger());
	}

	MkvMQCreator(final IMkvMQManager mqManager, MkvMQConf conf, MkvMQListener listener, ILogger logger) {
		this.mqManager = mqManager;
		this.conf = conf;
		this.listener = listener;
		this.logger = logger;
	}

	@Override
	public IMkvMQ create(String qName, IJmixType qType) throws MkvException {
		// Logging runs first, so an MkvException from logCreation propagates before the manager is
		// called.
		logCreation(qName, qType);
		return mqManager.create(qName, qType, conf, listener);	
	}

	private void logCreation(String qName, IJmixType qType) throws MkvException {
		// The entry is built by successive calls on the same logger and finished by end().
		logger.low(TracePriority.INFO);
		logger.key(LOG_KEY);
		logger.action("Creating");
		logger.token("Name", qName);
		logger.token("Type", qType.getName());
		logger.end();
		// The detailed entry is built only when high-level logging is enabled, so describeConfig
		// and describeFields cost nothing otherwise.
		if (logger.isHighLevelEnabled()) {
			logger.high();
			logger.key(LOG_KEY);
			logger.action("MQCreationParameters");
			logger.token("Config", describeConfig());
			logger.token("Fields", describeFields(qType));
			logger.end();
		}
	}

	private String describeConfig() {
		StringBuilder sb = new StringBuilder();
		// Output looks like {FlowSize {n}}{MaxSize {n}}..., one brace pair per setting holding its
		// value.
		sb.append("{FlowSize {").append(conf.getFlowSize()).append("}}");
		sb.append("{MaxSize {").append(conf.getMaxSize()).append("}}");
		sb.append("{Timeout {").append(conf.getTimeout()).append("}}");
		sb.append("{DisableTimeoutOnSubscribe {").append(conf.getDisableTimeoutOnSubscribe()).append("}}");
		sb.append("{ExpireOnUnsubscribe {").append(conf.isExpireOnUnsubscribe()).append("}}");
		return sb.toString();
	}

	private String describeFields(IJmixType qType) {
		StringBuilder sb = new StringBuilder();
		// Fields are listed in index order. A two-field type gives {name0 {type0}}{name1 {type1}},
		// and an empty type gives an empty string.
		for (int i = 0; i < qType.size(); ++i) {
			String fieldName = qType.getFieldName(i);
			MkvFieldType fieldType = qType.getFieldType(i);
			sb.append("{").append(fieldName).append(" {").append(fieldType).append("}}");
		}
		return sb.toString();
	}

}
