package androidx.databinding;

import com.zenretia.invitationcardmaker.AppBindingMapper;

/**
 * The mapper DataBindingUtil loads by this name; it registers the app's layouts (and, through
 * AppBindingMapper.collectDependencies, the library's).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new AppBindingMapper());
    }
}
