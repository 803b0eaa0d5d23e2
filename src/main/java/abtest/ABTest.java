package abtest;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import appcontext.AppContextHolder;

/**
 * The user's A/B group, which picks the names of the events sent to analytics. The group is drawn
 * once and kept in the app's preferences, so a user stays in it.
 */
public final class ABTest {
    public static final ABTest instance = new ABTest();

    private Boolean groupA;

    public static ABTest getInstance() {
        return instance;
    }

    public synchronized boolean isGroupA() {
        if (groupA == null) {
            SharedPreferences prefs = AppContextHolder.context.getSharedPreferences("ab_test", Context.MODE_PRIVATE);
            if (!prefs.contains("group_a")) {
                prefs.edit().putBoolean("group_a", new Random().nextBoolean()).apply();
            }
            groupA = prefs.getBoolean("group_a", true);
        }
        return groupA;
    }
}
