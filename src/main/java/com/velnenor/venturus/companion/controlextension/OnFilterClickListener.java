package com.velnenor.venturus.companion.controlextension;

import android.view.View;

// Receives the clicks that pass the click delay filter
interface OnFilterClickListener {
     /**
      * Runs inside the synchronized onClick, with the control's lock held.
      */
     void onFilterClick(View view);
}
