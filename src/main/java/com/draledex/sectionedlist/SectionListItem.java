package com.draledex.sectionedlist;

/**
 * An item of a sectioned list and the title of the section it sits in.
 */
public class SectionListItem {
    public Object item;
    public String section;

    /**
     * section may be null; SectionListAdapter then gives the item a header with an empty title.
     */
    public SectionListItem(Object item, String section) {
        this.item = item;
        this.section = section;
    }
}
