/*
 * Click listener that pops the back stack of the FatRankingFragment's fragment manager, returning
 * to the previous screen.
 */
package com.veltera.slimassistant;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FatRankingFragment owner;
    
    BackClickListener(FatRankingFragment owner) {
        this.owner = owner;         
    }

    @Override
    public void onClick(View v) {

        owner.getFragmentManager().popBackStack();
    }}
