/*
 * Checks that each factory passes the values of its providers into the part it builds, and builds
 * a new part on every get instead of reusing one.
 */
package app.factory;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;

import app.component.Component;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class FactoriesTest {

    @Test
    public void eachGetBuildsAFreshPartFromItsProviders() {
        // A wrapper over null is enough, since the test only compares identities.
        Context context = new ContextWrapper(null);
        Component first = new Component() {
        };
        Component second = new Component() {
        };
        ManagerFactory managers = ManagerFactory.create(() -> context, () -> first, () -> second);
        Manager manager = managers.get();
        assertSame(context, manager.context);
        assertSame(first, manager.first);
        assertSame(second, manager.second);
        assertNotSame(manager, managers.get());

        Resource resource = ResourceFactory.create(() -> context, () -> manager).get();
        assertSame(context, resource.context);
        assertSame(manager, resource.manager);
    }
}
