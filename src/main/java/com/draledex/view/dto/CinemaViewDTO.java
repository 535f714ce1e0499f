/*
 * Holds a mutable, initially empty list of section list items for cinemas.
 */
package com.draledex.view.dto;

import com.draledex.sectionedlist.SectionListItem;

import java.util.ArrayList;
import java.util.List;

public class CinemaViewDTO
{
	public List<SectionListItem> listAllCinemas = new ArrayList<SectionListItem>();

}
