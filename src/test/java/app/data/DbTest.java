/*
 * Closes the shared database handle before and after each test, so no test starts on a connection
 * left open by another.
 */
package app.data;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.DatabaseProvider;

/** Each test opens the database of its own application and closes it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class DbTest {

    @Before
    @After
    public void closeDb() {
        DatabaseProvider.closeDb();
    }
}
