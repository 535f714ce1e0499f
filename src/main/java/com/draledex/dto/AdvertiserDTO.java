package com.draledex.dto;

/**
 * An entry of an ad cell.
 */
public class AdvertiserDTO {
    public String title;
}
