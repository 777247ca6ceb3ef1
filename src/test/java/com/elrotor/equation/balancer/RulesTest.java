/*
 * Checks the arithmetic and parsing beneath Balance without the screen: Determinant on small
 * matrices, Utils.findSolution on row choices, Utils.GCD on lists, and Substance on formulas. The
 * parse helper joins the tidied text, the element counts from toString and the charge into one
 * string, so each formula case is a single assertEquals, and unreadable ones must throw
 * IOException.
 */
package com.elrotor.equation.balancer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elrotor.equation.balancer.math.Determinant;
import com.elrotor.equation.balancer.model.Substance;
import com.elrotor.equation.balancer.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** The parser and solver rules that Balance rests on; Robolectric serves android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** The tidied text, the element counts and the charge of a formula. */
    private static String parse(String formula) throws IOException {
        Substance substance = new Substance(formula);
        StringBuilder tidied = new StringBuilder();
        // The builder receives the tidied text, and an unreadable formula throws IOException here.
        substance.analyzeElements(tidied);
        return tidied + " " + substance + " " + substance.getChargeNumber();
    }

    @Test
    public void determinantIsExactAndFollowsRowSwaps() {
        // Plain elimination gives -122.99999999999999 here, which an int cast turns into -122.
        assertEquals(-123, (int) Determinant.determinant(new double[][] {{9, 6, 8}, {1, 4, 3}, {9, 3, 2}}, 3));
        // A zero pivot forces a swap to {{3,1},{0,2}}. The corner becomes (2·3 − 0·1)/1 = 6, and
        // the sign flip gives −6.
        assertEquals(-6, (int) Determinant.determinant(new double[][] {{0, 2}, {3, 1}}, 2));
        // The second column is twice the first, so after one step no row has a non-zero pivot in
        // column 1 and 0 is returned.
        assertEquals(0, (int) Determinant.determinant(new double[][] {{1, 2, 5}, {2, 4, 7}, {3, 6, 1}}, 3));
    }

    @Test
    public void findSolutionSkipsDependentRowsOrFindsNone() {
        double[][] matrix = {{1, 2, 9}, {2, 4, 9}, {0, 1, 9}};
        // Rows 0 and 1 start (1,2) and (2,4), whose determinant is 0, while rows 0 and 2 give 1·1
        // − 2·0 = 1. The third column is ignored.
        assertEquals(Arrays.asList(0, 2), Utils.findSolution(matrix, 3, 2));
        assertNull(Utils.findSolution(new double[][] {{1, 2, 9}, {2, 4, 9}, {3, 6, 9}}, 3, 2));
    }

    @Test
    public void gcdKeepsTheSharedSign() {
        assertEquals(2, Utils.GCD(new ArrayList<>(Arrays.asList(4, 2, 0, 4))));
        // Trace: 0 and −1 give −1, zeros keep it, and −1 with −5 leaves −1.
        assertEquals(-1, Utils.GCD(new ArrayList<>(Arrays.asList(-1, 0, -1, -5))));
    }

    @Test
    public void parsesSymbolsCountsBracketsHydratesAndCharges() throws IOException {
        assertEquals("O (O,1) 0", parse("o"));
        assertEquals("Co (Co,1) 0", parse("co"));
        // Case decides the reading: "co" is cobalt, but "CO" is carbon and oxygen.
        assertEquals("CO (C,1)(O,1) 0", parse("CO"));
        assertEquals("H2 (H,2) 0", parse("h2"));
        assertEquals("NaCl (Na,1)(Cl,1) 0", parse("nacl"));
        // A repeated element's counts are summed: H 5 + 1 = 6.
        assertEquals("C2H5OH (C,2)(H,6)(O,1) 0", parse("c2h5oh"));
        assertEquals("Ca(OH)2 (Ca,1)(O,2)(H,2) 0", parse("ca(oh)2"));
        assertEquals("(OH)Na (O,1)(H,1)(Na,1) 0", parse("(oh)na"));
        assertEquals("K((OH)2)3 (K,1)(O,6)(H,6) 0", parse("k((oh)2)3"));
        // The 5 multiplies H2O: O is 4 + 5 = 9 and H is 10.
        assertEquals("CuSO4.5H2O (Cu,1)(S,1)(O,9)(H,10) 0", parse("cuso4.5h2o"));
        assertEquals("SO4[2-] (S,1)(O,4) -2", parse("so4[2-]"));
        assertEquals("Fe[2+] (Fe,1) 2", parse("fe[2+]"));
        assertEquals("Fe[+2] (Fe,1) 2", parse("fe[+2]"));
        // The sign may lead, trail or be missing, and a missing sign reads as positive.
        assertEquals("Fe[2] (Fe,1) 2", parse("fe[2]"));
    }

    @Test
    public void rejectsUnreadableFormulas() {
        // The cases cover empty, unclosed and non-numeric charges, unknown symbols, a leading
        // digit and an unclosed parenthesis.
        for (String formula : new String[] {"h[]", "h2[", "fe[x-]", "fe[ab]", "xyz", "2h", "(oh", "q2"}) {
            try {
                parse(formula);
                fail(formula);
            } catch (IOException expected) {
                // rejected as it should be
            }
        }
    }
}
