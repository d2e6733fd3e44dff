/*
 * Plain holder that pairs a page fragment with its title and selected and unselected icon resource
 * ids.
 */
package com.quaralia.workarea.project.bean;

import androidx.fragment.app.Fragment;

public class MainPageBean {
    public Fragment fragment;
    public String title;
    public int selectedImageId;
    public int unselectedImageId;
}
