/*
 * Robolectric tests of the lesson screens of both brandings, using the static helpers from Portal
 * and SignInTest. Each test signs in first and starts a LessonActivity with a lesson id extra. It
 * then looks inside one fragment's view by container id to read list rows, not-found messages and
 * started intents. The cases cover listed text units and SCORM packages, a lesson with neither, a
 * refresh, offline calls, and a SCORM reply that arrives after its fragment was removed.
 */
package com.solrotix.mobileapp;

import static com.solrotix.mobileapp.Portal.click;
import static com.solrotix.mobileapp.Portal.follow;
import static com.solrotix.mobileapp.Portal.get;
import static com.solrotix.mobileapp.Portal.offline;
import static com.solrotix.mobileapp.Portal.settle;
import static com.solrotix.mobileapp.Portal.start;
import static com.solrotix.mobileapp.SignInTest.signIn;
import static com.solrotix.mobileapp.SignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotix.mobileapp.renmoneyacademy.LessonScreen.LessonActivity;
import com.solrotix.mobileapp.renmoneyacademy.LoginScreen.LoginActivity;
import com.solrotix.mobileapp.renmoneyacademy.Others.Pop;
import com.solrotix.mobileapp.renmoneyacademy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Before
    public void signInForTheApiToken() {
        // Runs before every test so StoreUserDetails holds the user, api token included, that a
        // successful sign-in saves.
        signIn(LoginActivity.class, "adaeze", "secret1");
    }

    private static <T extends FragmentActivity> T lesson(Class<T> screen, String lessonId) {
        // renmoneyacademy's key is used for both brandings; both LessonActivity classes declare it
        // as "LESSON_ID".
        return start(screen, new Intent().putExtra(LessonActivity.LESSON_ID, lessonId));
    }

    /** The fragment's own view, since both fragments use the same ids. */
    private static View part(FragmentActivity lesson, int container) {
        // The container must hold a fragment; findFragmentById returns null otherwise and getView
        // throws.
        return lesson.getSupportFragmentManager().findFragmentById(container).getView();
    }

    private static String row(ListView list, int position, int name) {
        // Builds the row through the adapter with no view to reuse, so the row's text can be read
        // without laying out the list.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(name)).getText().toString();
    }

    private static String notFound(View part) {
        // Fails the test unless the fragment's not-found layout is visible, then returns its
        // message.
        assertEquals(View.VISIBLE, part.findViewById(R.id.notFoundLayout).getVisibility());
        return ((TextView) part.findViewById(R.id.notFoundText)).getText().toString();
    }

    @Test
    public void theLessonsTextUnitsAreListedAndOneOpensInPop() {
        LessonActivity lesson = lesson(LessonActivity.class, "1");
        ListView units = part(lesson, R.id.theory_container).findViewById(R.id.listViewTheory);
        assertEquals(2, units.getAdapter().getCount());
        assertEquals("What a budget is", row(units, 0, R.id.theoryName));
        assertEquals("Saving a part of each payment", row(units, 1, R.id.theoryName));

        // Position 1 is the second unit; Pop must show that unit's name and text.
        units.performItemClick(null, 1, 1);
        Pop pop = follow(lesson, Pop.class);
        assertEquals("Saving a part of each payment", text(pop, R.id.unitName));
        assertEquals("Put a fixed share of every payment aside before you spend the rest.", text(pop, R.id.unitData));
    }

    @Test
    public void aLessonWithNeitherSaysSo() {
        // Lesson 3 has no text units and no SCORM packages, so each fragment shows its own
        // not-found message.
        LessonActivity lesson = lesson(LessonActivity.class, "3");

        assertEquals("Text unit(s) not found for this course", notFound(part(lesson, R.id.theory_container)));
        assertEquals("No SCORM resource for this course", notFound(part(lesson, R.id.scorm_container)));
    }

    @Test
    public void theScormPackagesAreListedRefreshedAndOpenInTheBrowser() {
        LessonActivity lesson = lesson(LessonActivity.class, "1");
        View scorm = part(lesson, R.id.scorm_container);
        ListView packages = scorm.findViewById(R.id.listViewScorm);
        ListAdapter first = packages.getAdapter();
        assertEquals(2, first.getCount());
        assertEquals("budget-quiz", row(packages, 0, R.id.scormName));

        scorm.findViewById(R.id.refreshButton).performClick();
        settle();
        // The refresh must install a new adapter, not change the old one in place, and it must
        // still hold the same two packages.
        assertNotSame(first, packages.getAdapter());
        assertEquals(2, packages.getAdapter().getCount());

        packages.performItemClick(null, 1, 1);
        // The tap starts an ACTION_VIEW intent whose data is the package's story.html; fetching
        // that address must return the package's page.
        Intent browser = shadowOf(lesson).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = "http://www.learning-portal.example/content/lessons/1/intro-to-savings/story.html";
        assertEquals(url, browser.getDataString());
        assertTrue(get(url).contains("<h1>intro-to-savings</h1>"));
    }

    @Test
    public void pageacademysLessonListsItsScormPackages() {
        com.solrotix.mobileapp.pageacademy.LessonScreen.LessonActivity lesson =
                lesson(com.solrotix.mobileapp.pageacademy.LessonScreen.LessonActivity.class, "1");
        ListView packages = part(lesson, R.id.scorm_container).findViewById(R.id.listViewScorm);
        assertEquals("budget-quiz", row(packages, 0, R.id.scormName));

        packages.performItemClick(null, 0, 0);
        // Same lesson and package path as the renmoneyacademy case, but on pageacademy's own
        // portal host.
        assertEquals("http://www.training-portal.example/content/lessons/1/budget-quiz/story.html",
                shadowOf(lesson).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineEachListSaysTheCallFailedAndStopsSpinning() {
        // Covers both fragments of a renmoneyacademy lesson and the single SCORM fragment of a
        // pageacademy lesson.
        offline(() -> {
            LessonActivity lesson = lesson(LessonActivity.class, "1");
            assertCallFailed(part(lesson, R.id.theory_container));
            assertCallFailed(part(lesson, R.id.scorm_container));
            assertCallFailed(part(lesson(com.solrotix.mobileapp.pageacademy.LessonScreen.LessonActivity.class, "1"),
                    R.id.scorm_container));
        });
    }

    private static void assertCallFailed(View part) {
        assertEquals("Internet call was unsuccessful", notFound(part));
        // The spinner must be gone once the failure is shown.
        assertEquals(View.GONE, part.findViewById(R.id.spinning_progress).getVisibility());
    }

    @Test
    public void aScormListArrivingAfterItsScreenWasLeftIsDropped() {
        LessonActivity lesson = lesson(LessonActivity.class, "1");
        part(lesson, R.id.scorm_container).findViewById(R.id.refreshButton).performClick();
        leaveBeforeTheReply(lesson);

        com.solrotix.mobileapp.pageacademy.LessonScreen.LessonActivity pageLesson =
                lesson(com.solrotix.mobileapp.pageacademy.LessonScreen.LessonActivity.class, "1");
        ((com.solrotix.mobileapp.pageacademy.ScormScreen.ScormFragment) pageLesson.getSupportFragmentManager()
                .findFragmentById(R.id.scorm_container)).apiRequest();
        leaveBeforeTheReply(pageLesson);
    }

    /** Removes the SCORM list at once, with the main looper still, so that the reply comes after it. */
    private static void leaveBeforeTheReply(FragmentActivity lesson) {
        FragmentManager fragments = lesson.getSupportFragmentManager();
        Fragment scorm = fragments.findFragmentById(R.id.scorm_container);
        // commitNow removes the fragment before returning, so it is gone before settle() runs
        // anything queued.
        fragments.beginTransaction().remove(scorm).commitNow();
        settle();
    }
}
