/*
 * Builds a Resource from a Context provider and a Manager provider. Each get() call resolves both
 * providers again and passes the values to newInstance, which casts the untyped manager argument
 * before calling the Resource constructor.
 */
package app.factory;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ResourceFactory implements Factory<Resource> {
	private final Provider<Context> contextProvider;

	private final Provider<Manager> managerProvider;

	public ResourceFactory(Provider<Context> contextProvider, Provider<Manager> managerProvider) {
		this.contextProvider = contextProvider;
		this.managerProvider = managerProvider;
	}

	public static ResourceFactory create(Provider<Context> contextProvider, Provider<Manager> managerProvider) {
		return new ResourceFactory(contextProvider, managerProvider);
	}

	/**
	 * An object that is not a Manager throws ClassCastException.
	 */
	public static Resource newInstance(Context context, Object manager) {
		return new Resource(context, (Manager) manager);
	}

	@Override
	public Resource get() {
		return newInstance(contextProvider.get(), managerProvider.get());
	}
}
