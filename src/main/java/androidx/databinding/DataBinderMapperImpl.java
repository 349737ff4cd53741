package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by name: it joins the app's mapper, which knows the app's
 * data-bound layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new net.sytador.common.DataBinderMapperImpl());
  }
}
