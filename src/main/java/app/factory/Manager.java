/*
 * Immutable holder of a context and two components, created only within app.factory because its
 * constructor and fields are package-private.
 */
package app.factory;

import android.content.Context;

import app.component.Component;

/**
 * Holds the context and the two components that ManagerFactory builds it from.
 */
public final class Manager {
	final Context context;

	final Component first;

	final Component second;

	Manager(Context context, Component first, Component second) {
		this.context = context;
		this.first = first;
		this.second = second;
	}
}
