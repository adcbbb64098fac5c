package app.factory;

import android.content.Context;

import app.di.InstanceFactory;
import app.inject.InstanceProvider;

/**
 * Builds a new Resource on every get() call from the context and Manager providers.
 */
public final class ResourceFactory implements InstanceFactory<Resource> {
	private final InstanceProvider<Context> contextProvider;

	private final InstanceProvider<Manager> statusProvider;

	public ResourceFactory(InstanceProvider<Context> contextProvider, InstanceProvider<Manager> statusProvider) {
		this.contextProvider = contextProvider;
		this.statusProvider = statusProvider;
	}

	public static ResourceFactory create(InstanceProvider<Context> contextProvider, InstanceProvider<Manager> statusProvider) {
		return new ResourceFactory(contextProvider, statusProvider);
	}

	/**
	 * A status that is not a Manager throws ClassCastException.
	 */
	public static Resource newInstance(Context context, Object status) {
		return new Resource(context, (Manager) status);
	}

	@Override
	public Resource get() {
		return newInstance(contextProvider.get(), statusProvider.get());
	}
}
