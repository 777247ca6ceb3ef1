/*
 * Supplies one constant, the element symbols in atomic-number order, so a symbol's index plus one
 * is its atomic number (H is 0, Og is 117).
 */
package com.elrotor.equation.balancer.util;

import java.util.Arrays;
import java.util.List;

/**
 * The element symbols of the periodic table, H to Og, cased as the table writes them.
 */
public class PeriodicTable {

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throw UnsupportedOperationException.
     * contains is case-sensitive, which is why "Co" is a different entry from "C" followed by "O".
     */
    public static final List<String> symbolList = Arrays.asList(
            "H", "He",
            "Li", "Be", "B", "C", "N", "O", "F", "Ne",
            "Na", "Mg", "Al", "Si", "P", "S", "Cl", "Ar",
            "K", "Ca", "Sc", "Ti", "V", "Cr", "Mn", "Fe", "Co", "Ni", "Cu", "Zn",
            "Ga", "Ge", "As", "Se", "Br", "Kr",
            "Rb", "Sr", "Y", "Zr", "Nb", "Mo", "Tc", "Ru", "Rh", "Pd", "Ag", "Cd",
            "In", "Sn", "Sb", "Te", "I", "Xe",
            "Cs", "Ba", "La", "Ce", "Pr", "Nd", "Pm", "Sm", "Eu", "Gd", "Tb", "Dy", "Ho", "Er",
            "Tm", "Yb", "Lu", "Hf", "Ta", "W", "Re", "Os", "Ir", "Pt", "Au", "Hg",
            "Tl", "Pb", "Bi", "Po", "At", "Rn",
            "Fr", "Ra", "Ac", "Th", "Pa", "U", "Np", "Pu", "Am", "Cm", "Bk", "Cf", "Es", "Fm",
            "Md", "No", "Lr", "Rf", "Db", "Sg", "Bh", "Hs", "Mt", "Ds", "Rg", "Cn",
            "Nh", "Fl", "Mc", "Lv", "Ts", "Og");
}
