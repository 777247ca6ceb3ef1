package com.elrotor.equation.balancer.math;

/**
 * Determinant of a square matrix of whole numbers.
 */
public class Determinant {

    /**
     * Determinant of the top-left size-by-size part of matrix, which is left unchanged. Bareiss'
     * fraction-free elimination keeps every intermediate value a whole number, so nothing is
     * rounded.
     */
    public static double determinant(double[][] matrix, int size) {
        double[][] a = new double[size][];
        for (int i = 0; i < size; i++) {
            a[i] = matrix[i].clone();
        }
        double sign = 1;
        double previousPivot = 1;
        for (int k = 0; k < size - 1; k++) {
            if (a[k][k] == 0) {
                int swap = k + 1;
                while (swap < size && a[swap][k] == 0) {
                    swap++;
                }
                if (swap == size) {
                    return 0;
                }
                double[] row = a[k];
                a[k] = a[swap];
                a[swap] = row;
                sign = -sign;
            }
            for (int i = k + 1; i < size; i++) {
                for (int j = k + 1; j < size; j++) {
                    a[i][j] = (a[i][j] * a[k][k] - a[i][k] * a[k][j]) / previousPivot;
                }
            }
            previousPivot = a[k][k];
        }
        return sign * a[size - 1][size - 1];
    }
}
