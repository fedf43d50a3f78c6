package com.selvolix.jmix.subscribe.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.selvolix.jmix.platform.publish.PublishableFunctionFactory;

public class FunctionCallFactoryImplTest {

	/** Calls a function published in the same process; its reply is parsed. */
	@Test
	public void callsPublishedFunctionAndParsesReply() throws Exception {
		new PublishableFunctionFactory().create("SRC", "Sum").addParamInt("A").addParamInt("B")
				.addResultInt("Sum").setListener(request -> {
					try {
						request.setResult("Sum", request.getInt("A") + request.getInt("B")).replyOk();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}).publish();

		CompletableFuture<IFunctionCallResult> reply = new CompletableFuture<>();
		IFunctionCall call = new FunctionCallFactoryImpl().create("SRC", "Sum").setParameter("A", 2)
				.setParameter("B", 3);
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

		IFunctionCallResult result = reply.get(5, TimeUnit.SECONDS);
		assertFalse(result.getErrorMessage(), result.isError());
		assertEquals(Integer.valueOf(5), result.getResultAsInteger("Sum"));
	}
}
