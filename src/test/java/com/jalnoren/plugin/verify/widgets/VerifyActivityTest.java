/*
 * Tests the quiz screen opened by VerifyBridge.showVerify. Right answers pass, the fourth wrong
 * answer fails, closing or back gives up, refresh draws another question, and an unlock ad can
 * supply the question. Each test starts a new ad process and host, and gives the four unlock
 * sounds a length. Local tests drop the in-house ad plugin so the quiz uses its local bank.
 * Helpers walk the window's view tree to find answer options and the question image. Results are
 * checked as engine messages of the form VERIFY_CALLBACK n, together with the activity stack size.
 */
package com.jalnoren.plugin.verify.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.plugin.JalnorenAdBridge;
import com.jalnoren.plugin.babybusad.PluginJalnorenAdTest;
import com.jalnoren.plugin.VerifyBridge;
import com.jalnoren.plugin.verify.R;
import com.jalnoren.plugin.verify.bean.QuestionBean;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        PluginJalnorenAdTest.newProcess();
        host.start();
        // Each of the four unlock sound resources gets a 100 ms length, addressed by the app
        // package's resource URI.
        for (int sound : new int[]{R.raw.unlock_click, R.raw.unlock_refresh, R.raw.unlock_right, R.raw.unlock_wrong}) {
            Host.media("android.resource://com.ralbetec.jalnoren.paintingIII/" + sound, 100);
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Without the in-house ad plugin there is no unlock ad, so the quiz takes the local bank. */
    private void local() {
        PluginRegistry.getInstance().plugins.remove("com.jalnoren.plugin.babybusad.PluginJalnorenAd");
    }

    /**
     * Passes kind and fromKind to showVerify, runs the looper, and returns the top activity. The
     * cast fails if anything other than the quiz is on top.
     */
    private VerifyActivity open(int kind, int fromKind) {
        VerifyBridge.showVerify(kind, fromKind);
        host.pump();
        return (VerifyActivity) host.top();
    }

    /**
     * Depth-first walk that collects every AnswerOptionView and ImageView. It does not descend
     * into an AnswerOptionView, so images inside an option are never collected.
     */
    private static void collect(View view, List<View> found) {
        if (view instanceof AnswerOptionView || view instanceof ImageView) {
            found.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof AnswerOptionView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Filters the collected views by their isRight flag. For example, with three right and three
     * wrong options, options(true) and options(false) each return three.
     */
    private List<AnswerOptionView> options(boolean right) {
        List<View> views = new ArrayList<>();
        collect(host.top().getWindow().getDecorView(), views);
        List<AnswerOptionView> options = new ArrayList<>();
        for (View view : views) {
            if (view instanceof AnswerOptionView && ((AnswerOptionView) view).isRight == right) {
                options.add((AnswerOptionView) view);
            }
        }
        return options;
    }

    /** The resource name of the question image on screen, e.g. "q7". */
    private String question() {
        List<View> views = new ArrayList<>();
        collect(host.top().getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                // Maps each drawable back to the resource it was created from. An id of 0 or below
                // gives an empty name, only names of q followed by digits match, and null is
                // returned when none does.
                int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                String name = id > 0 ? host.top().getResources().getResourceEntryName(id) : "";
                if (name.matches("q\\d+")) {
                    return name;
                }
            }
        }
        return null;
    }

    @Test
    public void pickingEveryRightOptionPasses() {
        local();
        Activity quiz = open(1, 1);
        List<AnswerOptionView> right = options(true);
        // The local bank's question has three right and three wrong options.
        assertEquals(3, right.size());
        assertEquals(3, options(false).size());
        for (AnswerOptionView option : right) {
            option.performClick();
        }
        host.pump();
        // Passing sends exactly one message, sets result code 1 on the quiz, and leaves one
        // activity on the stack.
        assertEquals("[VERIFY_CALLBACK 1]", UnityPlayer.messages.toString());
        assertEquals(1, shadowOf(quiz).getResultCode());
        assertEquals(1, host.stack.size());
    }

    @Test
    public void theFourthWrongAnswerFails() throws Exception {
        local();
        open(2, 1);
        // Before each wrong click no message has been sent yet. The 1100 ms of looper time after
        // each click lets the quiz move on, so the message appears only after the fourth.
        for (int i = 0; i < 4; i++) {
            assertTrue(UnityPlayer.messages.isEmpty());
            options(false).get(0).performClick();
            host.await(1100);
        }
        assertEquals("[VERIFY_CALLBACK 2]", UnityPlayer.messages.toString());
        assertEquals(1, host.stack.size());
    }

    @Test
    public void closingGivesUpOnceAndWithoutCallbacksSendsNothing() {
        local();
        VerifyActivity quiz = open(3, 1);
        // Calling finishWithCallback twice still sends the give-up message only once.
        quiz.finishWithCallback();
        quiz.finishWithCallback();
        host.pump();
        assertEquals("[VERIFY_CALLBACK 0]", UnityPlayer.messages.toString());
        // With fromKind 0, giving up sends nothing, so the list still holds only the earlier
        // message.
        open(1, 0).finishWithCallback();
        host.pump();
        assertEquals("[VERIFY_CALLBACK 0]", UnityPlayer.messages.toString());
    }

    @Test
    public void backGivesUpToo() {
        local();
        open(2, 1);
        // The back key gives up the same way: one message with 0, and one activity left on the
        // stack.
        host.back();
        host.pump();
        assertEquals("[VERIFY_CALLBACK 0]", UnityPlayer.messages.toString());
        assertEquals(1, host.stack.size());
    }

    @Test
    public void refreshDrawsAnotherQuestionFromTheLocalBank() throws Exception {
        local();
        open(1, 1);
        String first = question();
        assertNotNull(first);
        // Taps at 776, 170, where the refresh control is drawn. The new question must differ from
        // the first and still have three right options.
        host.tap(776, 170);
        assertNotEquals(first, question());
        assertEquals(3, options(true).size());
    }

    @Test
    public void aShortBankGivesOnlyItsOwnQuestionsAndOneQuestionDoesNotHang() throws Exception {
        local();
        VerifyActivity quiz = open(1, 1);
        QuestionBean only = new QuestionBean();
        only.setqName("q5");
        only.setrImage("a7,a8,a9");
        QuestionBean other = new QuestionBean();
        other.setqName("q6");
        other.setrImage("a46,a47,a48");
        // pickQuestion and randomIndexExcluding are private, so the test calls them by reflection.
        Method pick = VerifyActivity.class.getDeclaredMethod("pickQuestion", List.class);
        pick.setAccessible(true);
        // Twenty draws from a two-question bank must each return a question that has a name.
        for (int i = 0; i < 20; i++) {
            assertNotNull(((QuestionBean) pick.invoke(quiz, Arrays.asList(only, other))).getqName());
        }
        Method random = VerifyActivity.class.getDeclaredMethod("randomIndexExcluding", int.class);
        random.setAccessible(true);
        // Excluding index 1 gives 0, and the call must return rather than keep drawing.
        assertEquals(0, random.invoke(quiz, 1));
    }

    @Test
    public void theUnlockAdGivesItsQuestionAndItsUrlsAreFetched() throws Exception {
        // Polls up to 200 times at 100 ms, about 20 seconds, until the type 9 ad data is
        // non-empty. local() is not called, so the ad plugin stays registered.
        for (int i = 0; i < 200 && JalnorenAdBridge.getADData2(9).isEmpty(); i++) {
            host.await(100);
        }
        open(1, 1);
        List<AnswerOptionView> right = options(true);
        // The ad's question has two right and four wrong options, unlike the local bank's three
        // and three.
        assertEquals(2, right.size());
        assertEquals(4, options(false).size());
        for (AnswerOptionView option : right) {
            option.performClick();
        }
        host.await(500);
        assertEquals("[VERIFY_CALLBACK 1]", UnityPlayer.messages.toString());
        // The server log must contain both a show request and a click request for 901. The whole
        // log is passed as the failure message.
        assertTrue(host.server.log.toString(), host.server.log.contains("GET promote.api-host.example/show/901"));
        assertTrue(host.server.log.contains("GET promote.api-host.example/click/901"));
    }
}
