/*
 * Registers the app's ViewBinderMapper into the merged mapper at construction, so layout lookups
 * reach it.
 */
package androidx.databinding;

import net.calbevex.shinchven.sharemoments.ViewBinderMapper;

/**
 * The mapper DataBindingUtil loads by this name: it reaches the app's ViewBinderMapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new ViewBinderMapper());
    }
}
