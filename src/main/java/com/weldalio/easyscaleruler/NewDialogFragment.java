package com.weldalio.easyscaleruler;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text input dialog; the hosting activity must implement NewDialogFragmentListener or the cast on
 * Done throws.
 */
public class NewDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {

	private EditText mEditText;
    public interface NewDialogFragmentListener {
		void onFinishEditDialog(String inputText);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout and get the text field
        View v = inflater.inflate(R.layout.scaledialog, container);
        mEditText = (EditText) v.findViewById(R.id.ScaleText);
        // Set title
        getDialog().setTitle(getResources().getString(R.string.scale_text)+":");
        // Show soft keyboard automatically
        mEditText.requestFocus();
        // Opens the keyboard together with the dialog so the user can type at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mEditText.setOnEditorActionListener(this);

        return v;
    }
    // Fires whenever the textfield has an action performed
    // In this case, when the "Done" button is pressed
    // REQUIRES a 'setOnEditorActionListener(this)'
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // Return input text to activity
        	NewDialogFragmentListener activity = (NewDialogFragmentListener) getActivity();
            activity.onFinishEditDialog(mEditText.getText().toString());
            this.dismiss();
            return true;
        }
        return false;
    }


}
