/*
 * Stand-in for camnter's easyrecyclerviewsidebar, which no registry serves: one letter entry of
 * the index sidebar.
 */
package com.camnter.easyrecyclerviewsidebar.sections;

public class EasySection {

    public final String letter;

    public EasySection(String letter) {
        this.letter = letter;
    }
}
