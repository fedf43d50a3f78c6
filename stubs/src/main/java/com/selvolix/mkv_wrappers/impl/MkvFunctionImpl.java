/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.util.concurrent.atomic.AtomicInteger;

import com.selvolix.mkv.MkvFunction;
import com.selvolix.mkv.MkvSupply;
import com.selvolix.mkv.enums.MkvFieldType;
import com.selvolix.mkv.events.MkvFunctionCallEvent;
import com.selvolix.mkv.events.MkvFunctionCallListener;
import com.selvolix.mkv.events.MkvFunctionListener;
import com.selvolix.mkv.exceptions.MkvObjectNotAvailableException;
import com.selvolix.mkv_wrappers.IMkvFunction;

/**
 * A function. A call reaches the listener of the published function on the caller's thread; each reply the listener
 * sets reaches the caller's listener.
 */
public class MkvFunctionImpl implements IMkvFunction {

	private static final AtomicInteger IDS = new AtomicInteger();

	private final Function function;

	public MkvFunctionImpl(MkvFunction function) {
		this.function = (Function) function;
	}

	/** A new function whose calls the listener answers once it is published. */
	public MkvFunctionImpl(String name, boolean varArg, String[] argNames, MkvFieldType[] argTypes,
			MkvFunctionListener listener) {
		this(new Function(name, varArg, argNames, argTypes, listener));
	}

	@Override
	public String getName() {
		return function.getName();
	}

	@Override
	public int getArgNum() {
		return function.argNames.length;
	}

	@Override
	public String getArgName(int i) {
		return function.getArgName(i);
	}

	@Override
	public MkvFieldType getArgType(int i) {
		return function.argTypes[i];
	}

	@Override
	public boolean isVarArg() {
		return function.varArg;
	}

	@Override
	public int callWithId(MkvSupply args, MkvFunctionCallListener listener) throws MkvObjectNotAvailableException {
		if (!Registry.INSTANCE.isPublished(function)) {
			throw new MkvObjectNotAvailableException();
		}
		int id = IDS.incrementAndGet();
		MkvFunctionCallEvent event = new MkvFunctionCallEvent() {

			@Override
			public int getId() {
				return id;
			}

			@Override
			public MkvFunction getFunction() {
				return function;
			}

			@Override
			public String getCaller() {
				return Properties.INSTANCE.getComponentName();
			}

			@Override
			public MkvSupply getArgs() {
				return args;
			}

			@Override
			public void setResult(MkvSupply result) {
				listener.onResult(this, result);
			}
		};
		try {
			function.listener.onCall(event);
		} catch (RuntimeException e) {
			listener.onError(event, (byte) 1, String.valueOf(e));
		}
		return id;
	}

	@Override
	public void call(MkvSupply args, MkvFunctionCallListener listener) throws MkvObjectNotAvailableException {
		callWithId(args, listener);
	}

	@Override
	public void publish() {
		Registry.INSTANCE.publish(function);
	}
}
