package com.elrotor.equation.balancer.model;

/**
 *  Record the element and the number of elements.
 *
 *  e.g. H(1)O(3) --> Hydrogen has 1 and oxygen has 3.
 */
public class ElementGroup {
    Element element;
    int number;

    public ElementGroup(Element e, int number) {
        this.element = e;
        this.number = number;
    }

    public String getElementString(){
        return element.getSymbolString();
    }

    public Element getElement(){
        return element;
    }

    public int  getNumber(){
        return number;
    }

    /**
     * Overwritten when groups are merged or multiplied by a bracket or dot coefficient.
     */
    public void setNumber(int n){
        number = n;
    }

    /**
     * Compares by symbol, so distinct Element objects with the same symbol still match.
     */
    public boolean containsElement(Element e){
        return element.getSymbolString().equals(e.getSymbolString());
    }
}
