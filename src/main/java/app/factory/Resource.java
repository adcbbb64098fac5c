/*
 * Package-private, write-once holder tying a context to its Manager inside app.factory.
 */
package app.factory;

import android.content.Context;

/**
 * Holds the context and the Manager that ResourceFactory builds it from.
 */
public final class Resource {
	final Context context;

	final Manager manager;

	Resource(Context context, Manager manager) {
		this.context = context;
		this.manager = manager;
	}
}
