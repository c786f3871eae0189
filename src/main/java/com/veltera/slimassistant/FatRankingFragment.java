/*
 * Shows a fixed table layout with a single back button, whose BackClickListener pops the fragment
 * back stack.
 */
package com.veltera.slimassistant;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class FatRankingFragment extends Fragment {	
    
    MainActivity mainActivity;
    Button backButton;
    
    /**
     * The activity is kept from onAttach because onCreateView reads its fragmentPopping flag and
     * updates ad visibility before any view exists. The host must be a MainActivity.
     */
    @Override   
    public void onAttach(Activity a) {
        super.onAttach(a);
        mainActivity = ((MainActivity)a);
    }
    
    @Override   
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }
    
    @Override   
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While fragments are being popped, nothing is inflated and null is returned.
        if (mainActivity.fragmentPopping) return null;
        mainActivity.updateAdVisibility("FatRankingFragment");
        
        View v = inflater.inflate(R.layout.fat_tablelayout, container, false);
        backButton = (Button) v.findViewById(R.id.backButton);
        backButton.setOnClickListener(new BackClickListener(this));
        
        return v;
    }   
}
