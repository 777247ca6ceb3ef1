package com.elrotor.equation.balancer.util;

import com.elrotor.equation.balancer.math.Determinant;

import java.util.ArrayList;

public class Utils {

    /**
     * True if s holds any ASCII digit 0-9.
     */
    public static boolean containsNumber(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) >= '0' && s.charAt(i) <= '9') {
                return true;
            }
        }
        return false;
    }

    /**
     * True if the whole string reads as an int, such as "2", "+2" or "-2".
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Picks n of the first rows of matrix whose first n columns form a matrix with a non-zero
     * determinant, so that Cramer's rule has one answer. Returns their indices in increasing
     * order, or null when no such rows exist.
     */
    public static ArrayList<Integer> findSolution(double[][] matrix, int rows, int n) {
        return findSolution(matrix, rows, n, new ArrayList<Integer>(), 0);
    }

    /**
     * Tries every way to complete the chosen rows with rows from next onwards.
     */
    private static ArrayList<Integer> findSolution(double[][] matrix, int rows, int n,
                                                   ArrayList<Integer> chosen, int next) {
        if (chosen.size() == n) {
            double[][] submatrix = new double[n][];
            for (int i = 0; i < n; i++) {
                submatrix[i] = matrix[chosen.get(i)];
            }
            return Determinant.determinant(submatrix, n) != 0 ? new ArrayList<>(chosen) : null;
        }
        for (int row = next; row < rows; row++) {
            chosen.add(row);
            ArrayList<Integer> solution = findSolution(matrix, rows, n, chosen, row + 1);
            if (solution != null) {
                return solution;
            }
            chosen.remove(chosen.size() - 1);
        }
        return null;
    }

    /**
     * Greatest common divisor of all the numbers, zeros allowed. Euclid's steps with Java's %
     * keep the sign that the numbers share, so dividing by it leaves them positive.
     */
    public static int GCD(ArrayList<Integer> numbers) {
        int gcd = 0;
        for (int number : numbers) {
            int a = gcd;
            int b = number;
            while (b != 0) {
                int remainder = a % b;
                a = b;
                b = remainder;
            }
            gcd = a;
        }
        return gcd;
    }
}
