/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv.events;

import com.selvolix.mkv.MkvMQSubscribe;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvMQAction;
import com.selvolix.mkv.enums.MkvMQSubscribeAction;

/** Subscriber side: one event of a queue. */
public interface MkvMQSubscribeEvent {

	MkvMQSubscribeAction getSubscribeAction();

	MkvMQAction getAction();

	String getRecord();

	MkvSupply getSupply();

	MkvMQSubscribe getMessageQueueSubscribe();

	String getUserAction();

	String getError();
}
