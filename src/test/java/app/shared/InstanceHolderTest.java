/*
 * Round-trips a WeightGoal through the JSON methods of InstanceHolder's shared instance and checks
 * that getInstance keeps handing out one object.
 */
package app.shared;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;

import goaldata.WeightGoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class InstanceHolderTest {

    @Test
    public void goalPayloadsRoundTrip() {
        WeightGoal goal = new WeightGoal();
        goal.goalType = 11;
        goal.goalWeight = 65.5f;
        goal.targetDate = 1700000000000L;
        Type type = new TypeToken<WeightGoal>() {
        }.getType();
        String json = InstanceHolder.getInstance().toJson(goal, type);
        // The read goes through whatever getInstance gives after reset, so only the JSON string
        // carries the three fields from the write to the read.
        InstanceHolder.reset();
        WeightGoal read = InstanceHolder.getInstance().fromJson(json, type);
        assertEquals(11, read.goalType);
        assertEquals(65.5f, read.goalWeight, 0f);
        assertEquals(1700000000000L, read.targetDate);
        assertSame(InstanceHolder.getInstance(), InstanceHolder.getInstance());
    }
}
