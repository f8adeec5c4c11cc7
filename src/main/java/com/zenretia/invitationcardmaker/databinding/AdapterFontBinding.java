package com.zenretia.invitationcardmaker.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenretia.invitationcardmaker.R;

/**
 * Binding of layout adapter_font (one font row), written by hand in place of the generated one.
 * The layout has no variables, so there is nothing to execute.
 */
public class AdapterFontBinding extends ViewDataBinding {
    public final TextView fontText;

    public AdapterFontBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        fontText = root.findViewById(R.id.font_text);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
