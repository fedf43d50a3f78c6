package com.selvolix.jmix.subscribe.function;

import java.util.concurrent.CompletableFuture;

import com.selvolix.mkv.exceptions.MkvException;

/** Test helper: sends a call and hands back its reply, a result or an error. */
public final class Replies {

	private Replies() {
	}

	public static CompletableFuture<IFunctionCallResult> send(IFunctionCall call) throws MkvException {
		CompletableFuture<IFunctionCallResult> reply = new CompletableFuture<>();
		// Success and error both complete the future normally, so callers check isError. The
		// listener is added before call so no reply is missed.
		call.addListener(new IFunctionCallResultListener() {
			@Override
			public void onResult(IFunctionCallResult result) {
				reply.complete(result);
			}

			@Override
			public void onError(IFunctionCallResult result) {
				reply.complete(result);
			}
		});
		call.call();
		return reply;
	}
}
