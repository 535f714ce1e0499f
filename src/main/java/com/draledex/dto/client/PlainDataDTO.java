package com.draledex.dto.client;

/**
 * A row of a plain menu list: title, a note, how the note is styled (typeDTO) and an icon.
 */
public class PlainDataDTO {
    public String title;
    public String note;
    public int typeDTO;
    // A drawable resource id, 0 for none.
    public int img;
}
