/*
 * Names RecyclerView's item touch listener as a type, adding no members.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.support.v7.widget.RecyclerView;

public interface RecyclerTouchListener extends RecyclerView.OnItemTouchListener{
}
