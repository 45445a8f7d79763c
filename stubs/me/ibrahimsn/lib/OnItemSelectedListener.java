// Stand-in for SmoothBottomBar's OnItemSelectedListener: told the index of the bottom-bar item the user tapped.
package me.ibrahimsn.lib;

public interface OnItemSelectedListener {
    boolean onItemSelect(int pos);
}
