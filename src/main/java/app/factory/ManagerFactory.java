package app.factory;

import android.content.Context;

import app.component.Component;
import app.di.InstanceFactory;
import app.inject.InstanceProvider;

/**
 * Builds a new Manager on every get() call, with no caching. The providers are passed in the order
 * context, first, second.
 */
public final class ManagerFactory implements InstanceFactory<Manager> {
	private final InstanceProvider<Context> contextProvider;

	private final InstanceProvider<Component> firstProvider;

	private final InstanceProvider<Component> secondProvider;

	public ManagerFactory(InstanceProvider<Context> contextProvider, InstanceProvider<Component> firstProvider, InstanceProvider<Component> secondProvider) {
		this.contextProvider = contextProvider;
		this.firstProvider = firstProvider;
		this.secondProvider = secondProvider;
	}

	/**
	 * Equivalent to calling the constructor. The argument order must match the fields.
	 */
	public static ManagerFactory create(InstanceProvider<Context> first, InstanceProvider<Component> second, InstanceProvider<Component> third) {
		return new ManagerFactory(first, second, third);
	}

	public static Manager newInstance(Context param0, Component param1, Component param2) {
		return new Manager(param0, param1, param2);
	}

	@Override
	public Manager get() {
		return newInstance(contextProvider.get(), firstProvider.get(), secondProvider.get());
	}
}
