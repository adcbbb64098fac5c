/*
 * Builds a new MacroGoal for a given time from the stored user details; nothing is saved, so each
 * call reads the details again.
 */
package defaults;

import app.data.UserDetailsDao;
import app.metrics.BodyMetrics;
import app.model.UserDetails;
import goaldata.MacroGoal;

/**
 * The macro goal shown and edited while the user has saved none.
 */
public class MacroGoalDefaults {

    /**
     * Daily calories are the user's maintenance calories from the latest details at that time (2000
     * without details), split 30 % fat, 40 % carbs and 30 % protein; 9 kcal per gram of fat, 4 per
     * gram of carbs or protein.
     */
    public static MacroGoal createDefault(long time) {
        UserDetails details = UserDetailsDao.getLatestBefore(time);
        // If there are no details before that time, the 2000 fallback is used; otherwise the third
        // item of calculateBasicMetrics is used.
        float calories = details == null ? 2000 : BodyMetrics.calculateBasicMetrics(details).get(2).getValue();
        MacroGoal goal = new MacroGoal();
        goal.setCalories((int) calories);
        goal.setFatPercent(30);
        goal.setCarbPercent(40);
        goal.setProteinPercent(30);
        // The grams use the unrounded calories: 2000 gives about 66.7 g fat, 200 g carbs and 150 g
        // protein. Dividing by 900 applies both the percent and the 9 kcal per gram at once.
        goal.setFatGrams(goal.getFatPercent() * calories / 900);
        goal.setCarbGrams(goal.getCarbPercent() * calories / 400);
        goal.setProteinGrams(goal.getProteinPercent() * calories / 400);
        return goal;
    }
}
