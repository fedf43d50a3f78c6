/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrapper.guice;

import com.google.inject.AbstractModule;

/** The middleware's wrapper bindings; IMkv itself comes from {@link MkvProviderModule}. */
public class MkvWrapperModule extends AbstractModule {

	@Override
	protected void configure() {
		// nothing more is needed in this process
	}
}
