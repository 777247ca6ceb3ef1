/*
 * Drives MainActivity through Robolectric: each test starts from a freshly set-up activity and its
 * two side layouts, then clicks buttons, types formulas and reads back views, toasts, dialogs,
 * preferences and the "Ads" log. The add, balance and coefficients helpers build an equation from
 * boxes and read the visible coefficient labels back as one space-separated string. Each add puts
 * three views on one side, a plus sign first and the input box last, and the box's coefficient
 * label is reached through its R.string.number tag. The upgrade-offer tests advance the main
 * looper's clock by hand to time the delayed dialog.
 */
package com.elrotor.equation.balancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the exact toast text, newline and leading space included, that every rejected
     * equation must produce.
     */
    private static final String OOPS = "Oops! Something goes wrong.\n Please check the equation.";

    /**
     * Kept so a test can push the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * These are the reactant and product containers, and every add appends three children to one
     * of them.
     */
    private LinearLayout left, right;

    @Before
    public void launch() {
        // setup() runs the whole launch sequence, so views exist and the five-second upgrade timer
        // counts from this point.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        left = activity.findViewById(R.id.leftLayout);
        right = activity.findViewById(R.id.rightLayout);
    }

    /**
     * Any button other than addInput is taken as the product side, and the returned box is that
     * side's newest child, because the box is the last of the three views appended.
     */
    private EditText add(int button, String formula) {
        activity.findViewById(button).performClick();
        LinearLayout side = button == R.id.addInput ? left : right;
        EditText box = (EditText) side.getChildAt(side.getChildCount() - 1);
        box.setText(formula);
        return box;
    }

    /** Types "a + b = c" into new boxes, "_" standing for an empty box, and presses Balance. */
    private String balance(String equation) {
        // Clearing first keeps boxes from an earlier call on the same activity out of this
        // equation.
        activity.findViewById(R.id.clearBtn).performClick();
        // The equation needs exactly one " = " with spaces, or sides[1] does not exist.
        String[] sides = equation.split(" = ");
        for (String formula : sides[0].split(" \\+ ")) {
            // "_" is needed because String.split drops trailing empty strings: "h2 + " would yield
            // only ["h2"], while "h2 + _" yields ["h2", "_"] and so an empty second box.
            add(R.id.addInput, formula.replace("_", ""));
        }
        for (String formula : sides[1].split(" \\+ ")) {
            add(R.id.addOutput, formula.replace("_", ""));
        }
        activity.findViewById(R.id.btn).performClick();
        // An empty result means no coefficient is showing, which is how a rejected equation is
        // recognised.
        return coefficients();
    }

    /** The visible coefficient labels, reactants then products. */
    private String coefficients() {
        StringBuilder shown = new StringBuilder();
        for (LinearLayout side : new LinearLayout[] {left, right}) {
            for (int i = 0; i < side.getChildCount(); i++) {
                // Children without the tag, such as plus signs, give null and are skipped.
                TextView number = (TextView) side.getChildAt(i).getTag(R.string.number);
                if (number != null && number.getVisibility() == View.VISIBLE) {
                    shown.append(number.getText()).append(' ');
                }
            }
        }
        // trim drops the space after the last label, so nothing shown gives "".
        return shown.toString().trim();
    }

    private String latestToastText() {
        // The toast carries its own layout, so its text is read from R.id.textView inside that
        // view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void opensMainScreenWithEmptySidesAndRequestsAnAd() {
        for (int id : new int[] {R.id.btn, R.id.keyboard, R.id.addInput, R.id.addOutput, R.id.removeBtn, R.id.clearBtn}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(0, left.getChildCount());
        assertEquals(0, right.getChildCount());
        // A load is requested during launch, and here it makes the ad ready at once.
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void addAppendsPlusHiddenCoefficientAndBoxToItsSide() {
        EditText first = add(R.id.addInput, "");
        EditText second = add(R.id.addInput, "");
        EditText product = add(R.id.addOutput, "");

        // Three views per add: two reactants give 6 children and one product gives 3.
        assertEquals(6, left.getChildCount());
        assertEquals(3, right.getChildCount());
        // The first plus on each side is hidden so neither side starts with "+", while later ones
        // show.
        assertEquals(View.GONE, left.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, left.getChildAt(3).getVisibility());
        assertEquals("+", ((TextView) left.getChildAt(3)).getText().toString());
        assertEquals(View.GONE, right.getChildAt(0).getVisibility());
        for (EditText box : new EditText[] {first, second, product}) {
            // Labels stay hidden until Balance fills them.
            assertEquals(View.GONE, ((View) box.getTag(R.string.number)).getVisibility());
        }
        // Boxes sit last in each triple, at indices 2 and 5.
        assertEquals(second, left.getChildAt(5));
        assertEquals(product, right.getChildAt(2));
    }

    @Test
    public void removeTakesTheTouchedOrNewestBoxAndClearEmptiesBothSides() {
        EditText first = add(R.id.addInput, "h2");
        EditText second = add(R.id.addInput, "o2");
        add(R.id.addOutput, "h2o");
        // Touching a box makes it the one Remove takes.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        activity.findViewById(R.id.removeBtn).performClick();

        // Removing the touched first box drops its three views, so the second box moves to index 2
        // and its plus, now first, is hidden.
        assertEquals(3, left.getChildCount());
        assertEquals(second, left.getChildAt(2));
        assertEquals(View.GONE, left.getChildAt(0).getVisibility());

        add(R.id.addOutput, "o2");
        // With no box touched on this side, Remove takes the newest: 6 children back to 3.
        activity.findViewById(R.id.removeBtn).performClick();
        assertEquals(3, right.getChildCount());

        activity.findViewById(R.id.clearBtn).performClick();
        assertEquals(0, left.getChildCount());
        assertEquals(0, right.getChildCount());
    }

    @Test
    public void tidiesFormulaOnDoneOrLeavingAndMarksUnreadableOnesRed() {
        EditText hydrate = add(R.id.addInput, "cuso4.5h2o");
        // Done tidies the text. The 4 and the 2 are subscripted, but the 5 after the dot
        // multiplies the water and stays normal, so the subscripts read "42".
        hydrate.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("CuSO4.5H2O", hydrate.getText().toString());
        Spanned text = hydrate.getText();
        StringBuilder subscripts = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.getSpans(i, i + 1, SubscriptSpan.class).length > 0) {
                subscripts.append(text.charAt(i));
            }
        }
        assertEquals("42", subscripts.toString());

        EditText ion = add(R.id.addInput, "so4[2-]");
        ion.requestFocus();
        // Losing focus tidies as Done does, leaving the bracketed charge as typed.
        ion.clearFocus();
        assertEquals("SO4[2-]", ion.getText().toString());

        EditText wrong = add(R.id.addOutput, "xyz");
        wrong.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        // Any edit turns the text back to black.
        wrong.setText("h2o");
        assertEquals(Color.BLACK, wrong.getCurrentTextColor());
    }

    @Test
    public void balanceWritesSmallestPositiveCoefficientsAndEditingHidesThem() {
        // Product order and letter case do not change the numbers. The hydrate splits as 1
        // CuSO4.5H2O into 1 CuSO4 and 5 H2O.
        assertEquals("2 1 2", balance("h2 + o2 = h2o"));
        assertEquals("1 2 1 2", balance("ch4 + o2 = o2c + h2o"));
        assertEquals("1 2 1 2", balance("CH4 + O2 = CO2 + H2O"));
        assertEquals("1 1 5", balance("cuso4.5h2o = cuso4 + h2o"));

        ((EditText) left.getChildAt(2)).setText("cuso4.5h2o");
        // Editing any box hides every label, even when the new text is the old formula.
        assertEquals("", coefficients());
    }

    @Test
    public void balanceRejectsWrongEquationsWithTheToast() {
        String[] wrong = {
                "h2 + _ = h2o",          // an empty box
                "h2 + o2 = h2[",         // an unreadable formula
                "h2 = o2",               // different elements on the two sides
                "h2 + h2 = h2 + h2",     // too many unknowns
                "h2o + h4o2 = h2o",      // no unique solution
                "h2o + h2 = h2o2",       // a negative coefficient
                "h2o = h2o2",            // rows that no coefficients satisfy
        };
        for (String equation : wrong) {
            // Counting before and after makes each equation prove it raised exactly one toast.
            int toasts = ShadowToast.shownToastCount();
            // The equation is the assertion message, so a failure names its case.
            assertEquals(equation, "", balance(equation));
            assertEquals(equation, toasts + 1, ShadowToast.shownToastCount());
            assertEquals(OOPS, latestToastText());
        }
    }

    @Test
    public void upgradeOfferIsDroppedWhenTheScreenCloses() {
        controller.pause().stop().destroy();
        // Ten seconds pass after destroy with no dialog, so closing the screen cancels the pending
        // offer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void upgradeOfferComesAfterFiveSecondsUntilOkIsPressed() {
        // At 4900 ms nothing shows, and the extra 100 ms lands exactly on five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_text_view)).getText().toString().startsWith("Upgrade"));

        // Cancel closes the dialog without storing isSeen, so the next launch offers again.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("isSeen", false));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK opens a view intent for the pro package and stores isSeen.
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.elrotor.equation.balancer.pro"));
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("isSeen", false));

        int shown = ShadowDialog.getShownDialogs().size();
        // With isSeen stored, a third launch shows no dialog within ten seconds.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void balanceShowsAnAdAtTheFirstPressAndEveryFifthAfter() {
        int[] shownAfter = new int[6];
        StringBuilder counts = new StringBuilder();
        for (int press = 0; press < 6; press++) {
            // Pressing with no boxes still counts. The "ADS" counter runs 1 to 5 and wraps to 1,
            // and an ad is logged on each press that writes 1, the first and the sixth.
            activity.findViewById(R.id.btn).performClick();
            shownAfter[press] = ShadowLog.getLogsForTag("Ads").size();
            counts.append(activity.getSharedPreferences("Chemistry", Context.MODE_PRIVATE).getInt("ADS", 0));
        }
        assertEquals("123451", counts.toString());
        assertEquals(1, shownAfter[0]);
        assertEquals(1, shownAfter[4]);
        assertEquals(2, shownAfter[5]);
    }
}
