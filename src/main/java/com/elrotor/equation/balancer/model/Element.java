package com.elrotor.equation.balancer.model;

/**
 * Represent an element from periodic table.
 */
public class Element {
    /**
     * Stored exactly as given; matching elsewhere compares this string with equals, so letter case
     * counts.
     */
    String symbol;

    public Element(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbolString(){
        return symbol;
    }
}
