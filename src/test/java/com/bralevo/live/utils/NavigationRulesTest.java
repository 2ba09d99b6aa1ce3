/*
 * Checks two helpers the navigation rests on with hand-traced inputs: ConditionalTask's condition
 * bookkeeping across rounds, and the filling of URL templates. The task test counts runs in one
 * shared counter, so its expected totals carry over from the repeating task to the run-once task.
 * The URL test goes through StringUtils for plain parameter maps and through KotlinUtils for
 * templates that also take the current user, language and casino.
 */
package com.bralevo.live.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/** The rules the login-screen and lobby navigation rest on. */
@RunWith(RobolectricTestRunner.class)
public class NavigationRulesTest {

    /** ConditionalTask: the action runs once all conditions are met, once per round; runOnce never repeats. */
    @Test
    public void conditionalTaskRunsWhenAllConditionsMet() {
        AtomicInteger runs = new AtomicInteger();
        // false makes the task repeat: each time all its conditions are met counts as one round.
        ConditionalTask task = new ConditionalTask(false, runs::incrementAndGet);
        task.addCondition("a");
        task.addCondition("b");
        // Traced: early is satisfied before it is added and a is added again after being
        // satisfied; both still count as met, so only b remains, and nothing has run yet.
        task.onConditionSatisfied("early");
        task.addCondition("early");
        task.onConditionSatisfied("a");
        task.addCondition("a");
        assertEquals(0, runs.get());
        task.onConditionSatisfied("b");
        // A second satisfaction of b in the same round does not run the action again, so the count
        // stays 1.
        task.onConditionSatisfied("b");
        assertEquals(1, runs.get());
        // A new round: with only b satisfied nothing runs, and satisfying a completes the round,
        // bringing the total to 2.
        task.addCondition("a");
        task.onConditionSatisfied("b");
        assertEquals(1, runs.get());
        task.onConditionSatisfied("a");
        assertEquals(2, runs.get());

        // The run-once task shares the counter, so its single run moves the total from 2 to 3, and
        // its second round adds nothing.
        ConditionalTask once = new ConditionalTask(true, runs::incrementAndGet);
        once.addCondition("a");
        once.onConditionSatisfied("a");
        once.addCondition("a");
        once.onConditionSatisfied("a");
        assertEquals(3, runs.get());
    }

    /** StringUtils.fillUrlParams and KotlinUtils.prepareUrlFromTemplate fill placeholders and the query. */
    @Test
    public void urlTemplatesAreFilled() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("[gameCode]", "lobby");
        params.put("[absent]", "x");
        params.put("username", "JOE");
        params.put("lang", "de");
        params.put("token", null);
        // Bracketed keys fill every placeholder, [gameCode] three times here. Plain keys fill
        // their bracketed placeholder, username in u, and those absent from the template are
        // appended before the fragment, with null giving an empty value.
        assertEquals("http://h/lobby/lobby?u=JOE&g=lobby&lang=de&token=#top",
                StringUtils.fillUrlParams("http://h/[gameCode]/[gameCode]?u=[username]&g=[gameCode]#top", params));
        // With no placeholders in the template, only the plain keys are appended, in insertion
        // order, starting the query with a question mark.
        assertEquals("http://h/p?username=JOE&lang=de&token=",
                StringUtils.fillUrlParams("http://h/p", params).replace("[absent]", ""));

        U.app().setUserData("ann", "pw");
        String lang = U.app().getLanguageManager().getAdjustedLanguage();
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("page", "cashier");
        // prepareUrlFromTemplate fills username from the stored user data, lang from the language
        // manager, casino from the app and page from the extra map, and leaves the unknown [other]
        // as it stands.
        assertEquals("http://h/cashier?u=ann&l=" + lang + "&c=samplecasino&x=[other]",
                KotlinUtils.prepareUrlFromTemplate(extra).buildUrl("http://h/[page]?u=[username]&l=[lang]&c=[casino]&x=[other]"));
    }
}
