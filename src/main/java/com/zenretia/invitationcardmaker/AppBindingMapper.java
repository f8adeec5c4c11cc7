/*
 * Lets the data-binding runtime turn layout ids and root view tags into the app's binding objects
 * for two layouts, adapter_font and adapter_tab. layoutIndexes converts a layout resource id into
 * a small local index. getDataBinder switches on that index, then checks that the root view's tag
 * equals the expected "layout/..._0" string before building AdapterFontBinding or TabItemBinding.
 * getLayoutId goes the other way, from tag string to layout id. collectDependencies hands the
 * runtime the base adapters mapper so that its layouts are searched too.
 */
package com.zenretia.invitationcardmaker;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenretia.invitationcardmaker.databinding.AdapterFontBinding;
import com.zenretia.invitationcardmaker.databinding.TabItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppBindingMapper extends DataBinderMapper {
    /**
     * Index 0 is reserved. SparseIntArray.get returns 0 for an id not put here, and getDataBinder
     * treats that as a layout it does not handle and returns null.
     */
    private static final SparseIntArray layoutIndexes = new SparseIntArray(2);

    static {
        layoutIndexes.put(R.layout.adapter_font, 1);
        layoutIndexes.put(R.layout.adapter_tab, 2);
    }

    private static class LayoutTags {
        static final HashMap<String, Integer> tagToLayoutId = new HashMap(2);

        private LayoutTags() {
        }

        static {
            tagToLayoutId.put("layout/adapter_font_0", R.layout.adapter_font);
            tagToLayoutId.put("layout/adapter_tab_0", R.layout.adapter_tab);
        }
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            Integer tmpVal = LayoutTags.tagToLayoutId.get(tag);
            return tmpVal != null ? tmpVal.intValue() : 0;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIndexes.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                // For example, the adapter_tab id gives index 2. A view tagged
                // "layout/adapter_tab_0" then yields a TabItemBinding, and any other non-null tag
                // throws IllegalArgumentException.
                switch (localizedLayoutId) {
                    case 1:
                        if ("layout/adapter_font_0".equals(tag)) {
                            return new AdapterFontBinding(bindingComponent, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_font is invalid. Received: " + tag);
                    case 2:
                        if ("layout/adapter_tab_0".equals(tag)) {
                            return new TabItemBinding(bindingComponent, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_tab is invalid. Received: " + tag);
                }
            }
        }

        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Only the first view's tag is checked. This mapper builds no binding from a view array,
        // so after the check it returns null.
        if (views != null && views.length != 0 && layoutIndexes.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int id) { return null; }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
