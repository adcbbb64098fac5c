/*
 * Builds a Manager from three injected providers. Each get() call asks the Context provider and
 * both Component providers for a value and hands them, in that order, to newInstance, which calls
 * the Manager constructor directly. The static create and newInstance methods let callers build
 * the factory, or a Manager, without subclassing.
 */
package app.factory;

import android.content.Context;

import app.component.Component;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ManagerFactory implements Factory<Manager> {
	private final Provider<Context> contextProvider;

	private final Provider<Component> firstProvider;

	private final Provider<Component> secondProvider;

	public ManagerFactory(Provider<Context> contextProvider, Provider<Component> firstProvider, Provider<Component> secondProvider) {
		this.contextProvider = contextProvider;
		this.firstProvider = firstProvider;
		this.secondProvider = secondProvider;
	}

	public static ManagerFactory create(Provider<Context> contextProvider, Provider<Component> firstProvider, Provider<Component> secondProvider) {
		return new ManagerFactory(contextProvider, firstProvider, secondProvider);
	}

	public static Manager newInstance(Context context, Component first, Component second) {
		return new Manager(context, first, second);
	}

	@Override
	public Manager get() {
		return newInstance(contextProvider.get(), firstProvider.get(), secondProvider.get());
	}
}
