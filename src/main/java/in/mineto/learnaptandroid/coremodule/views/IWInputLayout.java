/*
 * Ties a holder layout to a TextInputLayout and its EditText, so that a tap anywhere in the holder
 * opens the keyboard for the field and any edit clears the shown error. The constructor wires both
 * listeners immediately, so no further setup call is needed. A message set through setError stays
 * until the next text change or an explicit removeError.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;

public class IWInputLayout {
    LinearLayout llHolder;
    EditText textInputEditText;
    TextInputLayout textInputLayout;

    public IWInputLayout(LinearLayout llHolder, TextInputLayout textInputLayout, EditText textInputEditText) {
        this.llHolder = llHolder;
        this.textInputEditText = textInputEditText;
        this.textInputLayout = textInputLayout;

        addTextChangeListener();
        addClickListener();
    }

    private void addClickListener() {
        llHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForTrainertUtil.openKeyboardForEditText(textInputEditText);
            }
        });
    }

    private void addTextChangeListener() {
        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                removeError();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Clears the message by setting an empty string rather than null.
     */
    public void removeError() {
        textInputLayout.setError("");
    }

    public void setError(String errorMessage) {
        textInputLayout.setError(errorMessage);
    }
}
