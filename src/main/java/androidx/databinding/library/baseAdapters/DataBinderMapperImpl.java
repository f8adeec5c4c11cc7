/*
 * Maps data-binding tags and layout ids to binding objects for a module whose lookup tables are
 * both empty. getLayoutId resolves a tag through LayoutTags, and both getDataBinder overloads
 * consult layoutIndexes before checking that the root view carries a tag. Because neither table
 * has entries, these lookups yield 0, and no binding is ever built. It reports no BR names and no
 * dependent mappers.
 */
package androidx.databinding.library.baseAdapters;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIndexes = new SparseIntArray(0);

    private static class LayoutTags {
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(0);

        private LayoutTags() {
        }
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            Integer layoutId = LayoutTags.tagToLayoutId.get(tag);
            // A tag not in the table maps to 0, the same value returned for a null tag.
            return layoutId != null ? layoutId.intValue() : 0;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutIndexes.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views != null && views.length != 0 && layoutIndexes.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int id) { return null; }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns a new empty list, so the runtime gets no further mappers to search from here.
        return new ArrayList<>(0);
    }
}
