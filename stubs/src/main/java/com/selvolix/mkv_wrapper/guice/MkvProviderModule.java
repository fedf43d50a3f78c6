/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrapper.guice;

import com.google.inject.AbstractModule;
import com.selvolix.mkv_wrappers.IMkv;
import com.selvolix.mkv_wrappers.impl.MkvImpl;

/** Provides the middleware of this process. */
public class MkvProviderModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(IMkv.class).to(MkvImpl.class);
	}
}
