/*
 * Lets the user type the substances of a chemical equation into editable fields on a reactant row
 * and a product row, then computes whole-number coefficients and shows them beside each field.
 * Each add button inserts a plus sign, a hidden coefficient label and an input field, and tags the
 * sign and label onto the field; parsing through Substance either reformats a field with
 * subscripts or turns it red. The balance button gathers both sides and builds one conservation
 * row per element plus a charge row. It solves that system with determinants, divides out the
 * common factor and checks the result before writing coefficients back in field order.
 * Interstitial ads are shown on a five-press cycle, and an upgrade offer is posted after a delay
 * until it is accepted.
 */
package com.elrotor.equation.balancer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.equation.balancer.Dialog.CustomDialog;
import com.elrotor.equation.balancer.Toast.CustomToast;
import com.elrotor.equation.balancer.math.Determinant;
import com.elrotor.equation.balancer.model.Element;
import com.elrotor.equation.balancer.model.ElementGroup;
import com.elrotor.equation.balancer.model.Substance;
import com.elrotor.equation.balancer.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds the two equation rows, the keyboard container and the field the remove button acts on;
 * every computation rereads the layouts, so the views themselves are the equation state.
 */
public class MainActivity extends Activity {

    private Button                  btn, addInput, addOutput, removeBtn, clearBtn;
    private LinearLayout            leftLayout, rightLayout, keyboard;
    /**
     * Last created or touched input field; the remove button deletes this field together with its
     * plus sign and coefficient label.
     */
    private EditText                selectedInput;
    /**
     * Reloaded after each close so a fresh ad can be ready for the next show.
     */
    InterstitialAd                  mInterstitialAd;
    /**
     * Created in onCreate before the delayed upgrade offer is posted; onDestroy relies on it being
     * set.
     */
    private Handler                 handler;


    private static int MAX = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize AdMob
        this.mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        requestNewInterstitial();
        // Registered after the first load request; closing an ad starts loading the next one.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        btn = findViewById(R.id.btn);
        leftLayout = findViewById(R.id.leftLayout);
        rightLayout = findViewById(R.id.rightLayout);
        keyboard = findViewById(R.id.keyboard);
        addInput = findViewById(R.id.addInput);
        clearBtn = findViewById(R.id.clearBtn);
        addOutput = findViewById(R.id.addOutput);
        removeBtn = findViewById(R.id.removeBtn);

        // Both add buttons share one listener factory and differ only in the row they append to.
        addInput.setOnClickListener(getOnClickListener(leftLayout));
        addOutput.setOnClickListener(getOnClickListener(rightLayout));

        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is tried on both rows because the field may belong to either; the tagged
                // plus sign and coefficient label go with it.
                if (selectedInput != null) {
                    TextView tv1 = (TextView) selectedInput.getTag(R.string.plus);
                    TextView tv2 = (TextView) selectedInput.getTag(R.string.number);
                    leftLayout.removeView(tv1);
                    leftLayout.removeView(tv2);
                    leftLayout.removeView(selectedInput);
                    rightLayout.removeView(tv1);
                    rightLayout.removeView(tv2);
                    rightLayout.removeView(selectedInput);

                    // After a removal the first remaining child is the next entry's plus sign,
                    // which is hidden so a row never starts with "+".
                    if (leftLayout.getChildCount() > 0) {
                        leftLayout.getChildAt(0).setVisibility(View.GONE);
                    }

                    if (rightLayout.getChildCount() > 0) {
                        rightLayout.getChildAt(0).setVisibility(View.GONE);
                    }

                }
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops every field, sign and label at once; the next added entry's plus sign
                // becomes child 0 and is hidden by the add listener.
                leftLayout.removeAllViews();
                rightLayout.removeAllViews();
            }
        });

        handler = new Handler();
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // The flag lives in the activity's own preference file, separate from the "Chemistry" file
        // used by the ad counter, and only the OK button sets it; cancelling leaves it false, so
        // the offer returns on the next onCreate.
        boolean isSeen = preferences.getBoolean("isSeen", false);
        if (!isSeen) {
            // The offer appears five seconds after start; onDestroy removes it if the screen
            // closes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CustomDialog dialog = new CustomDialog(MainActivity.this,
                            "Upgrade to Balance Chemical Equation Pro to remove ads and get more features", new CustomDialog.OnDialogInteractionListener() {
                        @Override
                        public void onOKButtonClick() {
                            // Opens the store listing of the paid app, then records that the offer
                            // was accepted.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elrotor.equation.balancer.pro"));
                            startActivity(intent);
                            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                            editor.putBoolean("isSeen",true);
                            editor.commit();
                        }

                        @Override
                        public void onCancelButtonClick() {
                        }
                    });
                    dialog.show();
                }
            }, 5000);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad counter advances on every press, before any validation, so failed
                // attempts also count toward the next ad.
                showAds();
                // Parsing rewrites each field with subscript formatting, which fires that field's
                // text watcher and clears all coefficient labels; new coefficients are therefore
                // written only at the end of this handler.
                ArrayList<Substance> inputList = getInputSubstance();
                ArrayList<Substance> outputList = getOutputSubstance();

                // Null means some field is empty or failed to parse; a row with no fields gives an
                // empty list instead, which the size check below catches.
                if (inputList == null || outputList == null) {
                    CustomToast.makeText(MainActivity.this, "Oops! Something goes wrong.\n Please check the equation.").show();
                    return;
                }


                // Distinct elements in order of first appearance; the element rows of the matrix
                // follow the reactant list's order.
                ArrayList<Element> inputElementList = getElementList(inputList);
                ArrayList<Element> outputElementList = getElementList(outputList);
                printInputList(inputList);
                printOutputList(outputList);
                // n counts substances only; the hidden charge unknown makes the matrix n + 1
                // columns wide.
                int n = inputList.size() + outputList.size(); // number of unknowns
                int m = inputElementList.size(); // number of equations

                // Check if equation has unknowns more than 1 can't be solve
                if (n - m >= 2) {
                    // With four substances but only two distinct elements, n - m is 2 and the
                    // equation is refused here.
                    CustomToast.makeText(MainActivity.this, "Oops! Something goes wrong.\n Please check the equation.").show();
                    return;
                }
                // Both sides must be non-empty and use the same element symbols, since an element
                // found on one side only could never balance.
                if (inputList.size() < 1 || outputList.size() < 1 || !compare(inputElementList, outputElementList)) {
                    CustomToast.makeText(MainActivity.this, "Oops! Something goes wrong.\n Please check the equation.").show();
                    return;
                }

                // Columns run reactants first, then the charge unknown at index inputList.size(),
                // then products, so the last column always belongs to the last product. For H2 +
                // O2 = H2O the rows are H [2, 0, 0, -2], O [0, 2, 0, -1] and charge [0, 0, 1, 0].
                double matrix[][] = new double[m + 1][n + 1];
                for (int i = 0; i < m; i++) {
                    Element element = inputElementList.get(i);
                    for (int j = 0; j < inputList.size(); j++) {
                        Substance substance = inputList.get(j);
                        if (substance.containsElement(element)) {
                            // Reactant counts enter positive and product counts negative, so a row
                            // multiplied by the coefficients and summed is zero exactly when that
                            // element is conserved.
                            matrix[i][j] = substance.getElementNumber(element);
                        } else {
                            matrix[i][j] = 0;
                        }
                    }
                    // coefficient of kth unknown is 0
                    matrix[i][inputList.size()] = 0;

                    for (int j = 0; j < outputList.size(); j++) {
                        Substance substance = outputList.get(j);
                        if (substance.containsElement(element)) {
                            matrix[i][inputList.size() + j + 1] = -substance.getElementNumber(element);
                        } else {
                            matrix[i][inputList.size() + j + 1] = 0;
                        }
                    }

                }

                // charge equation
                for (int j = 0; j < inputList.size(); j++) {
                    Substance substance = inputList.get(j);
                    // The charge row follows the same sign pattern with charges and puts 1 in the
                    // charge unknown's column, so that unknown takes whatever value zeroes the
                    // row; its coefficient is computed but never displayed.
                    matrix[m][j] = substance.getChargeNumber();
                    Log.i("debug","charge:"+matrix[m][j]);
                }
                matrix[m][inputList.size()] = 1;
                for (int j = 0; j < outputList.size(); j++) {
                    Substance substance = outputList.get(j);
                    matrix[m][inputList.size() + j + 1] = -substance.getChargeNumber();
                }


                for (int i = 0; i < m + 1; i++) {
                    String str = "";
                    for (int j = 0; j < n + 1; j++) {
                        str += "     " + matrix[i][j];
                    }
                    Log.i("debug", "matrix:" + str);
                }

                // The returned entries are used as row indices into matrix, and n of them are read
                // below, one per row of the square system.
                ArrayList<Integer> solutionList = Utils.findSolution(matrix, m + 1, n);
                if (solutionList == null) {
                    CustomToast.makeText(MainActivity.this, "Oops! Something goes wrong.\n Please check the equation.").show();
                    return;
                }

                String str = "";
                for (Integer i : solutionList) {
                    str += " " + i;
                }

                // The last product's coefficient is held fixed and moved to the right-hand side,
                // leaving a square system in the other n unknowns, taken from the first n columns
                // of the chosen rows.
                int submatrixSize = n;
                double submatrix[][] = new double[submatrixSize][submatrixSize];

                // copy the submatrix out of matrix for the determinant calculation
                for (int i = 0; i < submatrixSize; i++) {
                    for (int j = 0; j < submatrixSize; j++) {
                        submatrix[i][j] = matrix[solutionList.get(i)][j];
                    }
                }

                for (int i = 0; i < submatrixSize; i++) {
                    String strr = "";
                    for (int j = 0; j < submatrixSize; j++) {
                        strr += "     " + submatrix[i][j];
                    }
                    Log.i("debug", "matrix2:" + strr);
                }

                // copy the minus of the last column on the submatrix for calculating alpha number
                double rightHandSide[] = new double[submatrixSize];
                for (int i = 0; i < submatrixSize; i++) {
                    // Negating the last column moves the fixed product term across; in the
                    // hydrogen example, if rows 0, 1 and 2 are chosen, this gives [2, 1, 0].
                    rightHandSide[i] = -matrix[solutionList.get(i)][submatrixSize];
                }

                for (int i = 0; i < submatrixSize; i++) {
                    Log.i("debug", "array:" + rightHandSide[i]);
                }

                ArrayList<Integer> alphaList = new ArrayList<>();
                // A zero determinant means the chosen rows do not fix a unique ratio, and the else
                // branch reports an error.
                double det = Determinant.determinant(submatrix, submatrixSize);
                Log.i("debug", "det:" + det);
                if (det != 0) {
                    double submatrix1[][] = new double[submatrixSize][submatrixSize];
                    // Cramer's rule scaled by det: column k is replaced by rightHandSide, and that
                    // determinant is used as the numerator without dividing. For H2 + O2 = H2O,
                    // det is 4 and the numerators are 4, 2 and 0, so alphaList becomes [4, 2, 0,
                    // 4].
                    for (int k = 0; k < submatrixSize; k++) {

                        for (int i = 0; i < submatrixSize; i++) {
                            for (int j = 0; j < submatrixSize; j++) {
                                if (j != k) {
                                    submatrix1[i][j] = submatrix[i][j];
                                } else {
                                    submatrix1[i][j] = rightHandSide[i];
                                }
                            }
                        }
                        double number = Determinant.determinant(submatrix1, submatrixSize);
                        // A numerator of opposite sign to det would give a negative coefficient,
                        // so the equation is refused; zero passes, as the charge unknown in the
                        // hydrogen example shows.
                        if (number * det < 0) {
                            CustomToast.makeText(MainActivity.this, "Oops! Something goes wrong.\n Please check the equation.").show();
                            return;
                        }
                        // The determinant is a double, and the cast truncates it toward zero.
                        alphaList.add((int) number);


                    }

                    alphaList.add((int) det); // append det to represent for last alpha

                    // Every value, det included, is divided by Utils.GCD of the whole list; if
                    // that is 2 for [4, 2, 0, 4], the shown values are 2, 1, 0 and 2.
                    int GCD = Utils.GCD(alphaList);
                    // The coefficient string is built only for the debug log.
                    String coff = "";
                    for (int i = 0; i < submatrixSize; i++) {
                        coff += alphaList.get(i) / GCD + "  ";
                    }
                    coff += det / GCD;
                    Log.i("debug", "coff:" + coff);

                    for (int i = 0; i < m + 1; i++) {
                        // Starting at -1 and demanding -1 afterwards amounts to requiring each
                        // row's sum to be zero. The check uses the undivided alphaList, and each
                        // product is truncated to int before it is added.
                        int total = -1;
                        for (int j = 0; j < n + 1; j++) {
                            int temp = (int) (alphaList.get(j) * matrix[i][j]);
                            total += temp;
                        }
                        if (total != -1) {
                            CustomToast.makeText(MainActivity.this, "Oops! Something goes wrong.\n Please check the equation.").show();
                            return;
                        }
                    }

                    int i, j;
                    j = 0;
                    // Children repeat as plus sign, coefficient label, field, so only EditText
                    // children advance j; reading the row in the same order as getInputSubstance
                    // keeps each coefficient beside its own substance.
                    for (i = 0; i < leftLayout.getChildCount(); i++) {
                        View v = leftLayout.getChildAt(i);
                        if (v instanceof EditText) {
                            TextView tv = (TextView) v.getTag(R.string.number);
                            tv.setText(String.valueOf(alphaList.get(j) / GCD));
                            tv.setVisibility(View.VISIBLE);
                            j++;
                        }
                    }

                    // skip the coefficient of the charge unknown
                    j++;
                    // The product row continues from index inputList.size() + 1, just past the
                    // charge unknown.
                    for (i = 0; i < rightLayout.getChildCount(); i++) {
                        View v = rightLayout.getChildAt(i);
                        if (v instanceof EditText) {
                            TextView tv = (TextView) v.getTag(R.string.number);
                            tv.setText(String.valueOf(alphaList.get(j) / GCD));
                            tv.setVisibility(View.VISIBLE);
                            j++;
                        }
                    }

                } else {
                    CustomToast.makeText(MainActivity.this, "Oops! Something goes wrong.\n Please check the equation.").show();
                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        // The upgrade offer posted in onCreate must not reach a closed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Returns a listener that appends one entry to the given row: a plus sign, a hidden
     * coefficient label and a field. The field carries the sign and the label as tags under
     * R.string.plus and R.string.number, which removal, display and clearing all read back.
     */
    public View.OnClickListener getOnClickListener(final LinearLayout layout) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                final EditText editTxt = new EditText(MainActivity.this);
                editTxt.setText("");
                editTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.background2));

                //padding
                int paddingTop = (int) convertDpToPixel(2, MainActivity.this);
                int paddingLeftAndRight = (int) convertDpToPixel(2, MainActivity.this);
                int paddingBottom = (int) convertDpToPixel(2, MainActivity.this);
                editTxt.setPadding(paddingLeftAndRight,paddingTop,paddingLeftAndRight,paddingBottom);

                //minimum view size
                int minSize = (int) convertDpToPixel(30, MainActivity.this);
                editTxt.setMinimumWidth(minSize);
                editTxt.setMinimumHeight(minSize);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = (int) convertDpToPixel(2, MainActivity.this);
                params.setMargins(margin, 0, margin, 0);

                editTxt.setLayoutParams(params);
                editTxt.requestFocus();

                //add plus sign
                TextView textView = new TextView(MainActivity.this);
                textView.setText("+");
                layout.addView(textView);
                editTxt.setTag(R.string.plus, textView);

                //add number coefficient
                TextView tv1 = new TextView(MainActivity.this);
                tv1.setVisibility(View.GONE);
                tv1.setText("");
                tv1.setTextColor(Color.parseColor("#0033CC"));
                layout.addView(tv1);
                editTxt.setTag(R.string.number,tv1);

                // Hides child 0, the first entry's plus sign, on every add so the row never begins
                // with "+".
                layout.getChildAt(0).setVisibility(View.GONE);
                layout.addView(editTxt);
                editTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editTxt.setInputType( InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                // A new field becomes the remove target at once; touching a field later makes it
                // the target again.
                selectedInput = editTxt;
                selectedInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        selectedInput = editTxt;
                        // Returning false lets the field handle the touch normally, so focus and
                        // cursor placement still work.
                        return false;
                    }
                });

                editTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Any edit restores black text, undoing the red error colour.
                        editTxt.setTextColor(Color.parseColor("#000000"));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A change to any field invalidates the shown balance, so every
                        // coefficient label on both rows is blanked and hidden.
                        clearCoefficient();
                    }
                });

                editTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // Leaving a field hides the keyboard and reparses it: on success the text
                        // is replaced by the formatted form written by analyzeElements, and on
                        // failure the text stays and is coloured red.
                        if (!b) {
                            keyboard.setVisibility(View.INVISIBLE);
                            Substance substance = new Substance(editTxt.getText().toString());
                            StringBuilder str = new StringBuilder();
                            try {
                                substance.analyzeElements(str);
                                SpannableStringBuilder cs= toSubScript(str.toString());
                                editTxt.setText(cs);
                            } catch (IOException e) {
                                editTxt.setTextColor(Color.parseColor("#FF0000"));
                                e.printStackTrace();
                            }

                        }
                    }
                });
                editTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        // The Done action runs the same parse as losing focus; returning false
                        // leaves the default Done handling in place.
                        if (i == EditorInfo.IME_ACTION_DONE) {
                            keyboard.setVisibility(View.INVISIBLE);
                            Substance substance = new Substance(editTxt.getText().toString());
                            StringBuilder str = new StringBuilder();
                            try {
                                substance.analyzeElements(str);
                                SpannableStringBuilder cs= toSubScript(str.toString());
                                editTxt.setText(cs);
                            } catch (IOException e) {
                                editTxt.setTextColor(Color.parseColor("#FF0000"));
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                });
            }
        };
    }
    /**
     * Parses every field of the reactant row in order and rewrites each with subscripts. It
     * returns null as soon as a field is empty or fails to parse, and an empty list when the row
     * has no fields.
     */
    public ArrayList<Substance> getInputSubstance() {
        ArrayList<Substance> inputList = new ArrayList<>();
        for (int i = 0; i < leftLayout.getChildCount(); i++) {
            if (leftLayout.getChildAt(i) instanceof EditText) {
                EditText editTxt = (EditText) leftLayout.getChildAt(i);
                if (editTxt.getText().length() == 0)
                    return null;
                Substance substance = new Substance(editTxt.getText().toString());
                StringBuilder str = new StringBuilder();
                try {
                    substance.analyzeElements(str);
                    SpannableStringBuilder cs= toSubScript(str.toString());
                    editTxt.setText(cs);
                    inputList.add(substance);
                } catch (IOException e) {
                    editTxt.setTextColor(Color.parseColor("#FF0000"));
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return inputList;
    }
    /**
     * Walks both rows and blanks the coefficient label tagged on each field.
     */
    private void clearCoefficient() {
        for (int i = 0; i < leftLayout.getChildCount(); i++) {
            if (leftLayout.getChildAt(i) instanceof EditText) {
                EditText editTxt = (EditText) leftLayout.getChildAt(i);
                TextView textView = (TextView) editTxt.getTag(R.string.number);
                textView.setText("");
                textView.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            if (rightLayout.getChildAt(i) instanceof EditText) {
                EditText editTxt = (EditText) rightLayout.getChildAt(i);
                TextView textView = (TextView) editTxt.getTag(R.string.number);
                textView.setText("");
                textView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Same as getInputSubstance, applied to the product row.
     */
    private ArrayList<Substance> getOutputSubstance() {
        ArrayList<Substance> outputList = new ArrayList<>();
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            if (rightLayout.getChildAt(i) instanceof EditText) {
                EditText editTxt = (EditText) rightLayout.getChildAt(i);
                if (editTxt.getText().length() == 0)
                    return null;
                Substance substance = new Substance(editTxt.getText().toString());
                StringBuilder str = new StringBuilder();
                try {
                    substance.analyzeElements(str);
                    SpannableStringBuilder cs= toSubScript(str.toString());
                    editTxt.setText(cs);
                    outputList.add(substance);
                } catch (IOException e) {
                    editTxt.setTextColor(Color.parseColor("#FF0000"));
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return outputList;
    }
    /**
     * Collects each element once, keeping first-appearance order; a group is skipped when
     * group.containsElement is true for any element already collected.
     */
    private ArrayList<Element> getElementList(ArrayList<Substance> inputList) {
        ArrayList<Element> elementList = new ArrayList<>();
        for (Substance input : inputList) {
            for (ElementGroup group : input.getElements()) {
                boolean isContain = false;
                for (Element element : elementList) {
                    if (group.containsElement(element)) {
                        isContain = true;
                    }
                }
                if (!isContain) {
                    elementList.add(group.getElement());
                }
            }
        }
        return elementList;
    }
    /**
     * Scales by densityDpi over the 160 dpi baseline, so 30 dp becomes 90 px on a 480 dpi screen.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
    /**
     * For each numeric character, as judged by Utils.containsNumber, it scans back to the nearest
     * non-numeric character. A ".", "[", "-" or "+" there marks a multiplier or charge, which
     * stays full size, while any other character makes the number a small subscript. In
     * "CuSO4.5H2O" the 4 and 2 become subscripts and the 5 does not; digits at the very start find
     * no such character and stay unchanged.
     */
    private SpannableStringBuilder toSubScript(String str) {
        SpannableStringBuilder cs = new SpannableStringBuilder(str);

        for ( int i = 0 ; i < str.length() ; i++ ) {
            String value = Character.toString(str.charAt(i));
            if ( Utils.containsNumber(value) ) {
                for ( int j = i ; j >=0 ; j-- ) {
                    String temp = Character.toString(str.charAt(j));
                    if ( !Utils.containsNumber(temp) ) {
                        if ( temp.equals(".") || temp.equals("[") || temp.equals("-") || temp.equals("+") ) {
                            break;
                        }
                        cs.setSpan(new SubscriptSpan(), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        cs.setSpan(new RelativeSizeSpan(0.65f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
            }

        }

        return cs;
    }
    /**
     * Writes the parsed reactants to the debug log only.
     */
    private void printInputList(ArrayList<Substance> inputList) {
        String str = "";
        for (Substance substance : inputList) {
            str += substance.toString() + "    ";
        }
        Log.i("debug", "inputList:" + str);
    }
    private void printOutputList(ArrayList<Substance> outputList) {
        String str = "";
        for (Substance substance : outputList) {
            str += substance.toString() + "    ";
        }
        Log.i("debug", "outputList:" + str);
    }
    /**
     * True only when both lists have the same size and every symbol in list1 appears in list2;
     * with the de-duplicated lists from getElementList, this amounts to both sides using the same
     * elements.
     */
    private boolean compare(ArrayList<Element> list1, ArrayList<Element> list2) {

        if (list1.size() == list2.size()) {
            for (Element e1 : list1) {
                if (!contains(list2, e1)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
    /**
     * Matches by symbol string rather than object identity, so separately parsed elements with the
     * same symbol compare equal.
     */
    private boolean contains(ArrayList<Element> list, Element element) {
        for (Element e : list) {
            if (e.getSymbolString().equals(element.getSymbolString())) {
                return true;
            }
        }
        return false;
    }
    /**
     * The stored counter cycles from 1 to 5. A first-ever press reads 0 and shows an ad, presses
     * reading 1 to 4 do not, and the press reading 5 shows one and stores 1 again. If no ad is
     * loaded on a showing press, the counter still advances and the next chance comes five presses
     * later.
     */
    private void showAds() {

        SharedPreferences preferences = getSharedPreferences("Chemistry", MODE_PRIVATE);
        int adsCount = preferences.getInt("ADS", 0);
        if (adsCount % 5 == 0 && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ADS", (adsCount % 5 + 1));
        editor.commit();
    }
    /**
     * Builds a request with one test device entry and starts loading into mInterstitialAd; it is
     * called at start and after every close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
