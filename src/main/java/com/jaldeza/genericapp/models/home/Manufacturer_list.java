package com.jaldeza.genericapp.models.home;

/**
 * One entry of the home page's manufacturer section. Nothing reads its contents.
 */
public class Manufacturer_list {
}
