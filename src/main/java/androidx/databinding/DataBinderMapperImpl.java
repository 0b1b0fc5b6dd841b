package androidx.databinding;

/**
 * The app's merged mapper, the one DataBindingUtil asks: this app's layouts first, then the
 * adapters library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jalvenia.transportation.DataBinderMapperImpl());
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
