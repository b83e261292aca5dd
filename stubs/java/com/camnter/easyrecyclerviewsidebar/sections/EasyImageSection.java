/*
 * Stand-in for camnter's easyrecyclerviewsidebar, which no registry serves: an index entry shown
 * as an image. The stand-in sidebar draws every entry as its letter.
 */
package com.camnter.easyrecyclerviewsidebar.sections;

public class EasyImageSection extends EasySection {

    public EasyImageSection(String letter) {
        super(letter);
    }
}
