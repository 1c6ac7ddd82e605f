/*
 * Shows a dialog where the user picks a scale value from a NumberPicker and adds it to a string
 * set stored in the "scale" preferences under "scaleset". newInstance puts a string resource id in
 * the arguments, and onCreateDialog reads it back as the title. Pressing OK merges the chosen
 * label with the labels saved earlier, while Cancel changes nothing.
 */
package com.weldalio.easyscaleruler;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.HashSet;
import java.util.Set;

public class MyDialogFragment extends DialogFragment {

	/**
	 * The title id travels in the arguments bundle, so it is still there when the fragment is
	 * recreated.
	 */
	public static MyDialogFragment newInstance(int num) {
		MyDialogFragment frag = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", num);
        frag.setArguments(args);
        return frag;
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int title = getArguments().getInt("title");
        // There are 51 labels: index 0 shows "1" and index i shows i*10, so index 3 shows "30" and
        // index 50 shows "500".
        String[] nums = new String[51];
        nums[0] = "1";
        for(int i=1; i<nums.length; i++)
            nums[i] = Integer.toString(i*10);
		View tl = getActivity().getLayoutInflater().inflate(R.layout.scaledialog, null); 
		final EditText text = (EditText)tl.findViewById(R.id.ScaleText);
		final NumberPicker np = (NumberPicker)tl.findViewById(R.id.np);
		
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// values are chosen by scrolling.
		np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np.setWrapSelectorWheel(true);

        np.setDisplayedValues(nums);
        // The range 0..50 matches the 51 labels exactly.
        np.setMaxValue(50);
        np.setMinValue(0);
        np.setValue(0);

        return new AlertDialog.Builder(getActivity())
			.setView(tl).setTitle(title)
			.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
						// Builds a new set from the chosen label plus the old ones instead of
						// editing the set getStringSet returns, since SharedPreferences expects
						// callers not to modify that instance.
						SharedPreferences pref = getActivity().getSharedPreferences("scale", Context.MODE_PRIVATE);
						Set<String> set = new HashSet<>();
						Set<String> setold = new HashSet<>();
						if(pref.getStringSet("scaleset", null) != null)
						{
							setold = pref.getStringSet("scaleset", null);
						}
						// Stores the label the picker shows. A duplicate scale adds nothing to the
						// set.
						set.add(nums[np.getValue()]);
						set.addAll(setold);
						
						SharedPreferences.Editor editor = pref.edit();
						editor.putStringSet("scaleset", set);
						// commit writes to storage synchronously before returning.
						editor.commit();
			        }
                }
            )
			.setNegativeButton(R.string.alert_dialog_cancel,
                new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        }
				}
            ).create();
    }
}
