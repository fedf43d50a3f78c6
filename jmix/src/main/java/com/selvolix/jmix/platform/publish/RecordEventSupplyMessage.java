package com.selvolix.jmix.platform.publish;

import com.selvolix.jmix.subscribe.IRecordEvent;
import com.selvolix.mkv.MkvSupply;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps {@link IRecordEvent} into {@link ISupplyMessage}
 */
public class RecordEventSupplyMessage implements ISupplyMessage {
	
	private final IRecordEvent event;
	
	public RecordEventSupplyMessage(IRecordEvent event) {
		this.event = event;
	}
	
	@Override
	public final MkvSupply getSupply() {
		return event.getSupply();
	}

	/**
	 * The record name serves as the message id. It is read from the event on every call and never
	 * cached.
	 */
	@Override
	public final String getMessageId() {
		return event.getRecord().getName();
	}
	
	/**
	 * Casts Iterable of {@link IRecordEvent} to another Iterable of {@link ISupplyMessage}
	 * 
	 * @param events - Iterable with {@link IRecordEvent}s to wrap into {@link ISupplyMessage}s
	 * @return Iterable of {@link ISupplyMessage} wrapped source events
	 */
	public static Iterable<ISupplyMessage> wrapEvents(Iterable<IRecordEvent> events) {
		// The copy is eager. Later changes to the source iterable are not reflected in the result.
		// Empty input gives an empty list, and a null iterable throws NullPointerException in the
		// loop.
		List<ISupplyMessage> messages = new ArrayList<ISupplyMessage>();
		for (IRecordEvent event : events) {
			messages.add(new RecordEventSupplyMessage(event));
		}
		return messages;
	}
}
