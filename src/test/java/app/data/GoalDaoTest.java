/*
 * Exercises the goal table through inserts, lookups of the previous goal of a type, soft deletion,
 * marking as achieved, item edits and bulk restore. Each step is read back through the DAO.
 */
package app.data;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.Goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GoalDaoTest extends DbTest {

    /**
     * Builds an unsaved goal with only type, time and item set; every other field keeps its
     * default.
     */
    private static Goal goal(int type, long time, String item) {
        Goal g = new Goal();
        g.type = type;
        g.dateTime = time;
        g.item = item;
        return g;
    }

    @Test
    public void previousGoalSoftDeleteAndAchievement() {
        int newer = (int) GoalDao.insertGoal(goal(1, 200, "b"));
        // Inserted after the newer goal, so the lookups below depend on dateTime, not on insertion
        // order.
        int older = (int) GoalDao.insertGoal(goal(1, 100, "a"));
        GoalDao.insertGoal(goal(4, 250, "macro"));

        // the latest of its type, strictly before the time
        assertEquals("b", GoalDao.getPreviousGoal(1, 300, false).item);
        assertEquals("a", GoalDao.getPreviousGoal(1, 200, false).item);
        assertNull(GoalDao.getPreviousGoal(1, 100, false));
        // Type 4 sees only its own goal, even though type 1 goals lie before the same time.
        assertEquals("macro", GoalDao.getPreviousGoal(4, 300, false).item);

        assertEquals(1, GoalDao.markDeleted(newer));
        // Once deleted, the goal is skipped unless the third argument asks for deleted ones; with
        // that argument, the newer goal comes back flagged as deleted.
        assertNull(GoalDao.getPreviousGoal(1, 300, false));
        assertTrue(GoalDao.getPreviousGoal(1, 300, true).deleted);
        ArrayList<Goal> shown = GoalDao.getAll();
        // getAll leaves out the deleted goal, and of the two left, the one at time 250 comes
        // before the one at 100.
        assertEquals(2, shown.size());
        assertEquals("macro", shown.get(0).item);

        GoalDao.markAchieved(older);
        Goal achieved = GoalDao.getPreviousGoal(1, 200, false);
        assertTrue(achieved.achieved);
        achieved.item = "a2";
        GoalDao.updateGoalItem(achieved);
        Goal updated = GoalDao.getPreviousGoal(1, 200, false);
        assertEquals("a2", updated.item);
        // Updating the item leaves the time and the achieved flag as they were.
        assertEquals(100, updated.dateTime);
        assertTrue(updated.achieved);
    }

    @Test
    public void restoredGoalsKeepTheirAchievement() {
        Goal reached = goal(1, 100, "a");
        reached.achieved = true;
        // insertAll returns the number of goals stored, and the achieved flag survives the bulk
        // path.
        assertEquals(1, GoalDao.insertAll(new ArrayList<>(Arrays.asList(reached))));
        assertTrue(GoalDao.getAll().get(0).achieved);
    }
}
