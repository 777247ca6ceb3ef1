/*
 * Parses a typed chemical formula into element groups and a signed charge, and writes a normalised
 * copy of the formula into a caller's StringBuilder. The public analyzeElements splits off a
 * trailing bracketed charge. It passes the rest to a recursive private parser, then merges
 * repeated elements into one count each. The private parser reads the leftmost token (a bracket
 * group, a dot multiplier, or a symbol with an optional count) and appends its normalised text. It
 * then recurses on the remainder, scaling counts for multipliers. groupList and chargeNumber keep
 * their defaults until analyzeElements returns, so the query methods rely on it being called
 * first.
 */
package com.elrotor.equation.balancer.model;

import android.util.Log;

import com.elrotor.equation.balancer.util.PeriodicTable;
import com.elrotor.equation.balancer.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A substance is represented by the formula of a certain chemical. It is generally expressed by
 * ion and element groups.
 *
 * ( Chemical formulas are written as a single line of chemical element symbols, with numerical
 * subscripts to indicate the number of atoms of each element, and superscripts to indicate the
 * charge, if any. )
 *
 * The charge, if any, is written in square brackets at the end of the formula, e.g. so4[2-].
 */
public class Substance {
    /**
     * As typed; the parser rebuilds the capitals itself, and a capital second letter starts a new
     * symbol.
     */
    String formula;
    /**
     * Holds the merged groups from the last analyzeElements call that succeeded. It is null before
     * that, so containsElement, getElementNumber and toString need analyzeElements to have run.
     */
    ArrayList<ElementGroup> groupList;
    String charge;
    /**
     * Positive for the plus forms, negative for a trailing minus, and 0 when the formula has no
     * '[' part.
     */
    int chargeNumber;

    /**
     * Represent a substance on an equation.
     *
     * @param f The formula of the substance.
     */
    public Substance(String f) {
        // f must not be null. Case is kept, so "CO" stays carbon and oxygen while "co" and "Co"
        // are cobalt.
        this.formula = f;
    }

    public String getFormulaString(){
        return formula;
    }

    public int getChargeNumber(){
        return chargeNumber;
    }

    /**
     * Returns the field itself rather than a copy; it is null until analyzeElements has run.
     */
    public ArrayList<ElementGroup> getElements(){
        return groupList;
    }

    private boolean containsNumber(String s){
        return Utils.containsNumber(s);
    }

    /**
     * Linear scan with case-sensitive equals, which is why every caller upper-cases the first
     * letter before looking a symbol up.
     */
    private boolean isInPeriodicTable(String s){
        for(int i=0; i<PeriodicTable.symbolList.size(); i++){
            String symbol = PeriodicTable.symbolList.get(i);
            if(symbol.equals(s)){
                return true;
            }
        }
        return false;
    }

    /**
     * To judge if a substance contains the given element.
     *
     * @param element   Represent element of a substance or chemical
     * @return true if one of the element groups contains the element
     */
    public boolean containsElement(Element element){
        for(ElementGroup group : groupList){
            if(group.containsElement(element)){
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Gives one (symbol,count) pair per merged group in first-seen order, e.g. (C,2)(H,4)(O,2)
        // for CH3COOH.
        String str = "";
        for(ElementGroup group : groupList){
            str += "(" + group.getElementString() + "," + group.getNumber() + ")";
        }
        return str;
    }

    /**
     * To get the number of one element.
     *
     * @param element
     * @return the number of the element, or -1 if the substance doesn't contain it
     */
    public int getElementNumber(Element element){
        // After merging there is at most one group per symbol, so the first match is the whole
        // count.
        for(ElementGroup group : groupList){
            if(group.containsElement(element)){
                return group.getNumber();
            }
        }
        return -1;
    }

    /**
     * Return elements group of the substance.
     *
     * @param warpFormula   Receives the formula rewritten with properly cased element symbols.
     * @return the element groups, with groups of the same element merged
     * @throws IOException if the formula is invalid
     */
    public ArrayList<ElementGroup> analyzeElements(StringBuilder warpFormula) throws IOException{
        ArrayList<ElementGroup> groupListTemp;
        // Everything from the first '[' to the end is taken as the charge, so the charge must come
        // last in the formula.
        if(formula.contains("[")){
            int index = formula.indexOf("[");
            String electricString = formula.substring(index);
            // Three characters at least ('[', one character, ']') keep numString below non-empty
            // before charAt is used on it.
            if(electricString.length()<3){
                throw new IOException("invalid formula:" + formula);
            }
            String lastCharater = Character.toString(electricString.charAt(electricString.length() - 1));
            if(!lastCharater.equals("]")){
                throw new IOException("invalid formula:" + formula);
            }
            // Example so4[2-]: index is 3, electricString is [2-] and numString is 2-.
            String numString = electricString.substring(1, electricString.length()-1);
            // Text that Utils.isInteger accepts is parsed directly and keeps its own sign.
            if(Utils.isInteger(numString)){
                chargeNumber = Integer.parseInt(numString);
            }else{
                String firstChar = Character.toString(numString.charAt(0));
                String lastChar= Character.toString(numString.charAt(numString.length()-1));
                // Three sign layouts are accepted: a leading '+', a trailing '+' or a trailing
                // '-'; any other text throws.
                if(firstChar.equals("+")){
                    String temp = numString.substring(1,numString.length());
                    if(Utils.isInteger(temp)){
                        chargeNumber = Integer.parseInt(temp);
                    }else{
                        throw new IOException("invalid formula:" + formula);
                    }
                }else if(lastChar.equals("+")){
                    String temp = numString.substring(0,numString.length()-1);
                    if(Utils.isInteger(temp)){
                        chargeNumber = Integer.parseInt(temp);
                    }else{
                        throw new IOException("invalid formula:" + formula);
                    }
                }else if(lastChar.equals("-")){
                    String temp = numString.substring(0,numString.length()-1);
                    if(Utils.isInteger(temp)){
                        chargeNumber = -Integer.parseInt(temp);
                    }else{
                        throw new IOException("invalid formula:" + formula);
                    }
                }else{
                    throw new IOException("invalid formula:" + formula);
                }
            }
            // Only the text before '[' is parsed for elements.
            String realFormula = formula.substring(0,index);
            groupListTemp = analyzeElements(realFormula, warpFormula);
            // The charge text is appended after the parsed formula, unchanged.
            warpFormula.append(electricString);
        }else{
            // With no charge part, the whole formula is parsed and chargeNumber is set to 0,
            // overwriting any value from an earlier call.
            groupListTemp = analyzeElements(formula, warpFormula);
            chargeNumber = 0;
        }
        // Repeated symbols are summed into the first group seen, and first-appearance order is
        // kept. For example, CH3COOH parses to C1 H3 C1 O1 O1 H1 and merges to C2 H4 O2.
        ArrayList<ElementGroup> groupList = new ArrayList<>();
        for(ElementGroup g1 : groupListTemp){
            boolean mixed = false;

            for(ElementGroup g2 : groupList){
                String g1str = g1.getElementString();
                String g2str = g2.getElementString();
                if(g1str.equals(g2str)){
                    int newNum = g2.getNumber() + g1.getNumber();
                    g2.setNumber(newNum);
                    mixed = true;
                }
            }
            // A group is added only when its symbol is not yet present, so the result never holds
            // two groups for one symbol.
            if(!mixed){
                groupList.add(g1);
            }
        }
        this.groupList = groupList;
        Log.i("debug", "chargeNumber:" + chargeNumber);
        return groupList;
    }



    /**
     * Each branch consumes the leftmost token, appends its normalised text to warpFormula in
     * reading order, and recurses on the remainder. An empty string ends the recursion with an
     * empty list. Any unreadable token throws, leaving warpFormula with whatever was appended
     * before it.
     */
    private ArrayList<ElementGroup> analyzeElements(String formula, StringBuilder warpFormula) throws IOException {

        ArrayList<ElementGroup>  groupList = new ArrayList<>();
        if(formula.length()>0) {
            // A single character must be a listed symbol once upper-cased, e.g. o becomes O;
            // anything else throws.
            if (formula.length() == 1) {
                //只有一个大写字符
                if(!isInPeriodicTable(formula.toUpperCase())){
                    throw new IOException("invalid formula:" + formula);
                }
                Element element = new Element(formula.toUpperCase());
                ElementGroup group = new ElementGroup(element, 1);
                groupList.add(group);
                warpFormula.append(element.getSymbolString());
            }else if(formula.length()==2){
                String sub1 = formula.substring(0,1);
                String sub2 = formula.substring(1);

                // With a digit present, only a letter followed by a digit is accepted, e.g. h2
                // gives H with count 2. 2h throws because its second character is not a digit.
                if(containsNumber(formula)){
                    if(!containsNumber(sub2)){
                        throw new IOException("invalid formula:" + formula);
                    }
                    if(!isInPeriodicTable(sub1.toUpperCase())) {
                        throw new IOException("invalid formula:" + formula);
                    }
                    Element element = new Element(sub1.toUpperCase());
                    ElementGroup group = new ElementGroup(element, Integer.parseInt(sub2));
                    groupList.add(group);
                    warpFormula.append(group.getElementString()).append(group.getNumber());
                }else{
                    //两个大写字符
                    String newSymbol = sub1.toUpperCase() + sub2;
                    // A two-letter symbol is tried before two one-letter symbols, so a pair that
                    // spells a listed symbol, second letter not a capital, is read as one element.
                    if(isInPeriodicTable(newSymbol)){
                        Element element = new Element(newSymbol);
                        ElementGroup group = new ElementGroup(element, 1);
                        groupList.add(group);
                        warpFormula.append(group.getElementString());
                    }else if(isInPeriodicTable(sub1.toUpperCase())&&isInPeriodicTable(sub2.toUpperCase())){
                        Element element1 = new Element(sub1.toUpperCase());
                        ElementGroup group1 = new ElementGroup(element1, 1);
                        Element element2 = new Element(sub2.toUpperCase());
                        ElementGroup group2 = new ElementGroup(element2, 1);
                        groupList.add(group1);
                        groupList.add(group2);
                        warpFormula.append(group1.getElementString());
                        warpFormula.append(group2.getElementString());
                    }else{
                        throw new IOException("invalid formula:" + formula);
                    }
                }

            }else{

                /*检查第 0、1、2位置的字符*/
                String sub0 = formula.substring(0,1);
                // Formulas of three or more characters are dispatched on their first characters,
                // in order: '(' first, '.' first, '(' second, digit second, and otherwise letters.
                String sub1 = formula.substring(1,2);
                String sub2= formula.substring(2,3);
                //遇到左方括号时
                if(sub0.equals("(")){
                    // closePos is the index of the ')' that matches this '('. Unbalanced input
                    // gives -1, which throws.
                    int closePos = findCloseBracket(formula, 0);
                    if(closePos == -1){
                        throw new IOException("invalid formula:" + formula);
                    }
                    String subFormula = formula.substring(1, closePos);
                    // When the bracket group ends the string, its contents are parsed with no
                    // multiplier, e.g. (OH) gives O1 H1.
                    if(closePos+1 == formula.length()){
                        warpFormula.append("(");
                        ArrayList<ElementGroup> bracketGroupList =  analyzeElements(subFormula, warpFormula);

                        warpFormula.append(")");
                        groupList.addAll(bracketGroupList);
                    }else{
                        String nextCharacter = Character.toString(formula.charAt(closePos+1));
                        // A count after ')' multiplies every group from inside the brackets. For
                        // (OH)2: closePos is 3 and numOfDigit is 1. OH parses to O1 H1, which
                        // becomes O2 H2, and the empty remainder adds nothing.
                        if(containsNumber(nextCharacter)){
                            int numOfDigit = countNumberOfDigits(formula, closePos + 1);
                            String numString = formula.substring(closePos + 1, closePos + 1 + numOfDigit);
                            String nextFormula = formula.substring(closePos + 1 + numOfDigit);
                            int multipleNum = Integer.parseInt(numString);

                            // '(' is appended before the inner parse, and ')' and the count after
                            // it, so warpFormula keeps the bracket layout around the normalised
                            // contents.
                            warpFormula.append("(");
                            ArrayList<ElementGroup> firstPartElements = analyzeElements(subFormula, warpFormula);
                            for(ElementGroup temp : firstPartElements){
                                int oldNum = temp.getNumber();
                                int newNum = oldNum * multipleNum;
                                temp.setNumber(newNum);
                            }
                            warpFormula.append(")");
                            warpFormula.append(multipleNum);
                            groupList.addAll(firstPartElements);
                            ArrayList<ElementGroup> remainPartGroup  = analyzeElements(nextFormula, warpFormula);
                            groupList.addAll(remainPartGroup);
                        }else{
                            String nextFormula = formula.substring(closePos + 1);
                            warpFormula.append("(");
                            ArrayList<ElementGroup> firstPartGroup  = analyzeElements(subFormula, warpFormula);
                            warpFormula.append(")");
                            groupList.addAll(firstPartGroup);
                            ArrayList<ElementGroup> remainPartGroup  = analyzeElements(nextFormula, warpFormula);
                            groupList.addAll(remainPartGroup);
                        }
                    }
                }
                //遇到小数点时
                else if(sub0.equals(".")){
                    // A dot followed by digits scales everything after it, not only the next
                    // symbol. For .5H2O, numString is 5 and H2O parses to H2 O1, stored as H10 O5.
                    if(containsNumber(sub1)){
                       //检查数字的位数
                        int numOfDigit = countNumberOfDigits(formula, 1);
                        String numString = formula.substring(1, numOfDigit + 1);
                        String nextFormula = formula.substring(numOfDigit + 1);
                        int multipleNum = Integer.parseInt(numString);
                        warpFormula.append(".");
                        warpFormula.append(numString);
                        ArrayList<ElementGroup> newGroupList  = analyzeElements(nextFormula, warpFormula);

                        for(ElementGroup temp : newGroupList){
                            int oldNum = temp.getNumber();
                            int newNum = oldNum * multipleNum;
                            temp.setNumber(newNum);
                        }
                        groupList.addAll(newGroupList);
                    }else{
                        // A dot with no digits is copied to warpFormula and skipped.
                        warpFormula.append(".");
                        String nextFormula = formula.substring(1);
                        ArrayList<ElementGroup> newGroupList  = analyzeElements(nextFormula, warpFormula);
                        groupList.addAll(newGroupList);
                    }
                // 如果第1个字符为括号时
                }else if(sub1.equals("(")) {
                    //如果第0个字符是大写字母，执行以下：
                    if(isInPeriodicTable(sub0.toUpperCase())){
                        // The single letter before '(' becomes a count-1 symbol, and the '(' is
                        // left for the recursive call.
                        Element element = new Element(sub0.toUpperCase());
                        ElementGroup group = new ElementGroup(element, 1);
                        groupList.add(group);
                        warpFormula.append(group.getElementString());
                        ArrayList<ElementGroup> groupTemp = analyzeElements(formula.substring(1), warpFormula);
                        groupList.addAll(groupTemp);
                    }else {
                        throw new IOException("invalid formula:" + formula);
                    }
                }
                //如果第1位是数字时执行以下
                else if(containsNumber(sub1)){
                    // All consecutive digits form the count. For H12O, numOfDigit is 2 and
                    // numString is 12, so H gets count 12 and parsing continues with O.
                    if(isInPeriodicTable(sub0.toUpperCase())){
                        Element element = new Element(sub0.toUpperCase());

                        int numOfDigit = countNumberOfDigits(formula, 1);

                        String numString = formula.substring(1, numOfDigit + 1);
                        String nextFormula = formula.substring(numOfDigit + 1);
                        int number = Integer.parseInt(numString);
                        Log.i("debug","number of digit:" + number);
                        Log.i("debug","sub formula:" + nextFormula);

                        ElementGroup group = new ElementGroup(element, number);
                        groupList.add(group);
                        warpFormula.append(group.getElementString());
                        warpFormula.append(group.getNumber());
                        groupList.addAll(analyzeElements(nextFormula, warpFormula));
                    }else {
                        throw new IOException("invalid formula:" + formula);
                    }
                // 如果第0、1个字符是大写字母时执行以下
                }else{
                    // The two letters are tried as one symbol first (a capital second letter never
                    // joins); only if that fails is the first letter read alone with a count of 1.
                    String newSymbol = sub0.toUpperCase() + sub1;
                    // For Ca(OH)2, sub0 and sub1 form Ca. Because sub2 is '(', Ca is stored with
                    // count 1 and (OH)2 is parsed next.
                    if(isInPeriodicTable(newSymbol)){
                        //如果第2个字符是左方括号时
                        if(sub2.equals("(")){
                            Element element = new Element(newSymbol);
                            ElementGroup group = new ElementGroup(element, 1);
                            groupList.add(group);
                            String newFormula = formula.substring(2);
                            warpFormula.append(group.getElementString());
                            groupList.addAll(analyzeElements(newFormula, warpFormula));
                        //如果第2个字符是数字时执行以下
                        }else if(containsNumber(sub2)){
                            //判断data位数
                            int numOfDigit = countNumberOfDigits(formula, 2);

                            // The digit run starts at index 2, e.g. Na2SO4 gives Na with count 2
                            // and continues with SO4.
                            String numString = formula.substring(2, numOfDigit + 2);
                            String nextFormula = formula.substring(numOfDigit + 2);
                            int number = Integer.parseInt(numString);
                            Element element = new Element(newSymbol);
                            ElementGroup group = new ElementGroup(element, number);
                            groupList.add(group);

                            warpFormula.append(group.getElementString());
                            warpFormula.append(group.getNumber());
                            groupList.addAll(analyzeElements(nextFormula, warpFormula));

                        //如果是两个大写字符时执行以下
                        }else{
                            // A two-letter symbol followed by a letter or other character gets
                            // count 1, and parsing resumes at index 2.
                            Element element = new Element(newSymbol);
                            ElementGroup group = new ElementGroup(element, 1);
                            groupList.add(group);
                            String newFormula = formula.substring(2);
                            warpFormula.append(group.getElementString());
                            groupList.addAll(analyzeElements(newFormula, warpFormula));
                        }
                    //如第0、1位置无法组成新的符号时执行以下
                    }else{
                        // The first letter is taken alone with count 1. For example, CH3 fails as
                        // CH and is read as C, then H3.
                        if(isInPeriodicTable(sub0.toUpperCase())){
                            Element element = new Element(sub0.toUpperCase());
                            ElementGroup group = new ElementGroup(element, 1);
                            String newFormula = formula.substring(1);
                            groupList.add(group);
                            warpFormula.append(group.getElementString());
                            groupList.addAll(analyzeElements(newFormula, warpFormula));
                        }else {
                            throw new IOException("invalid formula:" + formula);
                        }
                    }
                }
            }
        }
        return  groupList;
    }

    /**
     * A depth counter walks str from fromPosition: '(' adds one and ')' subtracts one. The first
     * index where the depth returns to 0 is returned. Callers pass a position holding '(', so that
     * index is the matching ')'. For ((H)2)O from 0 the depths are 1,2,2,1,1,0, giving 5. If the
     * string ends first, the result is -1.
     */
    private int findCloseBracket(String str, int fromPosition){
        int pos = -1;
        int count = 0;
        for (int i=fromPosition; i<str.length(); i++) {
            String character = Character.toString(str.charAt(i));
            if (character.equals("(")) {
                count++;
            } else if (character.equals(")")) {
                count--;
            }
           Log.i("debug", "character:" + character +"count:" + count);

            if (count == 0) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Counts consecutive characters from positionIndex that containsNumber accepts, stopping at
     * the first other character or the end; ("H12O", 1) gives 2. Every caller has already checked
     * the character at positionIndex with containsNumber, so the result is at least 1.
     */
    private int countNumberOfDigits(String str, int positionIndex){
        int counter = 0;
        for(int i=positionIndex; i<str.length(); i++){
            String next = Character.toString(str.charAt(i));
            if(containsNumber(next)){
                counter++;
            }else{
                break;
            }
        }
        return counter;
    }
}
